package com.melverio.game.opengl;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

/**
 * A game drawn by GL2DView: drawFrame runs once per frame on the GL thread. The clocks are static,
 * so scenes read them without holding the game. Game time stands still while paused; the frame
 * span does not, so menus still move.
 */
public abstract class AbstractGame {

	/** The longest span one frame counts, so a stall (a pause of the view) is not one big jump. */
	private static final long MAX_SPAN = 100;

	protected static Handler _handler;

	private static long _gameTime;
	private static long _lastSpanTime;
	private static long _lastFrame;
	private static boolean _paused;

	public AbstractGame(Context context, Handler handler) {
		_handler = handler;
		_gameTime = 0;
		_lastSpanTime = 0;
		_lastFrame = 0;
		_paused = false;
	}

	public static Handler getHandler() {
		return _handler;
	}

	/** Milliseconds of play, not counting paused time. */
	public static long getGameTime() {
		return _gameTime;
	}

	/** Milliseconds between the last two frames. */
	public static long getLastSpanTime() {
		return _lastSpanTime;
	}

	/** Starts the game time again from 0, as each battle does. */
	public static void resetGameTime() {
		_gameTime = 0;
	}

	public static void pause() {
		_paused = true;
	}

	public static void resume() {
		_paused = false;
	}

	public static boolean isPaused() {
		return _paused;
	}

	/** Advances the clocks by the time since the last frame. */
	public void updateFrame() {
		long now = SystemClock.uptimeMillis();
		_lastSpanTime = _lastFrame == 0 ? 0 : Math.min(now - _lastFrame, MAX_SPAN);
		_lastFrame = now;
		if (!_paused) {
			_gameTime += _lastSpanTime;
		}
	}

	public abstract void drawFrame(GL10 gl);
}
