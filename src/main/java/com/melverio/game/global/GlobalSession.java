package com.melverio.game.global;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.melverio.game.opengl.scale.ScaleFactory;

/**
 * What the framework learns once per start: the application context (for art, fonts) and the
 * screen, which the design screen is mapped onto.
 */
public class GlobalSession {

	private static Context _context;

	/**
	 * Reads the screen (the game runs in landscape, so the longer side is the width) and sets up
	 * ScaleFactory. Returns false when no screen size can be read, and then the game cannot start.
	 */
	public static boolean init(Activity activity) {
		_context = activity.getApplicationContext();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = Math.max(dm.widthPixels, dm.heightPixels);
		int height = Math.min(dm.widthPixels, dm.heightPixels);
		if (height <= 0) {
			return false;
		}
		ScaleFactory.init(width, height);
		return true;
	}

	public static Context getContext() {
		return _context;
	}
}
