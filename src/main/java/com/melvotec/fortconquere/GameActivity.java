/*
 * Runs the game on AndEngine, whose load callbacks come in the order onLoadEngine,
 * onLoadResources, onLoadScene, onLoadComplete. The camera therefore exists before textures load,
 * and textures exist before the scenes that use them are built. Scenes, stage numbers and the
 * sound player are kept in static fields so other classes reach them without the activity. Most
 * lifecycle callbacks, key presses and activity results are also handed to GzcbApi. The ad,
 * rating, VIP and shop methods near the end only forward to it.
 */
package com.melvotec.fortconquere;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.layer.ComfirmDlg;
import com.melvotec.fortconquere.layer.GameDlg;
import com.melvotec.fortconquere.scenes.ArenaScene;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.scenes.GameSceneTextureMgr;
import com.melvotec.fortconquere.scenes.ShopScene;
import com.melvotec.fortconquere.scenes.SmartScene;
import com.melvotec.fortconquere.scenes.StartMenuScene;
import com.melvotec.fortconquere.scenes.StatusScene;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;
import com.melvotec.fortconquere.scenes.UnitEvolveScene;
import com.melvotec.fortconquere.scenes.UnitSelectScene;
import com.melvotec.fortconquere.scenes.UpgradeScene;
import com.melvotec.fortconquere.stages.StageData;
import com.melvotec.fortconquere.units.Player;
import com.valvara.comm.api.GzcbApi;

import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * The lane battler. It loads the shared textures, sounds and dialogs, builds the scenes and opens
 * the start menu at the stage after the last one passed. Keys go to the current scene (back on
 * the start menu asks to leave), a pause of the activity pauses the battle, and the store, ads
 * and offers are GzcbApi's.
 */
public class GameActivity extends BaseGameActivity {
	/**
	 * The design size the camera shows; RatioResolutionPolicy keeps this 5:3 shape on any screen,
	 * so scenes lay out in these units.
	 */
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;
	/** The camera's usual top speed, in pixels a second. */
	public static final float CAMERA_VELOCITY = 1000;

	/**
	 * The scene that gets keys first; it starts null in onLoadScene, and while it is null every
	 * key skips straight to the back-key handling.
	 */
	public static SmartScene sCurrentScene;
	/**
	 * Set in onLoadScene to one past the highest stage passed in world 0: with stage 4 passed it
	 * is 5, and with none passed it is 1.
	 */
	public static int sCurrentStage;
	public static int sCurrentWorld;
	/** Coins bought in this session; the start menu makes room for its notice. */
	public static int sBoughtCoin;
	public static int mCurrentScore;
	/**
	 * Created in onLoadResources, before any scene exists.
	 */
	public static SoundPlayer sSoundPlayer;
	public static StartMenuScene mStartMenuScene;
	public static StatusScene mStatusScene;
	public static GameScene mGameScene;
	public static ArenaScene mArenaScene;

	public Player mPlayer;
	public StageData mStageData;
	public UnitSelectScene mUnitSelectScene;
	public UpgradeScene mUpgradeScene;
	public UnitEvolveScene mUnitEvolveScene;
	public ShopScene mShopScene;
	public final CoinStore mCoinStoreScene = new CoinStore();

