package com.valvara.comm.utils;

import android.content.Context;

/**
 * Keeps what the application hands over at start: the splash activities that lead into a game, and
 * the box's main Activity, which a splash opens when no game is named.
 */
public class UtilsApplication {

	public static String[] SplashClasses;
	public static Class<?> mainActivity;

	public static void attachBaseContext(Context base, String plugPck, String[] splashClasses, Class<?> mainActivityClass, int iconRes, int labelRes, int splashIndex) {
		SplashClasses = splashClasses;
		mainActivity = mainActivityClass;
	}
}
