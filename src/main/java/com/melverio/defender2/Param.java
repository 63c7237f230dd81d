package com.melverio.defender2;

import com.melverio.game.sound.Sound;

/**
 * The game's running state, shared by all scenes. Save.init loads the kept part of it.
 */
public class Param {

	public static boolean isShowAd;
	public static boolean isOnlineMode;
	public static boolean isWin;
	public static boolean isCreate;
	public static boolean isMoreHighLight;

	/** Next offline stage, and the online battle level (1 to 15) with its best time in seconds. */
	public static int stage = 1;
	public static int btLevel = 1;
	public static int btTime;
	/** Online battles won and lost. */
	public static int win;
	public static int lose;

	/** The last battle: monsters killed, wall life left in percent, its length in ms. */
	public static int kills;
	public static int lifePercent;
	public static long time;
	/** The longest an online battle can last, in ms. */
	public static long singleBattleTime;

	public static int gold;
	public static int stone;
	public static int xp;
	public static int level = 1;
	/** Extra battle xp in percent won by achievements, online and offline. */
	public static int extraBattleXp;
	public static int extraLocalXp;

	/** When this run of the game started (ms), for the play time event. */
	public static long singeGameTime;
	/** The music of the current scene, played again when the window gets focus back. */
	public static Sound CURRENT_MUSIC;
}
