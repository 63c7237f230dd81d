package com.melvotec.fortconquere.units;

/**
 * Names and fixed tables of the units. Race and part names make up the frame names of the unit
 * sheets, "race_part.png".
 */
public class UnitConstants {
	public static final String[] sBipedNames = { "Soldier", "Archer", "Knight", "Gorilla", "Mage", "Ninja", "Giant", "Paladin" };
	public static final String[] sQuadNames = { "Wolf", "Boar", "Tiger", "Bear", "Lizard", "Rhino", "Mammoth", "Unicorn" };
	public static final String[] sDragonNames = { "Drake", "Wyvern", "FireDragon", "BoneDragon" };

	/** Also named for buildings, by part type less 100. */
	public static final String[] sBipedPartNames = { "head", "mouth", "body", "tail", "arm_l", "leg_l", "leg_r", "arm_r", "hand_l",
			"hand_r", "foot_l", "foot_r", "neck", "belt", "shadow", "attack_1", "attack_2_2", "attack_2_3", "blood", "ghost", "death",
			"death_blood", "arm_r2" };
	public static final String[] sQuadPartNames = { "head", "mouth", "body", "tail", "leg_fl", "leg_bl", "leg_br", "leg_fr", "neck",
			"horn", "mane", "belly", "jaw", "eye", "shadow", "attack_1", "attack_2_2", "attack_2_3", "blood" };
	private static final String[] sDragonPartNames = { "head", "mouth", "body", "tail", "claw_l", "leg_l", "leg_r", "claw_r", "neck",
			"horn", "spine", "belly", "jaw", "eye", "shadow", "fire", "", "", "blood", "ghost", "death", "death_blood", "", "", "wing_l",
			"wing_r" };

	public static final String[][] sCampRaceNames = { sBipedNames, sQuadNames, sDragonNames };
	public static final String[][] sCampPartNames = { sBipedPartNames, sQuadPartNames, sDragonPartNames };

	/** First race of each camp: two-legged, four-legged, dragons. */
	public static final int[] CAMP_RACE_START = { 0, 8, 16 };

	/** Tail of each two-legged race: 0 none, 1 a still one, 2 a six-frame one. */
	public static final int[] sBipudTailType = { 0, 0, 1, 2, 0, 2, 0, 1 };

	/** Races drawn without a mouth, ascending. */
	public static final int[] UNIT_RACE_NO_MOUTH = { 0, 1, 2, 4, 5, 6, 7, 10, 11, 13, 14, 15 };

	/** Races of the enemy's elites, one row per ten stages: the health, attack and speed race. */
	public static final int[][] ENEMY_FORMULA = { { 1, 2, 0 }, { 3, 2, 1 }, { 9, 10, 8 }, { 4, 5, 3 }, { 11, 12, 10 }, { 6, 5, 4 },
			{ 13, 12, 11 }, { 7, 6, 5 }, { 15, 14, 13 }, { 7, 7, 6 }, { 15, 15, 14 } };
}
