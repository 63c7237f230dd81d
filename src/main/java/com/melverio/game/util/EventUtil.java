package com.melverio.game.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.valvara.comm.utils.PreferencesUtil;

import java.util.HashMap;

/**
 * The game's analytics: sessions and events go to Umeng, which the app starts once the player has
 * accepted the privacy policy; until then nothing is sent.
 */
public class EventUtil {

	private static Context _context;

	public static void init(Context context) {
		_context = context.getApplicationContext();
	}

	public static void logStart() {
		if (isOn()) {
			MobclickAgent.onResume(_context);
		}
	}

	public static void logExit() {
		if (isOn()) {
			MobclickAgent.onPause(_context);
		}
	}

	/** Umeng sends what it has queued by itself, so there is nothing to hand on here. */
	public static void dispatch() {
	}

	/** An event with a label and a value, for example ("Stage_Pass", "stage_3", lifePercent). */
	public static void logEvent(String event, String label, int value) {
		if (isOn()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("label", label);
			MobclickAgent.onEventValue(_context, event, map, value);
		}
	}

	private static boolean isOn() {
		return PreferencesUtil.getBoolean(_context, PreferencesUtil.PREFER_NAME_POLICY_NAME, false);
	}
}
