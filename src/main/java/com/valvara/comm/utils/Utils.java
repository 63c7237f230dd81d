/*
 * Reads the device's Android ID and loads a class by name, logging a warning and returning the
 * given default when it is absent.
 */
package com.valvara.comm.utils;

import android.content.Context;
import android.provider.Settings;

import com.valvara.comm.api.AppLog;

public class Utils {

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The Activity class of that name, or defaultClass when there is none. */
	public static Class<?> getActivitiesClass(Context context, String className, Class<?> defaultClass) {
		try {
			// Passing true runs the class's static initializers as it loads.
			return Class.forName(className, true, context.getClassLoader());
		} catch (ClassNotFoundException e) {
			AppLog.w("没有这个Activity:" + className);
			return defaultClass;
		}
	}
}
