package com.melvotec.fortconquere;

import android.content.Context;

import com.valvara.comm.utils.PreferencesUtil;

/**
 * The game's saved switches and progress, kept under "fc_" keys in the app's one preferences file.
 */
public class CCPrefs {
	private static final String PREFIX = "fc_";

	public static void enableMusic(Context c, boolean on) {
		PreferencesUtil.putBoolean(c, PREFIX + "music", on);
	}

	public static boolean isMusicEnabled(Context c) {
		return PreferencesUtil.getBoolean(c, PREFIX + "music", true);
	}

	public static void enableSound(Context c, boolean on) {
		PreferencesUtil.putBoolean(c, PREFIX + "sound", on);
	}

	public static boolean isSoundEnabled(Context c) {
		return PreferencesUtil.getBoolean(c, PREFIX + "sound", true);
	}

	public static long getLong(Context c, String key, long def) {
		return PreferencesUtil.getLong(c, PREFIX + key, def);
	}

	public static void saveLong(Context c, String key, long value) {
		PreferencesUtil.putLong(c, PREFIX + key, value);
	}

	public static int getInt(Context c, String key, int def) {
		return PreferencesUtil.getInt(c, PREFIX + key, def);
	}

	public static void saveInt(Context c, String key, int value) {
		PreferencesUtil.putInt(c, PREFIX + key, value);
	}

	public static String getString(Context c, String key, String def) {
		return PreferencesUtil.getString(c, PREFIX + key, def);
	}

	public static void saveString(Context c, String key, String value) {
		PreferencesUtil.put(c, PREFIX + key, value);
	}

	/** True once the player has seen the shop's new goods of the current ten stages. */
	public static boolean hasNewChecked(Context c) {
		return PreferencesUtil.getBoolean(c, PREFIX + "new_checked", false);
	}

	public static void setNewChecked(Context c, boolean checked) {
		PreferencesUtil.putBoolean(c, PREFIX + "new_checked", checked);
	}

	/** Keeps the highest stage passed in a world; a lower one changes nothing. */
	public static void setLevelPassed(Context c, int world, int stage) {
		if (stage > getLevelPassed(c, world)) {
			saveInt(c, "level_passed_" + world, stage);
		}
	}

	public static int getLevelPassed(Context c, int world) {
		return getInt(c, "level_passed_" + world, 0);
	}
}
