// Stands in for AndEngine GLES1: onCreate loads the engine, the resources and the scene, then the
// engine is stepped every FRAME_MS of the main looper while the activity is resumed. Touches on the
// activity go to the engine.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameActivity extends Activity {
	public static final long FRAME_MS = 20;

	protected Engine mEngine;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			BaseGameActivity.this.mEngine.onUpdate(FRAME_MS / 1000f);
			BaseGameActivity.this.mHandler.postDelayed(this, FRAME_MS);
		}
	};

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		this.onLoadResources();
		this.mEngine.setScene(this.onLoadScene());
		this.onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mHandler.removeCallbacks(this.mStep);
		this.mHandler.postDelayed(this.mStep, FRAME_MS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mHandler.removeCallbacks(this.mStep);
	}

	/** Touches that no view takes go to the engine, in camera units. */
	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		return this.mEngine.onTouch(null, pEvent);
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}
}