	private SmoothCamera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which starts the engine's load callbacks, so code reached
		// from them can already find the activity.
		AppContext.setActivity(this);
		GzcbApi.getInstance().onCreate(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Engine onLoadEngine() {
		// Both top speeds start at CAMERA_VELOCITY; EffectUtil changes them for a timed pan and
		// puts them back to this value.
		mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, CAMERA_VELOCITY, CAMERA_VELOCITY, 1);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera));
	}

	@Override
	public void onLoadResources() {
		// Locale index 1 for Korean, 0 for any other language.
		AppContext.setLocale(Locale.getDefault().getLanguage().equals("ko") ? 1 : 0);
		AppContext.setScaleYMakeup(1);
		sSoundPlayer = new SoundPlayer(this);
		// The texture manager gets the activity before any of its init calls, which then run in
		// this order.
		GameSceneTextureMgr.mGameActivity = this;
		GameSceneTextureMgr.initTextures();
		GameSceneTextureMgr.initTextureRegions();
		GameSceneTextureMgr.initUnitTextures();
		GameSceneTextureMgr.createUnitTextureRegions();
		UICommonTextureMgr.init(this);
		// Dialog textures load here so they exist before onLoadScene builds the scenes.
		GameDlg.initTexture();
		ComfirmDlg.initTexture();
		ComfirmDlg.reinit();
		Guide.reinit();
		GzcbApi.getInstance().onLoadResources();
	}

	@Override
	public Scene onLoadScene() {
		sCurrentScene = null;
		// The stage read here also picks the StageData built on the next line.
		sCurrentStage = CCPrefs.getLevelPassed(this, 0) + 1;
		mStageData = new StageData(sCurrentStage);
		mStartMenuScene = new StartMenuScene(this);
		mStatusScene = new StatusScene(this);
		mGameScene = new GameScene(this);
		mArenaScene = new ArenaScene(this);
		mUnitSelectScene = new UnitSelectScene(this);
		mUpgradeScene = new UpgradeScene(this);
		mUnitEvolveScene = new UnitEvolveScene(this);
		mShopScene = new ShopScene(this);
		GzcbApi.getInstance().onLoadScene();
		// The start menu is the first scene the engine shows.
		return mStartMenuScene;
	}

	@Override
	public void onLoadComplete() {
		// Shown once before it is set up, so that the switches it sets exist.
		mStartMenuScene.swithToScene();
		mStartMenuScene.setupScene();
		GzcbApi.getInstance().onLoadComplete();
	}

	/**
	 * Replaces the player with a new one; mPlayer stays null until this is called.
	 */
	public void createPlayer() {
		mPlayer = new Player();
	}

	/**
	 * Returns the SmoothCamera under its base type; EffectUtil casts it back to pan it.
	 */
	public Camera getCamera() {
		return mCamera;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// GzcbApi sees every key before the scene does, and its result is ignored.
		GzcbApi.getInstance().onKeyDown(keyCode, event);
		// A scene that handles the key ends the handling here.
		if (sCurrentScene != null && sCurrentScene.onKeyDown(keyCode, event)) {
			return true;
		}
		// An unhandled back key opens the exit dialog instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GzcbApi.getInstance().showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GzcbApi.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GzcbApi.getInstance().onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GzcbApi.getInstance().onResume();
		// mGameScene is null until onLoadScene has run, so this guard covers a resume before the
		// scenes exist.
		if (mGameScene != null) {
			mGameScene.onResume();
		}
		// Music resumes only on a scene other than the battle; before any scene is current,
		// nothing plays.
		if (sCurrentScene != null && sCurrentScene != mGameScene) {
			sSoundPlayer.playBGMusic();
		}
	}

	@Override
	protected void onPause() {
		// The battle and the music pause before GzcbApi and super.onPause run.
		if (mGameScene != null) {
			mGameScene.onPause();
		}
		sSoundPlayer.pauseBGMusic();
		GzcbApi.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the music player before the activity goes.
		sSoundPlayer.stopBGMusic();
		GzcbApi.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GzcbApi.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void CheckAndShowAD() {
		GzcbApi.getInstance().CheckAndShowAD();
	}

	public void CheckAndHideAD() {
		GzcbApi.getInstance().CheckAndHideAD();
	}

	public void openMoreGameScreen() {
		GzcbApi.getInstance().openMoreGameScreen();
	}

	public void openMoreGameInterval() {
		GzcbApi.getInstance().openMoreGameInterval();
	}

	public void openRateScreen() {
		GzcbApi.getInstance().openRateScreen();
	}

	public void openSetting() {
		GzcbApi.getInstance().openSetting();
	}

	public void showVipDialog() {
		GzcbApi.getInstance().showVipDialog();
	}

	public void showVipGiftDialog() {
		GzcbApi.getInstance().showVipGiftDialog();
	}

	public void showShop() {
		GzcbApi.getInstance().showShop();
	}

	public void showFreeCoin() {
		GzcbApi.getInstance().showFreeCoin();
	}

	public void showmFreeCryctal() {
		GzcbApi.getInstance().showmFreeCryctal();
	}

	/** The coin store, where coins and crystals are bought: GzcbApi's shop. */
	public class CoinStore {
		/**
		 * Opens the shop instead of building a scene.
		 */
		public void setupScene() {
			showShop();
		}
	}
}
