package com.melvotec.fortconquere;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melvotec.fortconquere.scenes.GameScene;

import java.util.concurrent.TimeUnit;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Starts the lane battler and acts on it as a player does: touches in camera units, time on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class FortRun {
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;

	/** Saves key, value pairs as the game keeps them. */
	protected static void prefs(Object... kv) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("logicbox_prefs", 0).edit();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Integer) {
				e.putInt("fc_" + kv[i], (Integer) kv[i + 1]);
			} else {
				e.putString("fc_" + kv[i], (String) kv[i + 1]);
			}
		}
		e.commit();
	}

	/** A player past the tutorial who has passed the given stage. */
	protected static void veteran(int passed) {
		prefs("guide_step", 16, "guide_input", 1, "level_passed_0", passed);
	}

	protected void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	protected static void step(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	protected void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		game.dispatchTouchEvent(e);
		e.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		step(40);
	}

	protected void drag(float x, float y, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		step(40);
	}

	protected void back() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		step(60);
	}

	/** Play, local, the first three cards, start: the stage runs once its HUD has slid in on its real-time timer. */
	protected GameScene battle() throws InterruptedException {
		tap(400, 339);
		tap(228, 388);
		tap(136, 201);
		tap(236, 201);
		tap(336, 201);
		tap(716, 421);
		step(3600);
		Thread.sleep(500);
		step(100);
		return GameActivity.mGameScene;
	}
}
