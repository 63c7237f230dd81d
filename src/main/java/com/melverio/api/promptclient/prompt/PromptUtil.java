package com.melverio.api.promptclient.prompt;

import android.app.Activity;

import com.valvara.comm.utils.PreferencesUtil;

/**
 * Decides when a results screen offers the VIP pack instead of an interstitial: every third time.
 */
public class PromptUtil {

	private static final String KEY = "swz2_prompt_count";

	/** Counts the call and returns true when the prompt is due. */
	public static boolean show(Activity activity) {
		int count = PreferencesUtil.getInt(activity, KEY, 0) + 1;
		PreferencesUtil.putInt(activity, KEY, count);
		return count % 3 == 0;
	}
}
