package com.valvara.comm.api;

import android.util.Log;

/**
 * The one log of the box, the SDK layer and both games, under a single tag.
 */
public class AppLog {

	private static final String TAG = "logicbox";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
