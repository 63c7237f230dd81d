package com.melverio.defender2.data;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;

/**
 * The bows: 0 plain, 1-9 连珠 Lv.1-9, 10-18 疾风 Lv.1-9, 19-27 幻影 Lv.1-9, 28 神弓. Each adds levels
 * to strength, agility, pierce, critical and multi-arrow (skills 7 to 11).
 */
public class BowData {

	private static final int[][] ABILITY = {
			{ 0, 0, 0, 0, 0 },
			{ 1, 0, 0, 0, 0 }, { 2, 0, 0, 0, 0 }, { 3, 0, 1, 0, 0 }, { 4, 0, 1, 0, 0 }, { 5, 0, 1, 0, 0 },
			{ 6, 0, 2, 0, 0 }, { 7, 0, 2, 0, 0 }, { 8, 0, 2, 0, 0 }, { 9, 0, 3, 0, 0 },
			{ 1, 1, 0, 0, 0 }, { 2, 2, 0, 0, 0 }, { 3, 2, 0, 1, 0 }, { 4, 3, 0, 1, 0 }, { 4, 4, 0, 2, 0 },
			{ 5, 5, 0, 2, 0 }, { 6, 5, 0, 3, 0 }, { 7, 6, 0, 3, 0 }, { 8, 6, 0, 4, 0 },
			{ 2, 1, 0, 0, 0 }, { 3, 2, 0, 1, 0 }, { 4, 3, 1, 1, 0 }, { 5, 4, 1, 2, 0 }, { 6, 5, 1, 2, 1 },
			{ 7, 6, 2, 2, 1 }, { 8, 6, 2, 3, 2 }, { 9, 7, 3, 3, 2 }, { 9, 8, 3, 4, 3 },
			{ 10, 9, 4, 5, 4 } };

	/** The logo of each kind of bow: plain, 连珠, 疾风, 幻影, 神弓. */
	public static Bitmap[] logos;

	public static void init(GLTextures textures) {
		logos = new Bitmap[] { new Bitmap(textures, R.drawable.swz2_bow_0), new Bitmap(textures, R.drawable.swz2_bow_1),
				new Bitmap(textures, R.drawable.swz2_bow_2), new Bitmap(textures, R.drawable.swz2_bow_3),
				new Bitmap(textures, R.drawable.swz2_bow_4) };
	}

	/** The levels a bow adds to ability 0-4 (strength, agility, pierce, critical, multi-arrow). */
	public static int getAbility(int bow, int ability) {
		return ABILITY[bow][ability];
	}
}
