package com.melverio.game.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.HashMap;

/**
 * Plays effects through a SoundPool and music through a MediaPlayer. A looping sound or the music
 * already playing is not started again, so callers may ask for it every frame.
 */
public class SoundManager {

	private final Context _context;
	private final SoundPool _pool;
	/** Raw resource to the pool's sample id. */
	private final SparseIntArray _samples = new SparseIntArray();
	/** Looping effects playing now, with their streams. */
	private final HashMap<Sound, Integer> _loops = new HashMap<Sound, Integer>();
	private MediaPlayer _player;
	private Sound _music;

	SoundManager(Context context, Sound[] sounds) {
		_context = context;
		_pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		for (Sound s : sounds) {
			if (!s.music) {
				_samples.put(s.resId, _pool.load(context, s.resId, 1));
			}
		}
	}

	public synchronized void playSound(Sound sound) {
		if (sound.music) {
			if (sound == _music && _player != null && _player.isPlaying()) {
				return;
			}
			stopMusic();
			_music = sound;
			_player = MediaPlayer.create(_context, sound.resId);
			if (_player != null) {
				_player.setLooping(sound.loop);
				_player.start();
			}
		} else if (!sound.loop) {
			_pool.play(_samples.get(sound.resId), 1f, 1f, 1, 0, 1f);
		} else if (!_loops.containsKey(sound)) {
			_loops.put(sound, _pool.play(_samples.get(sound.resId), 1f, 1f, 1, -1, 1f));
		}
	}

	/** Stops a looping effect or the music. */
	public synchronized void stopBackground(Sound sound) {
		if (sound == _music) {
			stopMusic();
		}
		Integer stream = _loops.remove(sound);
		if (stream != null) {
			_pool.stop(stream);
		}
	}

	public synchronized void stopAll() {
		stopMusic();
		for (Integer stream : _loops.values()) {
			_pool.stop(stream);
		}
		_loops.clear();
	}

	private void stopMusic() {
		if (_player != null) {
			_player.release();
			_player = null;
		}
		_music = null;
	}
}
