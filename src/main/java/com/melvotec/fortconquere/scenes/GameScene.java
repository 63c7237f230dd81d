/*
 * Runs one battle stage: it builds the battlefield layers and the HUD card bar, plays an intro
 * camera sweep, then lets the player drag unit cards or a fireball onto one of five lanes while a
 * per-frame handler updates the lanes and decides win or loss. startNextStage is the entry point:
 * it resets the layers, creates the Enemy, reattaches sprites and calls playStartShow, whose
 * queued steps end in showMainUI and the GAME_RUNNING state; addPlayerUI runs only once the main
 * UI has slid in. The static mState is shared by the touch handlers, the back key, pause and
 * resume, and the update handler, whose outcome checks run only while it is GAME_RUNNING. Touches
 * pass through onSceneTouchEvent to handleUnitDrag and then handleSceneScroll, which share curX,
 * curY and the selected unit or fireball fields. On a win or a loss it computes coin and crystal
 * rewards, then playDialog shakes and explodes the losing fort before the stage complete dialog
 * opens.
 */
package com.melvotec.fortconquere.scenes;

import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.EffectUtil;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.layer.GameDlg;
import com.melvotec.fortconquere.stages.StageData;
import com.melvotec.fortconquere.stages.StageDataConstants;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Enemy;
import com.melvotec.fortconquere.units.Fort;
import com.melvotec.fortconquere.units.Lane;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.Unit;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.modifier.AcceleratedMoveModifier;
import com.melverio.andplugin.modifier.LoopModifier;
import com.melverio.andplugin.modifier.SeqModifier;
import com.melverio.andplugin.modifier.TriggerCondition;
import com.valvara.comm.R;

import java.util.ArrayList;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Serves as the scene's own scene and area touch listener; its area callback always returns false,
 * so only onSceneTouchEvent and the sprites' own overrides act on touches.
 */
