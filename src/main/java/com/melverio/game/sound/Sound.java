package com.melverio.game.sound;

/**
 * A sound of the game: its raw resource, whether it is music (a long track, played one at a time)
 * and whether it loops until stopped.
 */
public class Sound {

	final int resId;
	final boolean music;
	final boolean loop;

	public Sound(int resId, boolean music, boolean loop) {
		this.resId = resId;
		this.music = music;
		this.loop = loop;
	}
}
