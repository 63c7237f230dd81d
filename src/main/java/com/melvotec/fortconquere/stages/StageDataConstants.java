package com.melvotec.fortconquere.stages;

/**
 * Base values of the races and how they grow with the stage.
 */
public class StageDataConstants {
	/**
	 * Per race: health, damage per second, stones to send, speed (pixels a second), reach (half of
	 * it in lane columns), seconds between attacks, coins per kill, attack sound. Races 0-7 walk on two legs, 8-15 on
	 * four, 16-19 are dragons.
	 */
	public static final float[][] UNIT_BASE_PROPS = {
			{ 100, 10, 30, 30, 1, 1, 3, 4 }, { 80, 12, 35, 28, 4, 1.2f, 3, 6 }, { 150, 12, 45, 32, 1, 1, 4, 4 },
			{ 200, 15, 55, 26, 1, 1.2f, 5, 4 }, { 110, 20, 60, 24, 5, 1.5f, 5, 7 }, { 130, 22, 65, 40, 1, 0.8f, 6, 4 },
			{ 320, 20, 80, 20, 1, 1.4f, 7, 4 }, { 260, 28, 90, 30, 2, 1, 8, 4 },
			{ 120, 11, 35, 40, 1, 0.8f, 3, 5 }, { 180, 12, 45, 34, 1, 1, 4, 5 }, { 170, 18, 55, 42, 1, 0.8f, 5, 6 },
			{ 280, 16, 65, 28, 1, 1.2f, 6, 5 }, { 160, 22, 60, 36, 3, 1, 6, 6 }, { 360, 20, 80, 30, 1, 1.3f, 7, 5 },
			{ 480, 22, 95, 22, 1, 1.5f, 8, 5 }, { 300, 32, 100, 45, 2, 0.8f, 9, 6 },
			{ 600, 40, 150, 35, 4, 1.5f, 25, 7 }, { 700, 48, 170, 40, 4, 1.5f, 30, 7 }, { 850, 60, 200, 38, 5, 1.5f, 35, 7 },
			{ 1000, 70, 230, 36, 5, 1.5f, 40, 7 } };

	/** Average health and damage of each camp, which late stages grow toward. */
	public static final float[] UNIT_PROPS_AVARAGE_BIPED = { 169, 17 };
	public static final float[] UNIT_PROPS_AVARAGE_QUADRUPED = { 256, 19 };
	public static final float[] UNIT_PROPS_AVARAGE_DRAGON = { 788, 55 };

	/** Strength of a stage's units against stage 1: stage 11 is twice as strong. */
	public static float getIncrFactorFromLevel(int stage) {
		return 1 + (Math.max(stage, 1) - 1) / 10f;
	}

	/** Coins a stage pays against stage 1: stage 21 pays twice as much. */
	public static float getCoinIncrSpeed(int stage) {
		return 1 + (Math.max(stage, 1) - 1) / 20f;
	}
}