public class GameScene extends SmartScene implements IOnSceneTouchListener,
		IOnAreaTouchListener {

	public enum GameSceneState {
		GAME_RUNNING, GAME_PAUSE, GAME_PASS, GAME_FAIL
	}

	/**
	 * Static, so the anonymous runnables, the update handler and other scenes all read the same
	 * value; touch input, scrolling, the radar view and the win/loss checks act only in
	 * GAME_RUNNING.
	 */
	public static GameSceneState mState;

	/**
	 * Top y of lane 0's row on the radar map; each later lane sits 10 pixels lower, so the lane 2
	 * highlight goes to 8 + 20 = 28.
	 */
	public static final int RADAR_LANE_START_Y = 8;

	public static HUD mHUD;

	/**
	 * Holds the bottom card bar, counters, fort icons and the unit being dragged; showMainUI
	 * attaches it to the HUD and hideMainUI detaches it.
	 */
	public static SmartEntity mMainUILayer;
	public static SmartEntity mEffectLayer;

	/**
	 * Holds each lane's biped, quad and fireball-circle layers, and also hosts the EffectUtil
	 * queues started by playDialog and some intro calls.
	 */
	public SmartEntity mAnimalLayer;

	public SmartEntity mMineralLayer;
	/**
	 * Draws the odd-indexed fort sprites and the fort explosions above the units, and hosts most
	 * of the intro queue.
	 */
	public SmartEntity mFrontBgLayer;

	/**
	 * Carries the stage banner sprites; mStageStartModifier moves this layer, not the sprites
	 * inside it.
	 */
	public static SmartEntity mStageStartLayer;
	protected Sprite mStageStartSprite;
	protected NumberSprite mStageStartNumberSprite;

	protected SequenceEntityModifier mStageStartModifier;

	public GameActivity mGameActivity;

	public Camera mCamera;

	protected Sprite mMainUIBottomSprite;

	protected Sprite mStageSprite;
	protected NumberSprite mStageNumberSprite;

	protected NumberSprite mMineralNumberSprite;

	/**
	 * One cost label per card slot, six in all, created in attachEverything and refreshed by
	 * updateCDBoxes.
	 */
	protected NumberSprite[] mRscText;
	protected ChangeableText mRscLvText;

	/**
	 * Per-slot overlay made visible by updateCDBoxes when the card cannot be afforded or the guide
	 * is before step 4.
	 */
	protected Sprite[] mDeactiveSprite;
	/**
	 * Per-slot overlay shown only while that slot's mCDScaleAtModifier runs.
	 */
	protected Sprite[] mCoolDownSprite;
	protected ComposedAnimatedSprite[] mCardLockSprite;

	/**
	 * One per chosen card, rebuilt in addPlayerUI; a card can be picked up only when its modifier
	 * has finished or has not started.
	 */
	protected ScaleAtModifier[] mCDScaleAtModifier;

	protected Sprite mPauseIconSprite;

	protected Sprite mFireBallIconSprite;
	protected NumberSprite mFBCrystalNumberSprite;
	protected Sprite mFBCrystalSprite;
	protected Sprite mTotalCrystalSprite;
	protected NumberSprite mTotalCrystalNumberSprite;

	protected Sprite mRadarMapSprite;

	protected Sprite mRadarViewSprite;

	protected Sprite mFortIconLeftSprite;
	protected Sprite mFortIconRightSprite;

	protected Sprite mFortHealthBoxLeftSprite;
	protected Sprite mFortHealthBoxRightSprite;

	/**
	 * Units deployed from each card slot this stage; each drop increments it, startNextStage
	 * zeroes it, and getUnitStoneCost raises the price with it.
	 */
	public int[] mUnitAliveNum;

	/**
	 * True while the showMainUI slide-in runs; the update handler leaves the radar view sprite
	 * alone meanwhile.
	 */
	private boolean isInAnimated;

	protected ComposedAnimatedSprite mMineSprite;

	protected Sprite mRadarHLSprite;
	protected AlphaModifier mRadarHLModifier;
	public Sprite mLaneHLSprite;
	protected AlphaModifier mLaneHLModifier;

	/**
	 * Four explosion sprites shared by both forts, parked off screen until playFortExplode
	 * positions them.
	 */
	public ComposedAnimatedSprite[] mFortExplodeSprite;

	public SequenceEntityModifier mCameraShakeModifier;
	public LoopEntityModifier mFortShakeModifier;

	protected StageCompleteDlg mStageCompleteDlg;
	protected GamePauseDlg mGamePauseDlg;

	public Lane[] mLanes;
	public Enemy mEnemy;

	protected Sprite[] mSpriteBg;
	protected AnimatedSprite[] mSmogSprites;
	/**
	 * Four fort sprites: indices 0 and 1 belong to the player's fort on the left and 2 and 3 to
	 * the enemy's on the right; odd indices are drawn in front of the units.
	 */
	public ComposedAnimatedSprite[] mFortSprites;

	protected float mCameraX;
	protected float mCameraY;

	protected gameSceneUpdateHandler mIUpdateHandler;

	protected StringBuffer mStringBuffer;

	/**
	 * Creates the HUD and the per-frame handler and builds both shake modifiers, which need only
	 * timing and camera calls, before any textures are loaded.
	 */
	public GameScene(GameActivity instance) {
		super(instance);
		// Detaching the entity under the HUD's lock lets an entity that still has a parent, such
		// as mMainUILayer or mStageStartLayer on a replay, be added again without being owned by
		// two parents.
		mHUD = new HUD() {
			@Override
			public void attachChild(IEntity pEntity) {
				synchronized (this) {
					pEntity.detachSelf();
					super.attachChild(pEntity);
				}
			}
		};
		mGameActivity = instance;
		mCamera = mGameActivity.getEngine().getCamera();
		mIUpdateHandler = new gameSceneUpdateHandler();
		mStringBuffer = new StringBuffer();
		// Static sound counters are reset with each new scene; updateGameScene zeroes them every
		// ten calls.
		sDieSoundCount = new int[3];
		mUnitAliveNum = new int[6];

		createCameraShakeModifier();
		createFortShakeModifier();
	}

	/**
	 * Called from startNextStage for every stage: clears the main UI layer and reattaches the
	 * fixed sprites, marking static ones to skip per-frame updates.
	 */
	private void addGameMenuSprites() {
		mMainUILayer.detachChildren();

		mMainUILayer.attachChild(mMainUIBottomSprite);
		mMainUIBottomSprite.setIgnoreUpdate(true);

		mMainUILayer.attachChild(mStageSprite);
		mStageSprite.setIgnoreUpdate(true);

		mStageNumberSprite.setNumberDirect(mGameActivity.mStageData.mStage);
		// Shifts the stage number 8 pixels left for each extra digit: stage 7 sits at x 25, stage
		// 42 at 17, and stage 120 at 9.
		mStageNumberSprite.setPosition(25 - (int) Math.log10(mGameActivity.mStageData.mStage) * 8, 425);
		mStageNumberSprite.attachToLayer(mMainUILayer);
		mStageNumberSprite.setIgnoreUpdate(true);

		mStageStartLayer.attachChild(mStageStartSprite);
		mStageStartNumberSprite.setNumberDirect(mGameActivity.mStageData.mStage);
		mStageStartNumberSprite.attachToLayer(mStageStartLayer);
		// The banner sprites sit at y 170 inside mStageStartLayer, while the modifier moves the
		// layer along x and keeps its y at 0.
		mStageStartSprite.setPosition(mStageStartSprite.getX(), 170);
		mStageStartNumberSprite.setPosition(mStageStartNumberSprite.getX(), 170);

		mMineralNumberSprite.setNumberDirect((int) mGameActivity.mPlayer.getResource());
		mMineralNumberSprite.attachToLayer(mMainUILayer);

		// All six slot frames are attached here; addPlayerUI later picks the tile of each slot
		// that has no chosen card.
		for (int i = 0; i < 6; i++) {
			mMainUILayer.attachChild(mCardLockSprite[i]);
			mCardLockSprite[i].setIgnoreUpdate(true);
		}

		mMainUILayer.attachChild(mFireBallIconSprite);
		mFireBallIconSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFBCrystalSprite);
		mFBCrystalSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mTotalCrystalSprite);
		mTotalCrystalSprite.setIgnoreUpdate(true);

		mTotalCrystalNumberSprite.attachToLayer(mMainUILayer);

		// The fireball cost label is placed by digit count: the stage 1 cost of 4 goes at x 748,
		// and a two-digit cost such as 10 goes at 753.
		int crystal = getFBCrystal();
		mFBCrystalNumberSprite.setNumberDirect(crystal);

		mFBCrystalNumberSprite.setPosition(crystal < 10 ? 748f : 753f, 434f);

		mFBCrystalNumberSprite.attachToLayer(mMainUILayer);
		mFBCrystalNumberSprite.setIgnoreUpdate(true);

		// The top group is attached first and then emptied and refilled with the radar map, the
		// view window and the radar highlight.
		mMainUILayer.attachChild(mTopUILayer);
		mTopUILayer.detachChildren();

		mTopUILayer.attachChild(mRadarMapSprite);
		mRadarMapSprite.setIgnoreUpdate(true);

		mTopUILayer.attachChild(mRadarViewSprite);

		mMainUILayer.attachChild(mFortHealthBoxLeftSprite);
		mFortHealthBoxLeftSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFortHealthBoxRightSprite);
		mFortHealthBoxRightSprite.setIgnoreUpdate(true);

		mMainUILayer.attachChild(mFortIconLeftSprite);
		mFortIconLeftSprite.setIgnoreUpdate(true);
		mMainUILayer.attachChild(mFortIconRightSprite);
		mFortIconRightSprite.setIgnoreUpdate(true);

		mMainUILayer.attachChild(mPauseIconSprite);

		// The lane highlight lives on mMineralLayer, which initBattlefield attaches before
		// mAnimalLayer, so it is drawn beneath the units.
		mMineralLayer.attachChild(mLaneHLSprite);
		mLaneHLSprite.setVisible(false);

		mTopUILayer.attachChild(mRadarHLSprite);
		mRadarHLSprite.setVisible(false);

		// The mine animation is frozen by onPause and unfrozen when the showMainUI slide finishes.
		mMainUILayer.attachChild(mMineSprite);
	}

	/**
	 * Posted from showMainUI once the slide-in ends; it returns early if another scene became
	 * active meanwhile. Card i goes to x 237 + 75i, y 397, at 0.84 scale, with its cooldown and
	 * deactive overlays 4 pixels inside. A new cooldown modifier is made for each card, lasting
	 * the unit's CD.
	 */
	private void addPlayerUI() {
		if (mGameActivity.getEngine().getScene() != GameActivity.mGameScene) {
			return;
		}
		ArrayList<Card> list = mGameActivity.mPlayer.getChosenCards();
		int listSize = list.size();
		mCDScaleAtModifier = new ScaleAtModifier[listSize];
		float dx, dy;
		float spaceWidth = 75f;
		float startX = 237f;
		float startY = 397f;
		for (int i = 0; i < listSize; i++) {
			if (list != null) {
				Card card = list.get(i);
				dx = startX + (spaceWidth * i);
				dy = startY;
				card.setPosition(dx, dy);
				list.get(i).setIsSmall(true);
				list.get(i).setScale(0.84f);
				Unit unit = list.get(i).getUnit();

				mMainUILayer.attachChild(list.get(i));

				mCoolDownSprite[i].setPosition(dx + 4, dy + 4);
				mDeactiveSprite[i].setPosition(dx + 4, dy + 4);
				mMainUILayer.attachChild(mCoolDownSprite[i]);
				mCoolDownSprite[i].setVisible(false);

				mMainUILayer.attachChild(this.mDeactiveSprite[i]);

				mRscText[i].attachToLayer(mMainUILayer);

				// Holds the overlay 1.04 wide while its height shrinks from 1.1 to 0 toward the
				// top centre over the cooldown; the listener shows it on start and hides it on
				// finish.
				mCDScaleAtModifier[i] = new ScaleAtModifier((i < listSize ? unit.getCD() : 1.0f), 1.04f, 1.04f, 1.1f, 0.0f, mCoolDownSprite[i].getBaseWidth() / 2, 0.0f,
						new IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {
								pEntity.setVisible(true);
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
								pEntity.setVisible(false);
							}
						});
			}
		}
		// Slots past the chosen cards show tile 0 when below the player's bag number and tile 1
		// otherwise; with 3 cards and a bag of 4, slot 3 gets tile 0 and slots 4 and 5 get tile 1.
		for (int i = listSize; i < 6; i++) {
			if (i < AppContext.getActivity().mPlayer.getBagNumber()) {
				mCardLockSprite[i].setCurrentTileIndex(0);
			} else {
				mCardLockSprite[i].setCurrentTileIndex(1);
			}
		}
		mMainUILayer.attachChild(mRscLvText);
		updateRscLv();
		// Needs mEnemy, so startNextStage must create the Enemy before the intro reaches this
		// point.
		mEnemy.getFort().attachSprites(mMainUILayer);
		mGameActivity.mPlayer.getFort().attachSprites(mMainUILayer);
	}

	/**
	 * One crystal per 50 stages plus one, capped at 10: stages 1 to 49 give 1, stage 50 gives 2,
	 * and stage 460 or later gives 10.
	 */
	public static int getBaseCrystal(int stage) {
		int all = stage / 50;
		return Math.min(all + 1, 10);
	}

	/**
	 * Fireball price from the current stage: 4 crystals for stages 1 to 50, plus 2 for each
	 * further 50 stages, capped at 20 from stage 401 on.
	 */
	private int getFBCrystal() {
		int all = (GameActivity.sCurrentStage - 1) / 50;
		int result = all * 2 + 4;
		if (result > 20) {
			result = 20;
		}
		return result;
	}

	/**
	 * Camera centre x saved when a drag starts, so onSceneScrolled measures from it rather than
	 * adding up deltas.
	 */
	protected float mInitCameraX;

	/**
	 * Run when back is pressed outside GAME_RUNNING. It drops pending layer modifiers unless
	 * paused, and for stage 11 with the enemy beaten it pops the new card once instead of opening
	 * unit selection.
	 */
	Runnable mUnitSelRunnable = new Runnable() {

		@Override
		public void run() {
			if (mAnimalLayer != null && mState != GameSceneState.GAME_PAUSE) {
				mAnimalLayer.clearEntityModifiers();
			}
			if (GameActivity.sCurrentStage == 11 && mEnemy != null && mEnemy.lost() && !mStageCompleteDlg.isNewCardPoped()) {
				mStageCompleteDlg.popNewCard(AppContext.getActivity().mUnitSelectScene);
			} else {
				GameActivity.sSoundPlayer.pauseBGMusic();
				mGameActivity.mUnitSelectScene.setupUnitSelectScene();
			}
		}
	};

	/**
	 * Pauses the game, but opens the pause menu and the ad check only when this scene is still the
	 * engine's scene.
	 */
	Runnable mPauseRunnable = new Runnable() {

		@Override
		public void run() {
			mState = GameSceneState.GAME_PAUSE;
			if (mGameActivity.getEngine().getScene() == GameActivity.mGameScene) {
				clearTouchAreas();
				mGamePauseDlg.setupGamePauseMenu();
				mGameActivity.CheckAndShowAD();
			}
		}
	};

	/**
	 * Lets the intro queue wait until IsTexturesLoaded reports the last listed texture in
	 * hardware.
	 */
	TriggerCondition mStartTrigger = new TriggerCondition() {
		@Override
		public boolean satisfied() {
			return IsTexturesLoaded();
		}
	};

	private final Runnable mAddPlayerUITask = new Runnable() {
		@Override
		public void run() {
			addPlayerUI();
		}
	};

	/**
	 * Reattaches the banner layer and resets the shared modifier, so the banner slides again on
	 * every stage.
	 */
	Runnable mStageNumberRunnable = new Runnable() {

		@Override
		public void run() {
			mHUD.attachChild(mStageStartLayer);
			mStageStartModifier.reset();
			mStageStartLayer.registerEntityModifier(mStageStartModifier);
			GameActivity.sSoundPlayer.playSound(21);
		}

	};

	/**
	 * Posts to the update thread, so the main UI is attached and the state turns GAME_RUNNING from
	 * the engine's thread; the stage data starts updating only then.
	 */
	Runnable mStartRunnable = new Runnable() {

		@Override
		public void run() {
			mGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					showMainUI();
					mState = GameSceneState.GAME_RUNNING;
					mGameActivity.mStageData.updateStage();
				}
			});
		}
	};

	Runnable mShowStopeGuide = new Runnable() {
		@Override
		public void run() {
			Guide.showGuide(3);
		}
	};

	/**
	 * Moves the camera opposite to the finger at 1.2 times its travel, clamped to centres 400 to
	 * 800 with y fixed at 240. Grabbing at x 500 with the camera at 600 and dragging to 400 gives
	 * 600 - (400 - 500) * 1.2 = 720.
	 */
	private void onSceneScrolled() {
		if (mState != GameSceneState.GAME_RUNNING) {
			return;
		}
		float cameraX = mInitCameraX - (curX - mGrabbedX) * 1.2f;
		if (cameraX <= 400) {
			mCamera.setCenter(400, 240);
		} else if (cameraX >= 800) {
			mCamera.setCenter(800, 240);
		} else {
			mCamera.setCenter(cameraX, 240);
		}
	}

	/**
	 * Queues the intro on the front layer: wait for textures, show the stage banner, pause, move
	 * the camera to the enemy side at x 800, pan back to x 400, then run mStartRunnable. Children
	 * left on the HUD from the last stage are removed first.
	 */
	private void playStartShow() {
		if (mCamera.getHUD() != mHUD) {
			mCamera.setHUD(mHUD);
		}
		mHUD.detachChildren();
		EffectUtil.startQueue(mFrontBgLayer);
		EffectUtil.blockUntil(mFrontBgLayer, 2000, mStartTrigger);
		EffectUtil.delayCall(mAnimalLayer, mStageNumberRunnable, 0);
		EffectUtil.blank(mFrontBgLayer, 200);
		EffectUtil.moveCamera(mFrontBgLayer, 800, 240, 300);
		EffectUtil.moveCamera(mFrontBgLayer, 800, 240, 400, 240, 750);
		EffectUtil.delayCall(mAnimalLayer, mStartRunnable, 10);
		EffectUtil.executeQueue();
	}

	/**
	 * Detaching first lets the layer be re-added; if this scene is no longer current, the UI stays
	 * detached.
	 */
	private void showMainUI() {
		mMainUILayer.detachSelf();
		if (GameActivity.sCurrentScene != this) {
			return;
		}
		mMainUILayer.setScaleCenter(400, 240);
		isInAnimated = true;
		// slides the main UI children back to their initial positions, then adds the player cards
		TimerTask task = new TimerTask() {
			float scale = 1.5f;
			float step = 0.015f;

			@Override
			public void run() {
				for (int i = 0; i < mMainUILayer.getChildCount(); i++) {
					IEntity child = mMainUILayer.getChild(i);
					child.setPosition(child.getX(), (child.getInitialY() - 200) * scale + 200);
				}
				if (scale <= 1.0f) {
					for (int i = 0; i < mMainUILayer.getChildCount(); i++) {
						IEntity child = mMainUILayer.getChild(i);
						child.setPosition(child.getX(), child.getInitialY());
					}
					mGameActivity.runOnUpdateThread(mAddPlayerUITask);
					if (Guide.isConcerned()) {
						mGameActivity.runOnUpdateThread(mShowStopeGuide);
					}
					isInAnimated = false;
					mMineSprite.setIgnoreUpdate(false);
					cancel();
				}
				scale -= step;
			}
		};
		EffectUtil.timer.schedule(task, 0, 10);
		mHUD.attachChild(mMainUILayer);
		mHUD.registerTouchArea(mPauseIconSprite);
		mHUD.setOnSceneTouchListener(this);
	}

	@Override
	public boolean IsTexturesLoaded() {
		// Only the last entry of mTexturesAL is checked; onSwitchIn may append background and
		// guide textures before this runs.
		return mTexturesAL.get(mTexturesAL.size() - 1).isLoadedToHardware();
	}

	@Override
	public void afterSwitchIn(SmartScene scene) {
	}

	/**
	 * Attaches the current world's background variants, found at index world * variantCount + i,
	 * so with two variants world 1 uses sprites 2 and 3. Odd fort sprites go on the front layer
	 * over the units; even ones go on the scene behind them.
	 */
	protected void attachBackground() {
		mFrontBgLayer.detachChildren();
		for (int i = 0; i < GameSceneTextureMgr.mBgNameExtStrings.length; i++) {
			attachChild(mSpriteBg[GameActivity.sCurrentWorld * GameSceneTextureMgr.mBgNameExtStrings.length + i]);
		}

		for (int i = 0; i < mFortSprites.length; i++) {
			if (i % 2 == 1) {
				mFrontBgLayer.attachChild(mFortSprites[i]);
			} else {
				attachChild(mFortSprites[i]);
			}
		}
	}

	@Override
	protected void initTextureRegions() {
	}

	/**
	 * Builds the five lanes and six cost labels; label i sits at x 75i + 263, so slot 2's label is
	 * at 413.
	 */
	@Override
	protected void attachEverything() {
		mLanes = new Lane[5];
		for (int i = 0; i < 5; i++) {
			mLanes[i] = new Lane(this, i);
		}
		mRscText = new NumberSprite[6];
		for (int i = 0; i < 6; i++) {
			mRscText[i] = new NumberSprite((float) i * 75 + 237f + 26f, 392f, GameSceneTextureMgr.mMainUITexture, "mine_spend_number.png", 3, false);
		}
	}

	/**
	 * Empties the battlefield layers and resets every lane; each step is skipped if its layer or
	 * lane array has not been built.
	 */
	void cleanBattleField() {
		if (mEffectLayer != null) {
			mEffectLayer.detachChildren();
		}

		if (mMineralLayer != null) {
			mMineralLayer.detachChildren();
		}

		if (mAnimalLayer != null) {
			mAnimalLayer.detachChildren();
		}

		if (mLanes != null && mLanes.length == 5) {
			for (int i = 0; i < 5; i++) {
				mLanes[i].reset();
			}
		}
	}

	/**
	 * Detaches a unit still being dragged and removes the fireball icon on the update thread. Lane
	 * and radar highlights stay visible while guide step 4 is on screen.
	 */
	protected void clearUserUnit() {
		if (this.mUserSelUnit != null) {
			this.mUserSelUnit.detachUnit();
		}
		if (this.mUserSelFireBall != null) {
			mGameActivity.runOnUpdateThread(this.mDetachFBRunnable);
		}
		if(Guide.getCurrentStep()!=4||Guide.isHide()){
			if (mLaneHLSprite != null) {
				mLaneHLSprite.setVisible(false);
				mRadarHLSprite.setVisible(false);
			}
		}
		hideFBCircle();
	}

	/**
	 * The first half of each world's background variants is placed at x -5 and the rest at x 1014,
	 * giving a field about two screens wide. It also builds the smog, fort and explosion sprites,
	 * both dialogs and the mine animation, then the HUD widgets.
	 */
	@Override
	protected void createBGAndSprites() {
		float bgX = -5;

		mSpriteBg = new Sprite[GameSceneTextureMgr.mBgNameStrings.length * GameSceneTextureMgr.mBgNameExtStrings.length];
		for (int i = 0; i < GameSceneTextureMgr.mBgNameStrings.length * GameSceneTextureMgr.mBgNameExtStrings.length; i++) {
			if (i % GameSceneTextureMgr.mBgNameExtStrings.length < GameSceneTextureMgr.mBgNameExtStrings.length / 2) {
				mSpriteBg[i] = new Sprite(bgX, -5, GameSceneTextureMgr.mBgTextureRegion[i]);
			} else {
				mSpriteBg[i] = new Sprite(bgX + 1019, -5, GameSceneTextureMgr.mBgTextureRegion[i]);
			}
			mSpriteBg[i].setIgnoreUpdate(true);
		}

		mSmogSprites = new AnimatedSprite[8];
		for (int i = 0; i < 8; i++) {
			mSmogSprites[i] = new ComposedAnimatedSprite(sSmogX[i], sSmogY[i], GameSceneTextureMgr.mSmogTextureRegion[i]);
			mSmogSprites[i].setScale(1.3f);
		}

		mFortSprites = new ComposedAnimatedSprite[GameSceneTextureMgr.mFortTextureRegion.length];
		// Holds only four x positions, so at most four fort texture regions can be used.
		int[] fortx = new int[] { -5, -5, 1046, 1036 };

		for (int i = 0; i < mFortSprites.length; i++) {
			mFortSprites[i] = new ComposedAnimatedSprite(fortx[i], 0, GameSceneTextureMgr.mFortTextureRegion[i]);
		}

		mFortExplodeSprite = new ComposedAnimatedSprite[4];
		for (int i = 0; i < 4; i++) {
			mFortExplodeSprite[i] = new ComposedAnimatedSprite(-200, -200, (PlistComposedTextureRegion) GameSceneTextureMgr.getUnitTextureRegion(0, 41, true));
		}

		mGamePauseDlg = new GamePauseDlg(this);
		mStageCompleteDlg = new StageCompleteDlg(this);

		mMineSprite = new ComposedAnimatedSprite(80, 404, GameSceneTextureMgr.mMineRegion);
		mMineSprite.animate(180);
		createGameUI();
	}

	/**
	 * A 0.25 lead-in followed by four pairs of 0.1 steps. The first step of each pair moves the
	 * camera left by mShakeRange and up, and the second moves it right by the same range and down
	 * 2. The shake ends with y set back to 240.
	 */
	protected void createCameraShakeModifier() {
		DelayModifier[] delays = new DelayModifier[9];
		delays[0] = new DelayModifier(0.25f);
		for (int i = 0; i < 4; i++) {
			DelayModifier shake1 = new DelayModifier(0.1f, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {

					// mShakeRange keeps its value between runs: from 0 it counts 5, 4, 3, 2 in the
					// first run, and the next run goes on to 1 and wraps to 5.
					if (mShakeRange <= 1) {
						mShakeRange = 5;
					} else {
						--mShakeRange;
					}

					if (mShakeRange == 5) {
						mCameraX = mCamera.getCenterX();
						mCameraY = mCamera.getCenterY();
					}

					((SmoothCamera) mCamera).setMaxVelocity(50, 50);
					// The first pair lifts the camera by 5 and the later ones by 1; camera speed
					// is held at 50 during the jolt.
					mCamera.setCenter(mCamera.getCenterX() - mShakeRange, mCamera.getCenterY() - ((mShakeRange == 5) ? mShakeRange : 1));
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
				}

			});
			DelayModifier shake2 = new DelayModifier(0.1f, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {
					mCamera.setCenter(mCamera.getCenterX() + mShakeRange, mCamera.getCenterY() + 2);
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
					((SmoothCamera) mCamera).setMaxVelocity(1000, 1000);
				}

			});
			delays[i * 2 + 1] = shake1;
			delays[i * 2 + 2] = shake2;
		}
		mCameraShakeModifier = new SequenceEntityModifier(new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
				mCamera.setCenter(mCamera.getCenterX(), 240);
			}
		}, delays);
	}

	protected void createFortShakeModifier() {
		// Four 0.05 nudges (+5 x, -5 x, +3 y, -3 y) return to the start; six loops give 1.2
		// seconds of shaking.
		mFortShakeModifier = new LoopEntityModifier(new SequenceEntityModifier(new MoveByModifier(0.05f, 5, 0), new MoveByModifier(0.05f, -5, 0), new MoveByModifier(0.05f, 0, 3), new MoveByModifier(
				0.05f, 0, -3)), 6) {
			@Override
			public void reset() {
				super.reset();
				// reset also clears mFinished, so the single instance counts as unfinished again
				// when playDialog re-registers it.
				this.mFinished = false;
			}
		};
	}

	/**
	 * Rebuilds every layer, including the static ones shared with other scenes.
	 */
	protected void createGameUI() {
		mMainUILayer = new SmartEntity(0, 0);
		mEffectLayer = new SmartEntity(0, 0);
		mMineralLayer = new SmartEntity(0, 0);
		mFrontBgLayer = new SmartEntity(0, 0);
		mAnimalLayer = new SmartEntity(0, 0);
		mStageStartLayer = new SmartEntity(0, 0);

		mTopUILayer = new SmartSpriteGroup(GameSceneTextureMgr.mMainUITexture, 200);

		createMainUIBottom();

		this.mStageSprite = new Sprite(4f, 393f, UICommonTextureMgr.rLStage);
		this.mStageNumberSprite = new NumberSprite(29f, 425f, UICommonTextureMgr.tUICommon, "stage_number.png", 4, true);
		this.mStageStartSprite = new Sprite(0, 140, GameSceneTextureMgr.mStageStartTextureRegion);

		this.mStageStartNumberSprite = new NumberSprite(270, 140, GameSceneTextureMgr.mMainUITexture, "stage_start_number.png", 4, true);

		// The banner slides from x -100 to 230 in 0.6 s, holds for 1.9 s, and leaves to x 800 in
		// 0.3 s; the listener shows it at full alpha at the start and hides it at the end.
		MoveModifier modifierA = new MoveModifier(0.6f, -100, 230, 0, 0);
		DelayModifier modifierB = new DelayModifier(1.9f);
		MoveModifier modifierC = new MoveModifier(0.3f, 230, 800, 0, 0);
		SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {
				pEntity.setAlpha(1.0f);
				pEntity.setVisible(true);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
				pEntity.setVisible(false);
			}
		}, modifierA, modifierB, modifierC);

		this.mStageStartModifier = sequenceEntityModifier;

		this.mMineralNumberSprite = new NumberSprite(134f, 416f, GameSceneTextureMgr.mMainUITexture, "mine_number.png", 5, false);

		mCardLockSprite = new ComposedAnimatedSprite[6];
		float spaceWidth = 75f;
		float startX = 237f;
		float startY = 397f;
		for (int i = 0; i < 6; i++) {
			mCardLockSprite[i] = new ComposedAnimatedSprite((float) i * spaceWidth + startX, startY, UICommonTextureMgr.mrCardSlot.deepCopy());
		}
		mFireBallIconSprite = new Sprite(697f, 417f, GameSceneTextureMgr.mFireballIconTextureRegion);
		mFBCrystalSprite = new Sprite(752f, 434f, UICommonTextureMgr.rIconCrystalBig);
		mTotalCrystalSprite = new Sprite(690f, 386f, UICommonTextureMgr.rIconCrystal);
		mTotalCrystalSprite.setScale(0.8f);

		mTotalCrystalNumberSprite = new NumberSprite(718f, 390f, GameSceneTextureMgr.mMainUITexture, "mine_number.png", 5, true);

		mFBCrystalNumberSprite = new NumberSprite(748f, 447f, GameSceneTextureMgr.mMainUITexture, "crystal_number.png", 2, false);

		mFortIconLeftSprite = new Sprite(2f, 1f, GameSceneTextureMgr.mFortIconLeftTextureRegion);
		mFortIconRightSprite = new Sprite(720f, 1f, GameSceneTextureMgr.mFortIconRightTextureRegion);

		mFortIconLeftSprite.setScaleY(AppContext.getScaleYMakeup());
		mFortIconRightSprite.setScaleY(AppContext.getScaleYMakeup());

		mFortHealthBoxLeftSprite = new Sprite(58f, 4f, GameSceneTextureMgr.mFortHealthBoxLeftTextureRegion);
		mFortHealthBoxRightSprite = new Sprite(532f, 4f, GameSceneTextureMgr.mFortHealthBoxRightTextureRegion);

		mRadarMapSprite = new Sprite(240f, 5f, GameSceneTextureMgr.mRadarMapTextureRegion);

		mRadarViewSprite = new Sprite(275f, 4f, GameSceneTextureMgr.mRadarViewTextureRegion);
		mRadarViewSprite.setScaleY(1.02f);

		// The radar highlight fades out over one second and then hides; handleUnitDrag and
		// handleSceneScroll reset and re-register the modifier after a drop.
		mRadarHLSprite = new Sprite(240f, 8f, GameSceneTextureMgr.mRadarHLTextureRegion);
		mRadarHLSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mRadarHLModifier = new FadeOutModifier(1.0f, new IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
				pEntity.setVisible(false);
			}

		});

		createPauseButton();
		// Placed at lane 0's top (y 100) and stretched 1.5 times from its left edge;
		// handleUnitDrag moves it in steps of 58 pixels.
		mLaneHLSprite = new Sprite(0, 100, GameSceneTextureMgr.mLanesHLTextureRegion);
		mLaneHLSprite.setScaleCenter(0, 0);
		mLaneHLSprite.setScaleX(1.5f);
		mLaneHLSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		mLaneHLModifier = new FadeOutModifier(1.0f, new IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
				pEntity.setVisible(false);
			}

		});

		// The cooldown and deactive overlays for a slot share that slot's texture region and stay
		// off screen until addPlayerUI places them.
		mCoolDownSprite = new Sprite[6];
		mDeactiveSprite = new Sprite[6];
		for (int i = 0; i < 6; i++) {
			mCoolDownSprite[i] = new Sprite(-200, -200, GameSceneTextureMgr.mCoolDownTextureRegion[i]);
			mDeactiveSprite[i] = new Sprite(-200, -200, GameSceneTextureMgr.mCoolDownTextureRegion[i]);
			mCoolDownSprite[i].setScaleY(1.2f);
			mCoolDownSprite[i].setScaleX(1.04f);
			mDeactiveSprite[i].setScaleY(1.2f);
			mDeactiveSprite[i].setScaleX(1.04f);
		}
	}

	protected void createMainUIBottom() {
		// Returning false lets touches on the card bar background go on to the scene listener.
		mMainUIBottomSprite = new Sprite(0, 374, GameSceneTextureMgr.mMainUIBottomTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return false;
			}
		};
	}

	protected void createPauseButton() {
		// Press arms bClicked, and release pauses only while running with a positive stage time
		// slot. Any other event goes to handleUnitDrag with the last scene coordinates, so a drag
		// that crosses the button keeps moving.
		this.mPauseIconSprite = new Sprite(15f, 95f, GameSceneTextureMgr.mPauseIconTextureRegion) {

			boolean bClicked = false;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					bClicked = true;
				} else if (pSceneTouchEvent.isActionUp() && bClicked) {
					if (mState == GameSceneState.GAME_RUNNING && StageData.mTotalTimeSlot > 0) {
						mGameActivity.runOnUpdateThread(mPauseRunnable);
					}
				} else {
					handleUnitDrag(pSceneTouchEvent, curX, curY);
				}

				return true;
			}
		};
		this.mPauseIconSprite.setScaleY(AppContext.getScaleYMakeup());
	}

	/**
	 * Skips exceptLane and returns the first lane whose fort enemy has mPosCol of 80 or more.
	 * Otherwise it returns the lane with the largest mPosCol, keeping the earlier lane on ties, or
	 * -1 when no lane has one; for columns 30, 70 and 85 in lanes 0 to 2 it returns 2.
	 */
	public int findNextFortEnemy(int exceptLane) {
		int fortEnemyInd = -1;
		Unit fortEnemy = null;
		for (int i = 0; i < 5; i++) {
			if (i != exceptLane) {
				Unit unit = mLanes[i].getFortEnemy();
				if (unit != null) {
					if (unit.mPosCol >= 80) {
						fortEnemyInd = i;
						break;
					} else if (fortEnemy == null || unit.mPosCol > fortEnemy.mPosCol) {
						fortEnemyInd = i;
						fortEnemy = unit;
					}
				}
			}
		}
		return fortEnemyInd;
	}

	protected Sprite mUserSelFireBall;
	protected Unit mUserSelUnit;
	protected int mUserSelIndex;

	protected float mGrabbedX;
	protected boolean bGrabbed;
	protected float curX;
	protected float curY;

	protected boolean bXScrolled;

	/**
	 * Base stone cost times (1 + deployed / 8), rounded and capped at 999; a 50-stone unit with 4
	 * deployed costs 75, and with 16 deployed costs 150.
	 */
	protected int getUnitStoneCost(int index) {
		Unit unit = mGameActivity.mPlayer.getChosenCards().get(index).getUnit();

		int camp = unit.getCamp();
		int alive;
		alive = (camp == 2 ? mUnitAliveNum[index] : mUnitAliveNum[index]);
		int cost = Math.round(unit.getStoneCost() * ((float) alive / 8 + 1));
		return (cost > 999 ? 999 : cost);
	}

	/**
	 * A drag can start only above the card bar (y < 397) and becomes a scroll after 30 pixels of
	 * horizontal travel, then scrolls until release. A release below y 480 drops any selection and
	 * fades the highlights.
	 */
	protected void handleSceneScroll(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			if (curY < 397f) {
				bGrabbed = true;
				mGrabbedX = curX;
				mInitCameraX = mCamera.getCenterX();
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (bGrabbed) {
				if (bXScrolled || curX >= (mGrabbedX + 30) || curX <= (mGrabbedX - 30)) {
					bXScrolled = true;
					onSceneScrolled();
				} else {
					return;
				}
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			if (bGrabbed && bXScrolled) {
				onSceneScrolled();
			}
			bGrabbed = false;
			bXScrolled = false;

			if (curY > 480) {
				clearUserUnit();
				mLaneHLModifier.reset();
				mLaneHLSprite.registerEntityModifier(mLaneHLModifier);
				mRadarHLModifier.reset();
				mRadarHLSprite.registerEntityModifier(mRadarHLModifier);
			}
		}
	}

	/**
	 * find if user selected a valid card or fireball, drag it and drop it onto a lane
	 */
	protected void handleUnitDrag(TouchEvent pSceneTouchEvent, float x, float y) {
		// On press, clears the previous selection; the card bar spans x 237 to 790 and y 397 to
		// 480.
		if (pSceneTouchEvent.isActionDown()) {
			mUserSelUnit = null;
			mUserSelFireBall = null;

			if (x >= 237 && x <= 790 && y >= 397f && y < 480f) {
				ArrayList<Card> list = mGameActivity.mPlayer.getChosenCards();

				if (list == null || list.size() == 0) {
					return;
				}

				for (int i = 0; i < list.size(); i++) {
					int cost = getUnitStoneCost(i);

					// Slot i covers x 237 + 75i to 312 + 75i, so a press at x 400 hits slot 2. It
					// picks a card only if its cooldown is idle, the stone is affordable and the
					// guide has reached step 4.
					if (mGameActivity.mPlayer.getChosenCards() != null && x >= 237f + (i * 75f) && x < 237f + ((i + 1) * 75f)) {
						if (mCDScaleAtModifier[i] != null && (mCDScaleAtModifier[i].isFinished() || mCDScaleAtModifier[i].getSecondsElapsed() <= 0.0f)
								&& mGameActivity.mPlayer.getResource() >= cost && Guide.getCurrentStep() >= 4) {

							// Drags a deep copy, so the card keeps its template unit; camp 0 units
							// are drawn at the finger and others 50 left and 25 up.
							mUserSelUnit = (mGameActivity.mPlayer.getChosenCards().get(i)).getUnit().deepCopy();
							if (mUserSelUnit.getCamp() == 0) {
								mUserSelUnit.setSpritePos(x, y);
							} else {
								mUserSelUnit.setSpritePos(x - 50, y - 25);
							}
							mUserSelUnit.setAlive(true);
							mUserSelUnit.attachToScene(mMainUILayer);
							mUserSelIndex = i;
							mUserSelUnit.setSelectedLink(i);
							break;
						}
					}
				}
				// The fireball icon is taken only when no card was picked; its index, card count +
				// 1, is past every cooldown slot, so a fireball drop restarts no cooldown.
				if (x >= 695f && x <= 790f) {
					if (Player.getCrystals() >= getFBCrystal() && this.mUserSelUnit == null) {
						mUserSelFireBall = new Sprite(x - 44, y - 50, GameSceneTextureMgr.mFireballIconTextureRegion);
						mMainUILayer.attachChild(mUserSelFireBall);
						mUserSelIndex = mGameActivity.mPlayer.getChosenCards().size() + 1;
					}
				}
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (mUserSelUnit != null) {
				if (mUserSelUnit.getCamp() == 0) {
					mUserSelUnit.setSpritePos(x, y);
				} else {
					mUserSelUnit.setSpritePos(x - 50, y - 25);
				}
			} else if (mUserSelFireBall != null) {
				mUserSelFireBall.setPosition(x - 44, y - 50);
			} else {
				return;
			}

			for (int i = 0; i < 5; i++) {
				// Lane i spans y 100 + 58i to 158 + 58i, so y 250 falls in lane 2 (216 to 274).
				// The radar highlight always follows, and the lane highlight follows unless guide
				// step 4 is showing.
				if (y > 100f + (float) i * 58 && y < 100f + (float) (i + 1) * 58) {
					if (Guide.getCurrentStep() != 4 || Guide.isHide()) {
						mLaneHLSprite.setPosition(0, 100 + i * 58);
						mLaneHLSprite.setAlpha(1.0f);
						mLaneHLSprite.setVisible(true);
					}
					mRadarHLSprite.setPosition(240, RADAR_LANE_START_Y + i * 10);
					mRadarHLSprite.setAlpha(1.0f);
					mRadarHLSprite.setVisible(true);
					
					if (mUserSelFireBall != null) {
						mLanes[i].showFBCircle(true);
					}
				} else {
					mLanes[i].showFBCircle(false);
				}
			}
			// Above the lanes or over the card bar, the highlights are hidden, except while guide
			// step 4 is showing.
			if (y < 100 || (y > 390f && (Guide.getCurrentStep() != 4 || Guide.isHide()))) {
				mLaneHLSprite.setVisible(false);
				mRadarHLSprite.setVisible(false);
			}

		} else if (pSceneTouchEvent.isActionUp()) {
			if (mUserSelUnit != null) {
				if (mUserSelUnit.getCamp() == 0) {
					mUserSelUnit.setSpritePos(x, y);
				} else {
					mUserSelUnit.setSpritePos(x - 50, y - 25);
				}
			} else if (mUserSelFireBall != null) {
				mUserSelFireBall.setPosition(x - 44, y - 50);
			} else {
				return;
			}
			for (int i = 0; i < 5; i++) {
				// the first lane also accepts drops slightly above it
				if (mUserSelUnit != null && y > (i == 0 ? 60 : 100) + i * 58 && y < 100 + (i + 1) * 58) {
					if (Guide.getCurrentStep() == 4 && !Guide.isHide()) {
						if (!mLaneHLSprite.contains(x, y)) {
							break;
						}
					} else {
						mLaneHLSprite.setPosition(0, 100 + i * 58);
					}
					mRadarHLSprite.setPosition(240, RADAR_LANE_START_Y + i * 10);
					mUserSelUnit.setPos(0, i, mLanes[i]);
					mLanes[i].addUnit(mUserSelUnit, 0);
					mUserSelUnit.detachFromScene(mMainUILayer);
					// The unit moves from the UI layer to the lane's biped layer for camp 0 or
					// quad layer otherwise.
					mUserSelUnit.attachToScene(mUserSelUnit.getCamp() == 0 ? mLanes[i].mBipedLayer : mLanes[i].mQuadLayer);
					mUserSelUnit.updateRadarPosition();
					mUserSelUnit.flashRadarPoint();

					int cost = getUnitStoneCost(mUserSelUnit.getSelectedLink());
					mGameActivity.mPlayer.updateResource(-cost);
					mUnitAliveNum[mUserSelUnit.getSelectedLink()]++;
					if (Guide.getCurrentStep() == 4) {
						Guide.hide();
					}
					updateCDBoxes();
					updateTotalMineral();

					if (mUserSelIndex < mCDScaleAtModifier.length) {
						mCDScaleAtModifier[mUserSelIndex].reset();
						mCoolDownSprite[mUserSelIndex].setVisible(true);
						mCoolDownSprite[mUserSelIndex].registerEntityModifier(mCDScaleAtModifier[mUserSelIndex]);
					}
					mUserSelUnit = null;
					break;
				} else if (mUserSelFireBall != null && y > 100 + i * 58 && y < 100 + (i + 1) * 58) {
					mLaneHLSprite.setPosition(0, 100 + i * 58);
					mRadarHLSprite.setPosition(240, RADAR_LANE_START_Y + i * 10);
					mUserSelFireBall.detachSelf();

					mLanes[i].startFireball();
					Player.changeCrystals(-getFBCrystal());
					updateTotalCrystalText();
					mUserSelFireBall = null;
					mLanes[i].showFBCircle(false);
				}
			}
			// Whatever was not dropped is still referenced and is detached here; a dropped unit
			// was set to null above and stays in its lane.
			this.clearUserUnit();
			if (Guide.getCurrentStep() != 4 || Guide.isHide()) {
				mLaneHLModifier.reset();
				mLaneHLSprite.registerEntityModifier(mLaneHLModifier);
			}
			mRadarHLModifier.reset();
			mRadarHLSprite.registerEntityModifier(mRadarHLModifier);
		}
	}

	void hideFBCircle() {
		if (mLanes != null && mLanes.length == 5) {
			for (int i = 0; i < 5; i++) {
				mLanes[i].showFBCircle(false);
			}
		}
	}

	/**
	 * Also removes HUD touch areas and the HUD scene listener, so HUD input stops until showMainUI
	 * restores it.
	 */
	protected void hideMainUI() {
		mMainUILayer.detachSelf();
		mHUD.clearTouchAreas();
		mHUD.setOnSceneTouchListener(null);
	}

	/**
	 * Lanes are layered with the fireball circles first, then the right-side layers, then the left
	 * ones. The four big layers are attached in the order mineral, animal, effect, front, which is
	 * their drawing order.
	 */
	void initBattlefield(StageData stageData) {
		mEffectLayer.detachChildren();
		mMineralLayer.detachChildren();
		mAnimalLayer.detachChildren();

		if (mLanes != null && mLanes.length == 5) {
			for (int i = 0; i < 5; i++) {
				mLanes[i].reset();
				mLanes[i].showFBCircle(false);
				for (int k = 0; k < 4; k++) {
					mAnimalLayer.attachChild(mLanes[i].mFireballCircleSprite[k]);
				}
				mAnimalLayer.attachChild(mLanes[i].mBipedLayerRight);
				mAnimalLayer.attachChild(mLanes[i].mQuadLayerRight);
				mAnimalLayer.attachChild(mLanes[i].mBipedLayer);
				mAnimalLayer.attachChild(mLanes[i].mQuadLayer);
			}
		}
		attachChild(mMineralLayer);
		attachChild(mAnimalLayer);
		attachChild(mEffectLayer);
		attachChild(mFrontBgLayer);
	}

	/**
	 * Each frame, every lane is updated, and guide step 3, once hidden, becomes the drag hint as
	 * soon as a lane holds a unit. While running, it moves the radar view and checks the outcome
	 * once total time passes 10; a win is checked before a loss.
	 */
	private class gameSceneUpdateHandler implements IUpdateHandler {
		@Override
		public void onUpdate(float delta) {

			for (int i = 0; i < 5; i++) {
				if ((Guide.getCurrentStep() == 3) && Guide.isHide() && mLanes[i].hasUnit()) {
					playDragGuide(i);
				}
				mLanes[i].onUpdata();
			}

			if (mState == GameSceneState.GAME_RUNNING) {
				if (!isInAnimated) {
					// Maps the camera centre onto the radar: centre 400 gives x 276 and centre 800
					// gives 356.
					mRadarViewSprite.setPosition((mCamera.getCenterX() - 400f) / 5f + 276f, 4);
				}
				if (StageData.getTotalTime() > 10 && mEnemy.lost()) {
					GameActivity.sSoundPlayer.pauseBGMusic();
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(2);
					mState = GameSceneState.GAME_PASS;
					clearTouchAreas();
					clearUserUnit();

					int basecoin = Player.getLastStageCoins();
					Player.sLastStageReward[0] = basecoin;
					// On a win, the kill reward is the coin speed times 80, and the health reward
					// scales it by the player's fort health ratio: speed 1.5 and ratio 0.75 give
					// 120 + 90 coins on top of the base coins.
					int killcoin = ((int) (StageDataConstants.getCoinIncrSpeed(GameActivity.sCurrentStage) * 80f));
					Player.sLastStageReward[2] = killcoin;

					Fort player = mGameActivity.mPlayer.getFort();
					float ratio = (player.getHealth() / player.getInitHealth());
					int healthcoin = (int) (killcoin * ratio);
					Player.sLastStageReward[1] = healthcoin;

					killcoin += healthcoin;

					Player.updateLastStageCoins(killcoin);
					Player.changeCoins(basecoin + killcoin);
					Player.sLastStageReward[3] = Player.getLastStageCoins();

					int basecrystal = getBaseCrystal(GameActivity.sCurrentStage);
					Player.sLastStageReward[5] = basecrystal;

					// At or above half health, the bonus is (ratio - 0.5) * 2 * base + 1, capped
					// at base: base 3 at ratio 0.8 gives 1 + 1 = 2, and full health gives 3.
					if (ratio >= 0.5f) {
						int healthcrystal = Math.min((int) ((ratio - 0.5f) / (1f / 2f) * basecrystal) + 1, basecrystal);
						Player.sLastStageReward[4] = healthcrystal;
						basecrystal += healthcrystal;
					}

					Player.setLastStageCrystals(basecrystal);
					Player.changeCrystals(basecrystal);
					Player.sLastStageReward[6] = Player.getLastStageCrystals();

					// Both counters advance after the old stage is recorded as passed; every tenth
					// stage (new stage 11, 21 and so on) clears the shop goods.
					++mGameActivity.mStageData.mStage;
					CCPrefs.setLevelPassed(mGameActivity, 0, GameActivity.sCurrentStage);
					GameActivity.sCurrentStage++;

					Player.updatePlayerExp(5);

					if ((mGameActivity.mStageData.mStage - 1) % 10 == 0) {
						mGameActivity.mShopScene.clearGoods();
						if (GameActivity.sCurrentStage > 10) {
							CCPrefs.setNewChecked(mGameActivity, false);
						}
					}

					playDialog(true);
				} else if (StageData.getTotalTime() > 10 && mGameActivity.mPlayer.lost()) {

					int basecoin = Player.getLastStageCoins();

					// A loss pays half the kill reward scaled by the damage done, (1 - enemy
					// ratio); if any kill was made it adds the reward times min(time / 150, 1). A
					// reward of 60 with the enemy at 0.4 and time 75 gives 36 + 30 = 66.
					int killcoin = ((int) (StageDataConstants.getCoinIncrSpeed(GameActivity.sCurrentStage) * 80f / 2));

					Fort enemy = mEnemy.getFort();

					float ratio = (enemy.getHealth() / enemy.getInitHealth());
					int healthcoin = (int) ((1.0f - ratio) * killcoin);
					if (Player.getLastStageKill() > 0) {
						float life = StageData.getTotalTime() / 150f;
						healthcoin += (int) (killcoin * (life > 1.0f ? 1.0f : life));
					}

					Player.updateLastStageCoins(healthcoin);
					Player.changeCoins(basecoin + healthcoin);
					int basecrystal = getBaseCrystal(GameActivity.sCurrentStage);
					if (Player.getLastStageKill() > 0) {
						// With kills, t = min(time - 60, 120) and a roll of 0 to 1200: below t
						// keeps full crystals, below 3t halves, from 9t on gives none, and
						// otherwise quarters. For time 180, rolls 120 to 359 halve, 360 to 1079
						// quarter and 1080 or more give none; under 60 seconds t is negative, so
						// the result is always none.
						int timeAfter = StageData.getTotalTime() - 60;
						timeAfter = Math.min(timeAfter, 120);
						int rand = MathUtils.random(0, 1200);

						if (rand >= timeAfter) {
							if (rand < timeAfter * 3) {
								basecrystal /= 2;
								if (basecrystal == 0) {
									basecrystal = 1;
								}
							} else if (rand >= timeAfter * 9) {
								basecrystal = 0;
							} else {
								basecrystal /= 4;
								if (basecrystal == 0) {
									basecrystal = 1;
								}
							}
						}
					} else {
						basecrystal = 0;
					}
					if (basecrystal > 0) {
						Player.setLastStageCrystals(basecrystal);
						Player.changeCrystals(basecrystal);
					} else {
						Player.setLastStageCrystals(0);
					}
					GameActivity.sSoundPlayer.pauseBGMusic();
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(3);
					mState = GameSceneState.GAME_FAIL;
					clearTouchAreas();
					clearUserUnit();
					playDialog(false);
				}
				// Below half health, the fort sprites switch to tile 1 and four smog animations
				// start; the first smog sprite's parent check keeps them from being attached
				// twice. The enemy uses smog 4 to 7 and the player smog 0 to 3.
				if (mEnemy.getFort().getHealth() < mEnemy.getFort().getInitHealth() * 0.5f) {

					mFortSprites[2].setCurrentTileIndex(1);
					mFortSprites[3].setCurrentTileIndex(1);
					if (!mSmogSprites[4].hasParent()) {
						for (int i = 0; i < 4; i++) {
							mEffectLayer.attachChild(mSmogSprites[i + 4]);

							mSmogSprites[i + 4].animate(40 + i * 10);
						}

					}
				}
				if (mGameActivity.mPlayer.getFort().getHealth() < mGameActivity.mPlayer.getFort().getInitHealth() * 0.5f) {
					mFortSprites[0].setCurrentTileIndex(1);
					mFortSprites[1].setCurrentTileIndex(1);
					if (!mSmogSprites[0].hasParent()) {
						for (int i = 0; i < 4; i++) {
							mEffectLayer.attachChild(mSmogSprites[i]);
							mSmogSprites[i].animate(40 + i * 10);
						}
					}
				}

			}
		}

		@Override
		public void reset() {
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed during stage setup (time slot not positive) or while dragging. While
		// running, the HUD touch areas are cleared at once and the game pauses; in any other state
		// it returns to unit selection.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (StageData.mTotalTimeSlot <= 0 || mUserSelUnit != null || mUserSelFireBall != null) {
				return true;
			}
			if (mState == GameSceneState.GAME_RUNNING) {
				mState = GameSceneState.GAME_PAUSE;
				mHUD.clearTouchAreas();
				mGameActivity.runOnUpdateThread(mPauseRunnable);
			} else {
				mGameActivity.runOnUpdateThread(mUnitSelRunnable);
			}
			return true;
		}
		return false;
	}

	/**
	 * Does nothing unless this scene is active and the stage has started; it pauses only a running
	 * game, but always hides the ad and freezes the mine animation.
	 */
	public void onPause() {
		if (mGameActivity.getEngine().getScene() != this) {
			return;
		}
		if (StageData.mTotalTimeSlot <= 0) {
			return;
		}
		if (mState == GameSceneState.GAME_RUNNING) {
			mState = GameSceneState.GAME_PAUSE;
			mGameActivity.runOnUpdateThread(mPauseRunnable);
		}
		mGameActivity.CheckAndHideAD();
		mMineSprite.setIgnoreUpdate(true);
	}

	/**
	 * Sends scene touches to the pause dialog while paused and to this scene otherwise, and drops
	 * any drag in progress. The ad is shown from the update thread only if the scene is still
	 * current, not running and started when the post runs.
	 */
	public void onResume() {

		if (mState == GameSceneState.GAME_PAUSE) {
			setOnSceneTouchListener(mGamePauseDlg);
		} else {
			setOnSceneTouchListener(this);
		}
		clearUserUnit();
		if (mGameActivity.getEngine().getScene() != this) {
			return;
		}
		if (mState == GameSceneState.GAME_RUNNING) {
			return;
		}
		if (StageData.mTotalTimeSlot <= 0) {
			return;
		}

		mGameActivity.runOnUpdateThread(new Runnable() {
			public void run() {
				if (mGameActivity.getEngine().getScene() != GameActivity.mGameScene) {
					return;
				}
				if (mState == GameSceneState.GAME_RUNNING) {
					return;
				}
				if (StageData.mTotalTimeSlot <= 0) {
					return;
				}
				mGameActivity.CheckAndShowAD();
			}
		});

	}

	Runnable mDetachFBRunnable = new Runnable() {

		@Override
		public void run() {
			if (mUserSelFireBall != null) {
				mUserSelFireBall.detachSelf();
				mUserSelFireBall = null;
			}
		}
	};
	/**
	 * Cycled by the camera shake between 5 and 1; 0 before the first shake.
	 */
	protected int mShakeRange = 0;

	/*
	 * trigger when user touched the scene
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Any touch dismisses guide step 3, and coordinates are stored before the state check so
		// the pause button's drag forwarding sees them.
		if (Guide.getCurrentStep() == 3) {
			Guide.hide();
		}
		curX = pSceneTouchEvent.getX();
		curY = pSceneTouchEvent.getY();
		
		if(mState != GameSceneState.GAME_RUNNING){
			return false;
		}

		// Drag runs before scroll for the same event, and both share curX and curY.
		handleUnitDrag(pSceneTouchEvent, curX, curY);
		handleSceneScroll(pSceneTouchEvent);

		return true;
	}

	@Override
	public boolean onSwitchIn(SmartScene scene) {

		// Removes every world's background textures from the list and adds back only the current
		// world's, then adds or removes the guide texture as the guide needs.
		for (int i = 0; i < GameSceneTextureMgr.mBgNameStrings.length; i++) {
			for (int j = 0; j < GameSceneTextureMgr.mBgNameExtStrings.length; j++) {
				BitmapTextureAtlas bta = GameSceneTextureMgr.mBgTexture[i * GameSceneTextureMgr.mBgNameExtStrings.length + j];
				mTexturesAL.remove(bta);
			}
		}
		for (int j = 0; j < GameSceneTextureMgr.mBgNameExtStrings.length; j++) {
			mTexturesAL.add(GameSceneTextureMgr.mBgTexture[GameActivity.sCurrentWorld * GameSceneTextureMgr.mBgNameExtStrings.length + j]);
		}
		if (Guide.shouldLoadTexture(this)) {
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		} else if (UICommonTextureMgr.getGuideTexture() != null) {
			mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		return super.onSwitchIn(scene);
	}

	@Override
	protected void initTextures() {
		
		// The list is the texture manager's own list object, so onSwitchIn's additions and
		// removals change it too.
		mTexturesAL = GameSceneTextureMgr.mTexturesAL;
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(GameDlg.tGameDlg);

	}

	@Override
	public void onSwitchOut(SmartScene scene) {
		// Recentres the camera directly, without smoothing, stops the per-frame handler and stage
		// timer, and reloads guide steps up to 5.
		this.hideMainUI();
		mHUD.detachChildren();
		((SmoothCamera) mCamera).setCenterDirect(400, 240);
		unregisterUpdateHandler(mIUpdateHandler);
		Player.changeCoins(0);
		mGameActivity.mStageData.stopTimer();
		if(Guide.getCurrentStep()<=5){
			Guide.reloadStep();
		}
	}

	/**
	 * A guide still before step 5 is moved on to step 5 and hidden; progress is saved only on a
	 * win. The queue turns the camera to the losing fort (x 800 for the enemy, 400 for the
	 * player), shakes its front sprite, sets both of its sprites to tile 2, explodes it, then
	 * opens the dialog.
	 */
	protected void playDialog(final boolean playerWin) {
		if(Guide.getCurrentStep()<5){
			Guide.jump(4);
			Guide.showGuide(5);
			Guide.hide();
			if(playerWin){
				Guide.saveProgress();
			}
		}
		EffectUtil.startQueue(mAnimalLayer);
		EffectUtil.moveCamera(mAnimalLayer, playerWin ? 800 : 400, 240, 650);
		EffectUtil.delayCall(mAnimalLayer, new Runnable() {
			@Override
			public void run() {
				// Unregistering before reset keeps the shared shake modifier from being registered
				// twice on that sprite.
				mFortSprites[playerWin ? 3 : 1].unregisterEntityModifier(mFortShakeModifier);
				mFortShakeModifier.reset();
				mFortSprites[playerWin ? 3 : 1].registerEntityModifier(mFortShakeModifier);
			}
		}, 500);
		EffectUtil.delayCall(mAnimalLayer, new Runnable() {
			@Override
			public void run() {
				playFortExplode(!playerWin);
			}
		}, 1200);
		EffectUtil.delayCall(mAnimalLayer, new Runnable() {
			@Override
			public void run() {
				GameActivity.sSoundPlayer.playSound(12);
				mFortSprites[playerWin ? 2 : 0].setCurrentTileIndex(2);
				mFortSprites[playerWin ? 3 : 1].setCurrentTileIndex(2);
			}
		}, 1000);
		EffectUtil.delayCall(mAnimalLayer, mSetupDlgTask, 500);

		EffectUtil.executeQueue();
	}
	
	/**
	 * Shows guide step 4 for the lane that received a unit. The hand targets the lane centre, 100
	 * + (i + 0.5) * 58, so lane 2 gives 245; each move lasts distance / 150 and then moves back up
	 * by the same distance, looping with count -1 as passed.
	 */
	public void playDragGuide(final int laneIndex) {
		if ((Guide.getCurrentStep() == 3) && Guide.isHide()) {
			synchronized (Guide.class) {
				if ((Guide.getCurrentStep() == 3) && Guide.isHide()) {
					AppContext.getActivity().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							Guide.showGuide(4);
							float toY = 100 + (laneIndex + 0.5f) * 58;
							float dy = Guide.instance.sHand.getY() - toY;
							float delay = dy / 150;
							AcceleratedMoveModifier amm = new AcceleratedMoveModifier(Guide.instance.sHand.getX(), toY, delay, 50);
							LoopModifier loop = new LoopModifier(new SeqModifier(amm, new MoveByModifier(delay, 0, dy)), -1);
							Guide.instance.sHand.registerEntityModifier(loop);
							GameActivity.mGameScene.mLaneHLSprite.setPosition(0, 100 + laneIndex * 58);
							GameActivity.mGameScene.mLaneHLSprite.setAlpha(1.0f);
							GameActivity.mGameScene.mLaneHLSprite.setVisible(true);
						}
					});
				}
			}
		}
	}

	/**
	 * Defers the stage complete dialog to the update thread, since the EffectUtil queue calls it.
	 */
	Runnable mSetupDlgTask = new Runnable() {
		@Override
		public void run() {
			mGameActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mStageCompleteDlg.setupLevelCompleteMenu();
				}
			});
		}
	};

	/**
	 * player selects smog positions 0 to 3 (left fort), otherwise 4 to 7. Each sprite is offset by
	 * up to 5 pixels, waits a random 0 to 1 second, then plays a sound and animates once at 42 ms
	 * a frame before hiding.
	 */
	protected void playFortExplode(boolean player) {
		int base = player ? 0 : 4;
		for (int j = 0; j < 4; j++) {
			int x = MathUtils.random(-5, 5);
			int y = MathUtils.random(-5, 5);
			mFortExplodeSprite[j].setPosition(x + sSmogX[base + j], y + sSmogY[base + j]);
			mFortExplodeSprite[j].setVisible(false);
			mFrontBgLayer.attachChild(mFortExplodeSprite[j]);
			DelayModifier delay = new DelayModifier(MathUtils.random(0, 1000) / 1000f, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> iModifier, IEntity pEntity) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> iModifier, IEntity pEntity) {
					GameActivity.sSoundPlayer.playSound(22);
					pEntity.setVisible(true);
					((AnimatedSprite) pEntity).animate(42, false, new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
							pAnimatedSprite.setVisible(false);
						}
					});

				}
			});
			mFortExplodeSprite[j].registerEntityModifier(delay);
		}
	}

	@Override
	protected void registerHandlers() {
		// Unregistering first keeps a repeated stage from running the update handler twice per
		// frame.
		unregisterUpdateHandler(mIUpdateHandler);
		registerUpdateHandler(mIUpdateHandler);
		setOnSceneTouchListener(this);
		setOnAreaTouchListener(this);
	}

	@Override
	protected void registerTouchAreas() {
	}

	/**
	 * Sets the state to GAME_PAUSE so touches and outcome checks stay idle during setup. The Enemy
	 * is created before the intro because addPlayerUI and the update handler use it. Forts are set
	 * back to tile 0 and the alive counts to zero before playStartShow queues the intro.
	 */
	public void startNextStage() {
		mGameActivity.mStageData.stopTimer();
		mState = GameSceneState.GAME_PAUSE;
		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		mGameActivity.CheckAndHideAD();
		detachChildren();
		clearTouchAreas();
		attachBackground();
		hideMainUI();
		initBattlefield(mGameActivity.mStageData);
		mEnemy = new Enemy(this, mGameActivity.mStageData);
		mGameActivity.mPlayer.reset();
		addGameMenuSprites();
		for (int i = 0; i < 6; i++) {
			mUnitAliveNum[i] = 0;
		}
		registerHandlers();
		GameActivity.mCurrentScore = 0;
		mUserSelUnit = null;
		mUserSelFireBall = null;
		for (int i = 0; i < mFortSprites.length; i++) {
			mFortSprites[i].setCurrentTileIndex(0);
		}
		playStartShow();
	}

	/**
	 * Refreshes each slot's cost label and dims slots the player cannot afford; every slot stays
	 * dimmed before guide step 4.
	 */
	public void updateCDBoxes() {
		ArrayList<Card> list = mGameActivity.mPlayer.getChosenCards();
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			if (list != null) {
				int cost = getUnitStoneCost(i);
				this.mRscText[i].setNumberDirect(cost);
				if (mGameActivity.mPlayer.getResource() < cost || (Guide.getCurrentStep()<4)) {
					mDeactiveSprite[i].setVisible(true);
				} else {
					mDeactiveSprite[i].setVisible(false);
				}
			}
		}
	}

	/**
	 * Every tenth call builds the m:ss text from counter / 10, so 75 becomes 1:15 and 5 becomes
	 * 0:05, and zeroes the sound counters. Each call adds mineralsPerMin / 600, so 600 calls add
	 * one full mineralsPerMin.
	 */
	public void updateGameScene(int counter) {
		int now = counter / 10;
		int counter10 = counter % 10;
		if (counter10 == 0) {
			mStringBuffer.setLength(0);
			mStringBuffer.append(now / 60).append(':');
			if (now % 60 < 10) {
				mStringBuffer.append("0");
			}
			mStringBuffer.append(now % 60);
			if (now == 12 && Guide.getCurrentStep() == 3) {
				Guide.hide();
			}
		}
		updateTotalCrystalText();
		mGameActivity.mPlayer.updateResource(mGameActivity.mPlayer.getMineralsPerMin() / 600f);
		updateCDBoxes();
		updateTotalMineral();

		if (counter10 == 0) {
			sAttackSoundCount = 0;
			sDieSoundCount[0] = 0;
			sDieSoundCount[1] = 0;
			sDieSoundCount[2] = 0;
		}
	}

	/**
	 * Creates the label on first use with room for 6 characters; two-digit levels start at x 164
	 * and single digits 10 pixels further right.
	 */
	protected void updateRscLv() {
		if (mRscLvText == null) {
			mRscLvText = new ChangeableText(164, 398, GameSceneTextureMgr.mFontRsc, "Lv.1", 6);
		}
		mRscLvText.setText(AppContext.getString(R.id.gdt_base_okBtn,
				mGameActivity.mPlayer.getMineralsLevel()));
		if (mGameActivity.mPlayer.getMineralsLevel() >= 10) {
			mRscLvText.setPosition(164, 398);
		} else {
			mRscLvText.setPosition(174, 398);
		}
	}

	public void updateTotalCrystalText() {
		mTotalCrystalNumberSprite.setNumberDirect(Player.getCrystals());
	}

	protected void updateTotalMineral() {
		mMineralNumberSprite.setNumberDirect((int) mGameActivity.mPlayer.getResource());
	}

	/**
	 * Indices 0 to 3 sit around the left fort and 4 to 7 around the right one; playFortExplode
	 * reuses them.
	 */
	int[] sSmogX = new int[] { -20, -50, -50, -20, 1080, 1060, 1080, 1060 };
	int[] sSmogY = new int[] { 0, 90, 190, 290, -10, 300, 80, 180 };

	/**
	 * Static sound counters zeroed every tenth updateGameScene call; sDieSoundCount has three
	 * slots.
	 */
	public static int sAttackSoundCount;
	public static int[] sDieSoundCount;

	/**
	 * Static sprite group over the main UI texture, with capacity 200 as passed, holding the radar
	 * map, the view window and the radar highlight.
	 */
	public static SmartSpriteGroup mTopUILayer;
}
