package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.valvara.comm.api.AppLog;

/**
 * Opens the app's page in the market app, where the player can rate it.
 */
public class RateUtil {

	public static void Rate(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			AppLog.d("no market app: " + e);
		}
	}
}
