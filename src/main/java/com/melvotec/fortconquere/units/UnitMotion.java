package com.melvotec.fortconquere.units;

import com.melverio.andplugin.FlashMotionCache;

import java.util.Arrays;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationByModifier;

/**
 * How units are put together and how their parts move. A unit faces right; its layout is taken
 * from the point between its feet.
 */
public class UnitMotion {
	/** Part types of each camp, grouped into head, chest and limbs. */
	static final int[][][] PARTS = { { { 0, 1 }, { 2, 3 }, { 4, 5, 6, 7, 22 } }, { { 0, 1 }, { 2, 3 }, { 4, 5, 6, 7 } },
			{ { 0, 1 }, { 2, 3 }, { 5, 7, 24, 25 } } };

	/** Per camp, each part's type, width, height and centre. */
	private static final int[][][] LAYOUT = {
			{ { 0, 20, 20, 0, -52 }, { 1, 8, 6, 7, -47 }, { 2, 20, 24, 0, -30 }, { 3, 12, 8, -12, -24 }, { 4, 8, 20, -8, -30 },
					{ 5, 8, 16, -4, -8 }, { 6, 8, 16, 4, -8 }, { 7, 8, 20, 9, -30 }, { 22, 8, 20, 12, -30 } },
			{ { 0, 18, 18, 20, -34 }, { 1, 8, 6, 27, -30 }, { 2, 40, 20, 0, -22 }, { 3, 14, 8, -24, -24 }, { 4, 8, 14, -14, -7 },
					{ 5, 8, 14, -8, -7 }, { 6, 8, 14, 8, -7 }, { 7, 8, 14, 14, -7 } },
			{ { 0, 24, 20, 34, -60 }, { 1, 10, 6, 44, -54 }, { 2, 50, 26, 0, -44 }, { 3, 24, 10, -34, -44 }, { 5, 10, 18, -10, -10 },
					{ 7, 10, 18, 10, -10 }, { 24, 40, 30, -6, -66 }, { 25, 40, 30, 6, -66 } } };

	/** The layout points of the head, chest and right arm already sit in LAYOUT's centres. */
	private static final Vector2[] ORIGIN = { new Vector2(0, 0), new Vector2(0, 0), new Vector2(0, 0), new Vector2(0, 0),
			new Vector2(0, 0), new Vector2(0, 0), new Vector2(0, 0), new Vector2(0, 0) };
	public static final Vector2[] sBipedHeadPosition = ORIGIN, sBipedHeadCenter = ORIGIN, sBipedChestPosition = ORIGIN,
			sBipedChestCenter = ORIGIN, sBipedRArmPosition = ORIGIN, sBipedRArmCenter = ORIGIN;
	public static final Vector2[] sQuadHeadPosition = ORIGIN, sQuadHeadCenter = ORIGIN, sQuadChestPosition = ORIGIN,
			sQuadChestCenter = ORIGIN;
	public static final Vector2[] sDragonHeadPosition = ORIGIN, sDragonHeadCenter = ORIGIN, sDragonChestPosition = ORIGIN,
			sDragonChestCenter = ORIGIN;

	/** Whether race (counted within its camp) has a frame for the part type. */
	public static boolean unitPartExist(int camp, int race, int part) {
		int absolute = UnitConstants.CAMP_RACE_START[camp] + race;
		switch (part) {
		case 1:
			return Arrays.binarySearch(UnitConstants.UNIT_RACE_NO_MOUTH, absolute) < 0;
		case 3:
			return camp != 0 || UnitConstants.sBipudTailType[race] != 0;
		case 14:
		case 18:
			return true;
		case 15:
			return camp == 2 || absolute == 3;
		case 16:
		case 17:
			return camp != 2;
		case 22:
			return absolute == 3;
		default:
			return layout(camp, part) != null;
		}
	}

	/** The part's place when the unit stands still. */
	public static FlashMotionCache.MotionInfo getMotionInfo(int camp, int race, int part) {
		int[] l = layout(camp, part);
		FlashMotionCache.MotionInfo info = new FlashMotionCache.MotionInfo();
		info.width = l[1];
		info.height = l[2];
		info.geomPointX = 0.5f;
		info.geomPointY = 0.5f;
		info.pX = l[3];
		info.pY = l[4];
		info.pScaleX = 1;
		info.pScaleY = 1;
		return info;
	}

	/**
	 * The part's motions, each row a sequence: walk, first attack, second attack, celebration,
	 * walk to attack and attack to walk, each followed by its mirror for right-side units. Arms swing
	 * widest and wings flap; a part that only carries another's motion (otherPart) moves half as much.
	 * Durations scale with durationMakeup.
	 */
	public static IEntityModifier[][] initCampModifiersWithSpeed(int camp, int race, int part, float durationMakeup, boolean otherPart) {
		float angle = part == 7 || part == 22 ? 30 : part == 4 ? -20 : part == 24 || part == 25 ? 25 : part == 5 || part == 6 ? 15 : 4;
		angle *= otherPart ? 0.5f : 1;
		float t = 0.2f * durationMakeup;
		IEntityModifier[][] motions = new IEntityModifier[12][];
		for (int flip = 0; flip < 2; flip++) {
			float a = flip == 0 ? angle : -angle;
			motions[flip] = swing(t, a);
			motions[2 + flip] = swing(t / 2, 2 * a);
			motions[4 + flip] = swing(t / 2, -2 * a);
			motions[6 + flip] = swing(t, 1.5f * a);
			motions[8 + flip] = new IEntityModifier[] { new RotationByModifier(t / 2, a / 2) };
			motions[10 + flip] = new IEntityModifier[] { new RotationByModifier(t / 2, -a / 2) };
		}
		return motions;
	}

	/** Turns by a, back through the start to -a, and home again. */
	private static IEntityModifier[] swing(float t, float a) {
		return new IEntityModifier[] { new RotationByModifier(t, a), new RotationByModifier(2 * t, -2 * a), new RotationByModifier(t, a) };
	}

	private static int[] layout(int camp, int part) {
		for (int[] l : LAYOUT[camp]) {
			if (l[0] == part) {
				return l;
			}
		}
		return null;
	}
}
