package com.melvotec.fortconquere;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valvara.comm.api.AppLog;

import java.io.IOException;

/**
 * The game's sound effects, by the ids the scenes play, and its looping background music. Both
 * follow the music and sound switches saved in CCPrefs.
 */
public class SoundPlayer {
	/** Asset under mfx/ of each sound id; null where an id has no sound. */
	private static final String[] SOUNDS = { "3button.ogg", null, "win.wav", "lose.wav", "hit.wav", "bite.wav", "claw.wav",
			"fire.wav", "die.wav", null, "card.wav", "select.wav", "fort.wav", null, null, null, null, null, null, "wave.wav", null,
			"start.wav", "explode.wav", "dlg_ok.ogg", "dlg_cancel.ogg" };
	private static final String MUSIC = "mfx/bg.wav";

	private final Context mContext;
	private final SoundPool mPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
	private final int[] mSoundIds = new int[SOUNDS.length];
	/** The streams last started, so that stopAllSounds can stop them. */
	private final int[] mStreams = new int[8];
	private int mNextStream;
	private MediaPlayer mMusic;
	private boolean mMusicEnabled;
	private boolean mSoundEnabled;

	public SoundPlayer(Context context) {
		mContext = context;
		mMusicEnabled = CCPrefs.isMusicEnabled(context);
		mSoundEnabled = CCPrefs.isSoundEnabled(context);
		for (int i = 0; i < SOUNDS.length; i++) {
			if (SOUNDS[i] != null) {
				try {
					AssetFileDescriptor fd = context.getAssets().openFd("mfx/" + SOUNDS[i]);
					mSoundIds[i] = mPool.load(fd, 1);
					fd.close();
				} catch (IOException e) {
					AppLog.w("sound missing: " + SOUNDS[i]);
				}
			}
		}
	}

	public void playSound(int id) {
		playSound(id, 0);
	}

	/** Plays sound id, repeated pLoop more times. */
	public void playSound(int id, int pLoop) {
		if (mSoundEnabled && id >= 0 && id < SOUNDS.length && mSoundIds[id] != 0) {
			mStreams[mNextStream++ % mStreams.length] = mPool.play(mSoundIds[id], 1, 1, 1, pLoop, 1);
		}
	}

	public void stopAllSounds() {
		for (int stream : mStreams) {
			if (stream != 0) {
				mPool.stop(stream);
			}
		}
	}

	/** Starts or resumes the music when it is switched on. */
	public void playBGMusic() {
		if (!mMusicEnabled) {
			return;
		}
		try {
			if (mMusic == null) {
				AssetFileDescriptor fd = mContext.getAssets().openFd(MUSIC);
				mMusic = new MediaPlayer();
				try {
					mMusic.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
				mMusic.setLooping(true);
				mMusic.prepare();
			}
			if (!mMusic.isPlaying()) {
				mMusic.start();
			}
		} catch (Exception e) {
			AppLog.w("music failed: " + e);
			stopBGMusic();
		}
	}

	public void pauseBGMusic() {
		if (mMusic != null && mMusic.isPlaying()) {
			mMusic.pause();
		}
	}

	public void stopBGMusic() {
		if (mMusic != null) {
			mMusic.release();
			mMusic = null;
		}
	}

	public void setMusicEnabled(boolean enabled) {
		mMusicEnabled = enabled;
	}

	public boolean isMusicEnabled() {
		return mMusicEnabled;
	}

	public void setSoundEnabled(boolean enabled) {
		mSoundEnabled = enabled;
		if (!enabled) {
			stopAllSounds();
		}
	}
}
