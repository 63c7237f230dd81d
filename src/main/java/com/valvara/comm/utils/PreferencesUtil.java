package com.valvara.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preferences file of the box, the SDK layer and both games.
 */
public class PreferencesUtil {

	private static final String PREFER_NAME = "logicbox_prefs";

	/** Set once the user has accepted the privacy policy; analytics starts only after that. */
	public static final String PREFER_NAME_POLICY_NAME = "policy_agreed";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	/** Stores a value under its own type, so that a Boolean reads back through getBoolean. */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	public static void removeKey(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}

	public static boolean hasKey(Context context, String key) {
		return sp(context).contains(key);
	}
}
