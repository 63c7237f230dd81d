/*
 * The cover and its tip are built once, in the constructor, and reused each time the battle
 * pauses. setupGamePauseMenu puts them on the game HUD and points the game scene's touch listener
 * here. The release of a tap undoes both steps, restores the pause icon's touch area and sets the
 * state back to running.
 */
package com.melvotec.fortconquere.scenes;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.R;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The pause screen: a dark cover over the battle; a tap resumes it. While shown it takes the
 * game scene's touches.
 */
public class GamePauseDlg implements Scene.IOnSceneTouchListener {
	private final GameScene mGameScene;
	private final SmartEntity mLayer = new SmartEntity();

	public GamePauseDlg(GameScene gameScene) {
		mGameScene = gameScene;
		Rectangle cover = new Rectangle(0, 0, 800, 480);
		cover.setColor(0, 0, 0, 0.6f);
		Text tip = new Text(0, 0, UICommonTextureMgr.fTotalCoin, AppContext.getActivity().getString(R.string.gzcb_pause_tip));
		// Centres the tip on the 800x480 screen: a tip 200 wide and 30 high lands at 300, 225.
		tip.setPosition(400 - tip.getWidth() / 2, 240 - tip.getHeight() / 2);
		mLayer.attachChild(cover);
		mLayer.attachChild(tip);
	}

	public void setupGamePauseMenu() {
		GameScene.mHUD.attachChild(mLayer);
		mGameScene.setOnSceneTouchListener(this);
	}

	/** Resumes on the release of a tap. */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		if (event.isActionUp()) {
			GameActivity.sSoundPlayer.playSound(0);
			mLayer.detachSelf();
			mGameScene.setOnSceneTouchListener(mGameScene);
			// Unregistering before registering keeps the pause icon from being listed twice as a
			// touch area.
			GameScene.mHUD.unregisterTouchArea(mGameScene.mPauseIconSprite);
			GameScene.mHUD.registerTouchArea(mGameScene.mPauseIconSprite);
			mGameScene.mGameActivity.CheckAndHideAD();
			GameScene.mState = GameScene.GameSceneState.GAME_RUNNING;
		}
		// True for every event, so the down and move events of the tap are kept from the battle as
		// well.
		return true;
	}
}
