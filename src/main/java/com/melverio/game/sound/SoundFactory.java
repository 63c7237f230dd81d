package com.melverio.game.sound;

import android.content.Context;

/**
 * Gives the one SoundManager of the process, loading the sounds on the first call.
 */
public class SoundFactory {

	private static SoundManager _instance;

	public static SoundManager getInstance(Context context, Sound[] sounds) {
		if (_instance == null) {
			_instance = new SoundManager(context.getApplicationContext(), sounds);
		}
		return _instance;
	}
}
