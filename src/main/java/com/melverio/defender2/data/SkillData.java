package com.melverio.defender2.data;

/**
 * The research skills' values by level. Skills: 0 wall (life), 1 river, 2 river damage, 3 river
 * slow %, 4 tower, 5 tower damage, 6 tower speed %, 7 strength, 8 agility, 9 pierce, 10 critical
 * %, 11 multi-arrow %, 12 battle xp %, 13 armour break %, 14 mana per second, 15-17 fire, 18-20
 * ice, 21-23 lightning magic (damage). A value is the base plus a step for each level.
 */
public class SkillData {

	private static final int[] BASE = { 1000, 0, 5, 10, 0, 10, 10, 10, 10, 0, 0, 0, 0, 0, 1,
			50, 30, 200, 20, 15, 100, 80, 60, 300 };
	private static final int[] STEP = { 200, 0, 3, 3, 0, 5, 5, 2, 1, 1, 2, 2, 5, 2, 1,
			10, 8, 40, 5, 4, 20, 15, 12, 50 };

	/** The value at the level the player has the skill at. */
	public static int getValue(int skill) {
		return getValue(skill, 0);
	}

	/** The value at extra levels above the player's (the next level, or a bow's added levels). */
	public static int getValue(int skill, int extra) {
		return BASE[skill] + STEP[skill] * (ItemParam.getLevel(skill) + extra);
	}
}
