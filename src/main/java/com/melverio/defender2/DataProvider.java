package com.melverio.defender2;

import android.app.Activity;

/**
 * Called first on each start. The game's data is its code tables (data.*) and Save, which need
 * nothing prepared here.
 */
public class DataProvider {

	public static void init(Activity activity) {
	}
}
