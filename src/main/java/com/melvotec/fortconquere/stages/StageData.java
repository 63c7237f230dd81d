package com.melvotec.fortconquere.stages;

import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.scenes.GameScene;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * The stage being played and its clock. While the battle runs, the clock ticks ten times a
 * second: each tick updates the game scene, every second the enemy sends its queued units, and
 * from the third second on it forms a new wave at intervals that shorten with the stage.
 */
public class StageData {
	/** Ticks since the clock started; 0 before a stage has started. */
	public static int mTotalTimeSlot;

	private static final int FIRST_WAVE = 30;

	public int mStage;

	private float mSeconds;

	private final IUpdateHandler mClock = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (GameScene.mState != GameScene.GameSceneState.GAME_RUNNING) {
				return;
			}
			for (mSeconds += pSecondsElapsed; mSeconds >= 0.1f; mSeconds -= 0.1f) {
				tick(++mTotalTimeSlot);
			}
		}

		@Override
		public void reset() {
			mSeconds = 0;
		}
	};

	public StageData(int stage) {
		mStage = stage;
	}

	/** Whole seconds since the clock started. */
	public static int getTotalTime() {
		return mTotalTimeSlot / 10;
	}

	/** Starts the clock of the stage. */
	public void updateStage() {
		stopTimer();
		GameActivity.mGameScene.registerUpdateHandler(mClock);
	}

	public void stopTimer() {
		if (GameActivity.mGameScene != null) {
			GameActivity.mGameScene.unregisterUpdateHandler(mClock);
		}
		mTotalTimeSlot = 0;
		mSeconds = 0;
	}

	private void tick(int counter) {
		GameScene scene = GameActivity.mGameScene;
		scene.updateGameScene(counter);
		if (scene.mEnemy == null) {
			return;
		}
		if (counter % 10 == 0) {
			scene.mEnemy.sendUnits();
		}
		if (counter >= FIRST_WAVE && (counter - FIRST_WAVE) % Math.max(60, 140 - mStage) == 0) {
			scene.mEnemy.createAWave();
		}
	}
}
