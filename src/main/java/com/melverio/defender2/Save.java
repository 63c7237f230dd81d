package com.melverio.defender2;

import android.content.Context;

import com.valvara.comm.utils.PreferencesUtil;

/**
 * The saved game: int values in the preferences, each under its key with the game's prefix.
 * Keys: stage, level, exp, gold, magicStone, battleLevel, battleTime, winGame, loseGame,
 * isShowAd, helpN (help page N seen) and skillN (level of skill N).
 */
public class Save {

	private static final String PREFIX = "swz2_";

	private static Context _context;

	/** Loads the kept state into Param. */
	public static void init(Context context) {
		_context = context.getApplicationContext();
		Param.stage = loadData("stage", 1);
		Param.level = loadData("level", 1);
		Param.xp = loadData("exp");
		Param.gold = loadData("gold");
		Param.stone = loadData("magicStone");
		Param.btLevel = loadData("battleLevel", 1);
		Param.btTime = loadData("battleTime");
		Param.win = loadData("winGame");
		Param.lose = loadData("loseGame");
	}

	public static int loadData(String key) {
		return loadData(key, 0);
	}

	public static int loadData(String key, int defValue) {
		return PreferencesUtil.getInt(_context, PREFIX + key, defValue);
	}

	public static void saveData(String key, int value) {
		PreferencesUtil.putInt(_context, PREFIX + key, value);
	}

	/** Keeps the gold and stones the player holds now. */
	public static void pauseSaveData() {
		saveData("gold", Param.gold);
		saveData("magicStone", Param.stone);
	}

	/** The player's name, shown beside the opponent's after an online battle. */
	public static String loadName() {
		return "玩家";
	}
}
