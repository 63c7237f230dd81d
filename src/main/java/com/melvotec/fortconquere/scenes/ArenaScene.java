/*
 * Runs one arena battle, as an AndEngine scene, between the player's chosen cards and an
 * opponent's cards delivered through receiveNetworkData. startBattle lays out the player's cards,
 * shows a loading circle and calls ArenaAgent.requestBattle. The answer arrives through
 * receiveNetworkData or receiveNetworkError, which post the scene work to the update thread; that
 * work lays out the enemy cards or shows a retry/cancel panel. Pressing start seats both sides,
 * plays a V/S animation, then loops turns: attack sprites fly, bothSideBeAttacked settles the
 * front cards' fight, health-bar callbacks spin out the dead card and reseat the rest, and the
 * next turn starts once the new front card is seated. mCurrentAttackStep moves from PREPARING
 * through DATA_RECEIVED and BATTLE to WIN or LOSE, after which a delayed result dialog appears;
 * modifier objects are built once and reset on every reuse.
 */
package com.melvotec.fortconquere.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.LoadingCircle;
import com.melvotec.fortconquere.kits.ArenaAgent;
import com.melvotec.fortconquere.layer.ComfirmDlg;
import com.melvotec.fortconquere.layer.GameDlg;
import com.melvotec.fortconquere.stages.StageDataConstants;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.Unit;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.DelayCallModifier;
import com.welmerel.logicbox.R;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationByModifier;
import org.anddev.andengine.entity.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Apart from the setup overrides, nearly every entry point returns early unless this is the
 * engine's current scene, and battle callbacks also return once mCurrentAttackStep is STEP_WIN or
 * STEP_LOSE, so modifier and health-bar callbacks still pending from a finished or abandoned
 * battle change nothing.
 */
public class ArenaScene extends ButtonSupportScene {
	/**
	 * The activity is kept in mGameActivity for asset loading, engine scene checks and posting
	 * runnables to the update thread.
	 */
	public ArenaScene(GameActivity activity) {
		super(activity);
		mGameActivity = activity;
	}

	public GameActivity mGameActivity;
	@Override
	public boolean IsTexturesLoaded() {
		return false;
	}

	protected Sprite     mFortIconLeftSprite, mFortIconRightSprite;
	protected ArrayList<Card> mEnemyCards, mPlayerCards; 
	/**
	 * Sums of the current health of living cards on each side, recomputed by updateLeftHealthBar
	 * and updateRightHealthBar after every exchange; checkWinLose ends the battle once either is
	 * zero or below.
	 */
	protected float mEnemyHP, mPlayerHP;
	/**
	 * Totals of the initial health of each side's cards as returned by attachPlayerCards; the
	 * current sums start from these.
	 */
	protected float mEnemyTotalHP, mPlayerTotalHP;
	protected String mEnemyInfoRight, mPlayerInfoLeft;
	/**
	 * Set by receiveNetworkData; attachPlayersInfo shows at most its first 12 characters.
	 */
	public String mEnemyName;
	protected int mEnemyLevel;
	protected ChangeableText mEnemyText, mPlayerText;
	
	//resources
	protected static PlistTexture mArenaTexture;

	protected TextureRegion     mBgTextureRegion;
	protected SpriteBackground  mSpriteBackground;
	
	//battle start
	protected BitmapTextureAtlas mArenaBgTexture, 
	mFontErrorTextureAtlas, 
	mFontWhiteTextureAtlas,  mFontGreenTextureAtlas;
	protected static BitmapTextureAtlas mFontInfoTexture;
	protected ComposedAnimatedButton mBattleStartButton , mRetryButton, mCancelButton;
	protected PlistComposedTextureRegion mBattleStartTR, mCancelTR, mRetryTR;
	protected static Font  mFontPlayerInfo, mFontWhite, mFontGreen;
	protected TextureRegion mBattleEyeTR, mVTextureRegion, mSTextureRegion;
	protected Sprite mBattleEyeSprite, mVSprite, mSSprite;
	
	//card attack
	protected BaseSprite      mLeftAttackSprite, mRightAttackSprite, mLeftExplodeSprite, mRightExplodeSprite;
	
	/**
	 * Built once per side in createOneSideModifiers and reused every turn: callers reset a
	 * modifier before registering it again, and one instance can drive only one entity at a time.
	 */
	protected IEntityModifier mLeftAttackModifiers, mRightAttackModifiers,
		mLeftColorModifiers, mRightColorModifiers, 
		mLeftBeAttackedModifiers, mRightBeAttackedModifiers;
	
	protected IEntityModifier mLeftDeadModifier, mRightDeadModifier;
	/**
	 * Indexed [card count - 1][card position]; row n holds n + 1 seat-in sequences, filled by
	 * createOneSideSeatModifiers.
	 */
	protected IEntityModifier [][] mLeftSeatModifiers, mRightSeatModifiers;
		//showVS & Start
	protected ScaleAtModifier mVScaleAtModifier, mSScaleAtModifier;
	
	protected Font mFontError;
	//network error
	protected ChangeableText mErrorText;
	protected TextureRegion mErrorIconTR;
	protected Sprite mErrorIconSprite;
	
	
	//dlg
	protected ArenaCompleteDlg mArenaCompleteDlg;
	//layers
	protected SmartEntity mAttackEffectLayer;
	
	//animated sprites
	protected PlistComposedTextureRegion mAttackExplodeTR;
	public static boolean bArenaFinished;
	
	
	/**
	 * Battle phases held in mCurrentAttackStep: PREPARING until the opponent data is accepted,
	 * DATA_RECEIVED while the start button waits, BATTLE from the button press, and WIN or LOSE
	 * once checkWinLose decides.
	 */
	protected final int STEP_PREPARING = 0, STEP_DATA_RECEIVED = 1, STEP_BATTLE = 2, STEP_WIN = 3, STEP_LOSE = 4;
	
	/**
	 * Top-left positions of cards laid out on the left, indexed [count - 1][i] for count cards;
	 * the right side mirrors x as 800 - x - scaled width. For two cards, the second sits at (75,
	 * 296).
	 */
	protected final int CARD_POS_LEFT[][][] = {
			{{55, 122}},
			{{75, 34}, {75, 296}},
			{{162, 34}, {31, 158}, {162, 296}},
			{{193, 9}, {37, 75}, {37, 252}, {193, 307}},
			{{236, 10}, {11, 10}, {123, 156}, {236, 302}, {11, 302}},
			{{236, 10}, {123, 40}, {10, 75}, {10, 252}, {123, 280}, {236, 302}},
	};
	
	/**
	 * Seat positions used after the start button: row m is the x, y of seat m. The seat-in
	 * sequences use the first row's x as a common slide-in column with each row's y, then slide to
	 * the row's own x; scrollCards moves cards straight to row m.
	 */
	protected final int CARD_SEAT_LEFT[][] = {
			{126, 147},
			{90, 172},
			{73, 185},
			{59, 185},
			{45, 185},
			{31, 185}	
	};
	
	/**
	 * Changed by startBattle, handleNetworkData, the start button and checkWinLose.
	 */
	protected int mCurrentAttackStep = STEP_PREPARING;
	/**
	 * Indexes into mPlayerCards and mEnemyCards of the cards currently fighting; showVSandStart
	 * sets both to 0 and scrollCards moves one to the next living card after a death.
	 */
	protected int mLeftAttackIndex, mRightAttackIndex, mCurrentDragonIndex = 0;
	protected float mCurrentTotalDamage = 0;
		
	/**
	 * Builds the sprites, buttons and texts the scene reuses across battles; the texture regions
	 * from initTextureRegions must exist first. Nothing is attached here: startBattle and the
	 * network handlers attach what each phase needs.
	 */
	@Override
	protected void createBGAndSprites() {
		//background
		sGrayCover = UICommonTextureMgr.spGrayCoverPool.get();
		// The pooled gray rectangle spans x -20 to 820 and y -20 to 500 at 60 % alpha;
		// handleNetworkError attaches it behind the error panel and handleNetworkData removes it.
		sGrayCover.setPosition(-20, -20);
		sGrayCover.setSize(850 - 10, 510 + 10);
		sGrayCover.setAlpha(0.6f);
		
		this.mSpriteBackground = new SpriteBackground(new Sprite(0, 0, mBgTextureRegion));

		//fort icons
		mFortIconLeftSprite = new Sprite(12, 11, GameSceneTextureMgr.mFortIconLeftTextureRegion);
		mFortIconRightSprite = new Sprite(710, 386, GameSceneTextureMgr.mFortIconRightTextureRegion);
		
		mFortIconLeftSprite.setScaleY(AppContext.getScaleYMakeup());
		mFortIconRightSprite.setScaleY(AppContext.getScaleYMakeup());
		//start
		mBattleEyeSprite = new Sprite(222, 127, mBattleEyeTR);
		// Start button action. Without enemy cards or enemy health it returns after the sound and
		// leaves the button in place; otherwise it enters STEP_BATTLE, which also makes the back
		// key do nothing, and hands control to the seat-in animations.
		final Runnable startTask = new Runnable(){
			@Override
			public void run() {
				//arena sound
				GameActivity.sSoundPlayer.playSound(0);
				if (mEnemyCards == null || mEnemyCards.size() <= 0
					|| mEnemyHP <= 0) {
					return;
				}
				mCurrentAttackStep = STEP_BATTLE;
				mBattleStartButton.setVisible(false);
				unregisterTouchArea(mBattleStartButton);
				mBattleEyeSprite.setVisible(false);
				// V and S are attached hidden so showVSandStart only has to make them visible and
				// start their modifiers.
				attachChild(mVSprite);
				mVSprite.setVisible(false);
				attachChild(mSSprite);
				mSSprite.setVisible(false);
				// Each side's seat-in sequences end in a listener that calls showVSandStart once
				// the last card of the larger side is seated.
				getNextCardSeated(true);
				getNextCardSeated(false);
			}
		};
		//battle start
		mBattleStartButton = new ComposedAnimatedButton(350.5f, 194, this.mBattleStartTR, startTask);
		mVSprite = new Sprite(328f, 186, mVTextureRegion);
		mSSprite = new Sprite(404, 210, mSTextureRegion);
		
		// Both letters shrink from 3x to 1x in 0.2 s; V pivots on its right edge and S on its left
		// edge, so they close toward the gap between them. Only S carries a listener, and since
		// both run equally long its end starts the first turn.
		mVScaleAtModifier = new ScaleAtModifier(0.2f, 3f, 1f, mVSprite.getWidth(), mVSprite.getScaleCenterY());
		mSScaleAtModifier = new ScaleAtModifier(0.2f, 3f, 1f, 0f, mSSprite.getScaleCenterY(),
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
						//do nothing
					}
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
						// Child index 0 draws first, so both letters fall behind the cards and
						// effects once the battle begins.
						setChildIndex(mVSprite, 0);
						setChildIndex(mSSprite, 0);
						startNextBattleStep();
					}
		});
		
		this.mErrorIconSprite = new Sprite(377, 120, this.mErrorIconTR);
		// Holds up to 20 characters; the x passed here is replaced next by centering on x = 400
		// from the width of the initial string.
		mErrorText = new ChangeableText(310, 180, this.mFontError, 
				getString(R.id.daily_conse1), 20);
		mErrorText.setPosition(400 - mErrorText.getWidth() / 2, 180);
		
		// Retry restarts the request through startBattle; cancel takes the same exit as the back
		// key.
		mRetryButton = new ComposedAnimatedButton(416, 225, this.mRetryTR, mRetryRunnable);
		mCancelButton = new ComposedAnimatedButton(262, 225, this.mCancelTR, mUnitSelRunnable);
		// Shared layer that each unit's attack effects are attached to in attachPlayerCards;
		// handleNetworkData attaches it to the scene after the enemy cards so it draws above them.
		mAttackEffectLayer = new SmartEntity();
		
		mArenaCompleteDlg = new ArenaCompleteDlg(this);
		
		// The waiting indicator is cut from the arena plist texture, so initTextures must have
		// loaded it.
		mLoadingCircle = new LoadingCircle(360, 180,
				PlistTextureRegionFactory.createFromAsset(mArenaTexture, "waiting_point.png"), 40, 16);
		mLoadingCircle.animate(0.1f);
		// Same 20-character capacity and centering on x = 400 as the error text, but placed at y
		// 270, below the circle.
		mLoadingText = new ChangeableText(310, 180, this.mFontError, 
				getString(R.id.daily_close), 20);
		mLoadingText.setPosition(400 - mLoadingText.getWidth() / 2, 270);
	}	
	/**
	 * Creates the hit flash and the per-side attack, hit and death modifiers; attachEverything
	 * calls it after the seat modifiers.
	 */
	protected void createAttackModifiers() {
		final float colorDur = 0.1f;
		// A 0.1 s tint whose red stays 1 while green and blue go from 0.3 back to 1: a red flash
		// ending at normal color, applied to the frame of each struck card.
		mLeftColorModifiers = new ColorModifier(colorDur, 1, 1, 0.3f, 1f, 0.3f, 1f);
		mRightColorModifiers = new ColorModifier(colorDur, 1, 1, 0.3f, 1f, 0.3f, 1f);
		createOneSideModifiers(true);
		createOneSideModifiers(false);
	}
	/**
	 * Builds one side's modifiers; the right side uses the same timings with mirrored x offsets,
	 * rotation and shake direction.
	 */
	protected void createOneSideModifiers(boolean isLeftSide) {
		// Only the left attack sequence carries this listener, so the exchange is settled once per
		// turn, when the player's attack sprite arrives.
		final IEntityModifier.IEntityModifierListener damageListener 
			= new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				bothSideBeAttacked();
			}
		};
		// The attack waits 0.4 s, then moves 236 px in 0.25 s: the left sprite, centered at x 282
		// by startNextBattleStep, ends at 518, where the right one starts, and the right one
		// travels the other way.
		final float attackStep = 0.25f;
		final float arriveDelay = 0.40f;
		DelayModifier delayMod = new DelayModifier(arriveDelay);
		int attackOffsetX = 236;
		if (!isLeftSide) {
			attackOffsetX = -attackOffsetX;
		}
		MoveByModifier attack = new MoveByModifier(attackStep, attackOffsetX, 0, 
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
						// The sprite is shown only when it starts moving, not during the delay,
						// and an animated sprite plays its frames at 50 ms each with loop count 1.
						item.setVisible(true);
						if (item instanceof AnimatedSprite) {
							((AnimatedSprite) item).animate(50, 1);
						}
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
						// Hidden on arrival; bothSideBeAttacked also hides both attack sprites.
						item.setVisible(false);
					}
				});
		if (isLeftSide) {
			mLeftAttackModifiers = new SequenceEntityModifier(damageListener, delayMod, attack);
		} else {
			mRightAttackModifiers = new SequenceEntityModifier(delayMod,  attack);
		}
		// Hit shake: 0.05 s each way by 10 px and back, so the net offset is zero and repeated
		// hits leave the card where it was.
		float drawStep = 0.05f;
		int drawOffset = -10; if (!isLeftSide) {drawOffset = 10; } 
		MoveByModifier draw1 = new MoveByModifier(drawStep, 0, drawOffset);
		drawOffset = 10; 
		if (!isLeftSide) {drawOffset = -10;}
		MoveByModifier draw2 = new MoveByModifier(drawStep, 0, drawOffset);
		
		if (isLeftSide) {
			mLeftBeAttackedModifiers = new SequenceEntityModifier(draw1, draw2);
		} else {
			mRightBeAttackedModifiers = new SequenceEntityModifier(draw1, draw2);	
		}
		//dead
		float degree = -720; if (!isLeftSide) { degree = 720; }
		// Death: over 0.4 s the card spins two full turns (720 degrees) while moving 300 px
		// outward, left for the player and right for the enemy; it stays attached but leaves its
		// seat.
		final float rotatDur = 0.4f;
		RotationByModifier rotate = new RotationByModifier(rotatDur, degree);
		int xoffset = -300; if (!isLeftSide) { xoffset = 300; }
		MoveByModifier moveleft = new MoveByModifier(rotatDur, xoffset, 0);
		if (isLeftSide) {
			mLeftDeadModifier = new ParallelEntityModifier(rotate, moveleft);
		} else {
			mRightDeadModifier = new ParallelEntityModifier(rotate, moveleft);
		}
	}
	
	/**
	 * Six rows cover layouts of one to six cards per side; a side with no cards or more than six
	 * would index outside both these arrays and CARD_POS_LEFT.
	 */
	protected void createSeatModifiers() {
		mLeftSeatModifiers = new IEntityModifier[6][];
		mRightSeatModifiers = new IEntityModifier[6][];
		createOneSideSeatModifiers(true, mLeftSeatModifiers);
		createOneSideSeatModifiers(false, mRightSeatModifiers);
	}
	/**
	 * Each sequence waits 0.25 s plus 0.05 s per position, then in 0.25 s scales from the layout
	 * scale to the seat scale while moving to the slide-in column, waits 0.25 s, and slides
	 * horizontally in 0.25 s to its seat. For three cards, card 1 goes from (31, 158) at 0.72 to
	 * (126, 172) at 0.8, then to x 90.
	 */
	protected void createOneSideSeatModifiers(boolean isLeftSide, IEntityModifier[][] modifierArray) {
		for (int i = 0; i < 6; i++ ) {
			modifierArray[i] = new IEntityModifier[i + 1];
			for (int j = 0; j <= i; j++) {
				final float scaleDuration = 0.25f;
				float bigGear = 1;
				// Matches attachPlayerCards: a lone card is laid out at full size, others at 0.72.
				if (i == 0) {
					bigGear = 1f;
				} else {
					bigGear = 0.72f;
				}
				// Seat scales are 1 for seat 0, 0.8 for seat 1 and 0.7 for the rest, the same
				// steps scrollCards uses.
				float smallGear = 0.7f;
				if (j == 0) {
					smallGear = 1f;
				} else if (j == 1) {
					smallGear = 0.8f;
				}
				ScaleModifier scaleModifier = new ScaleModifier(scaleDuration, bigGear, smallGear);
				float toX = this.CARD_POS_LEFT[i][j][0], toY = this.CARD_POS_LEFT[i][j][1];
				float newX = this.CARD_SEAT_LEFT[0][0], newY = this.CARD_SEAT_LEFT[j][1];
				float seatX =  this.CARD_SEAT_LEFT[j][0];
				float seatedWidth = 156f * smallGear;
				// Mirroring uses 156 px as the unscaled card width: seat 0 on the right, at scale
				// 1, gets x = 800 - 126 - 156 = 518.
				if (!isLeftSide) {  
					toX = 800f - toX - bigGear * 156f; 
					newX = 800f - newX - seatedWidth;
					seatX = 800f - seatX - seatedWidth;
				}
				MoveModifier moveToCenter = new MoveModifier(scaleDuration, toX, newX, toY, newY);
				
				final IEntityModifier.IEntityModifierListener listener = 
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
								 // Cards left of x 400 belong to the player; the sound plays when
								 // the player's first card starts moving.
								 if (item.getX() < 400f && mPlayerCards.indexOf(item) == 0) {
									 GameActivity.sSoundPlayer.playSound(10);
								 }
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
								// Fires showVSandStart once per seat-in: only the last card of the
								// side with more cards does so, the player's side when counts are
								// equal, and because delays grow with position that card finishes
								// last. With three player cards and four enemy cards, enemy card 3
								// triggers it.
								int playerCardsCount = mPlayerCards.size();
								int enemyCardsCount = mEnemyCards.size();
										
								//if is last card
								if (item.getX() < 400f) {
									if ((playerCardsCount >= enemyCardsCount) 
											&& (playerCardsCount == mPlayerCards.indexOf(item) + 1)) {
										showVSandStart();
									}
								} else {
									if ((playerCardsCount < enemyCardsCount) 
											&& (enemyCardsCount == mEnemyCards.indexOf(item) + 1)) {
										showVSandStart();
									}
								} 
							}
						};
				// These objects are reused across battles, so getNextCardSeated resets each before
				// registering it.
				final SequenceEntityModifier moveXModifier = new SequenceEntityModifier(
						new DelayModifier(scaleDuration + 0.05f * j),
						new ParallelEntityModifier(scaleModifier, moveToCenter),
						new DelayModifier(scaleDuration),
						new MoveXModifier(scaleDuration, newX, seatX, listener)
						);
				
				modifierArray[i][j] = moveXModifier;
			}
		}
	}
	/**
	 * Touch areas are registered as each button or dialog is attached and unregistered when it is
	 * removed, so nothing is registered up front.
	 */
	@Override
	protected void registerTouchAreas() {	
	}
	
	/**
	 * Cuts regions from textures created in initTextures, which must run first; the cancel button
	 * comes from the confirm dialog's texture rather than the arena one.
	 */
	@Override
	protected void initTextureRegions() {
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				this.mArenaBgTexture, mGameActivity, "gfx/bg/arena_bg.jpg", 0, 0);
		mBattleEyeTR = PlistTextureRegionFactory.createFromAsset(mArenaTexture, "light_eye.png");
		mBattleStartTR = PlistTextureRegionFactory.createComposedFromAsset(mArenaTexture,
				"btn_attack_up.png", "btn_attack_down.png");
	
		mErrorIconTR = PlistTextureRegionFactory.createFromAsset(mArenaTexture, "arena_error.png");
		mRetryTR = PlistTextureRegionFactory.createComposedFromAsset(mArenaTexture,
				"btn_retry_up.png", "btn_retry_down.png");
		mCancelTR = PlistTextureRegionFactory.createComposedFromAsset(ComfirmDlg.tDlg,
				"btn_cancel_up.png", "btn_cancel_down.png");
		mVTextureRegion = PlistTextureRegionFactory.createFromAsset(mArenaTexture, "font_v.png");
		mSTextureRegion = PlistTextureRegionFactory.createFromAsset(mArenaTexture, "font_s.png");
	}
	/**
	 * Load textures 
	 */
	@Override
	protected void initTextures() {
		// The 1024x512 atlas holds the arena background region cut at (0, 0) in
		// initTextureRegions.
		mArenaBgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontErrorTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontWhiteTextureAtlas = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontGreenTextureAtlas = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontInfoTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR);
			
		// Each font gets its own atlas; the atlases are loaded before the fonts that draw into
		// them.
		mFontPlayerInfo = new Font(mFontInfoTexture, AppContext.getTypeFace(0, false), 22, true,  Color.rgb(19, 12, 0));
		mFontError = new Font(mFontErrorTextureAtlas, AppContext.getTypeFace(2, true), 36, true, Color.WHITE);
		mFontWhite = new Font(mFontWhiteTextureAtlas, AppContext.getTypeFace(2, false), 24, true, Color.WHITE);
		mFontGreen = new Font(mFontGreenTextureAtlas, AppContext.getTypeFace(2, false), 20, true, Color.GREEN);
		AppContext.loadTextures(mFontInfoTexture, mFontErrorTextureAtlas, mFontGreenTextureAtlas, mFontWhiteTextureAtlas);
		AppContext.loadFonts(mFontPlayerInfo, mFontError, mFontGreen, mFontWhite);
		final AssetManager am = mGameActivity.getAssets();
		// AppContext.getLocale() picks between the two image and plist file pairs, so here it must
		// return 0 or 1.
		mArenaTexture = PlistTexture.getPlistTexture(am, "gfx/game_common/", new String[] {"arena.png", "arena_kr.png"}[AppContext.getLocale()], 
				new String[] {"arena.plist", "arena_kr.plist"}[AppContext.getLocale()], 
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
		// Textures this scene needs; onSwitchIn removes the battle map background atlases from
		// this list before calling the base class.
		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(GameSceneTextureMgr.mMainUITexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(GameDlg.tGameDlg);
		mTexturesAL.add(ComfirmDlg.tDlg);
		mTexturesAL.add(mArenaTexture);
		mTexturesAL.add(mArenaBgTexture);
	}
	@Override
	protected void registerHandlers() {
		// do nothing
	}
	/**
	 * Sets the background and builds the shared seat and attack modifiers that every later battle
	 * resets and reuses.
	 */
	@Override
	protected void attachEverything() {
		this.setBackground(mSpriteBackground);
		createSeatModifiers();
		createAttackModifiers();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed whether or not it is acted on, so the activity never handles it while
		// this scene receives keys; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// back is ignored while the battle is running
			if (mCurrentAttackStep != STEP_BATTLE) {
				GameActivity.sSoundPlayer.stopBGMusic();
				mGameActivity.runOnUpdateThread(mUnitSelRunnable);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * mBgTexture is a flattened table indexed extensions-per-name * name index + extension index;
	 * with three extensions, name 1 and extension 2 give entry 5.
	 */
	@Override
	public boolean onSwitchIn(SmartScene scene) {
		// the battle map backgrounds are not needed in the arena
		for (int i = 0; i < GameSceneTextureMgr.mBgNameStrings.length; i++) {
			for (int j = 0; j < GameSceneTextureMgr.mBgNameExtStrings.length; j++) {
				BitmapTextureAtlas atlas = GameSceneTextureMgr.mBgTexture[GameSceneTextureMgr.mBgNameExtStrings.length
						* i + j];
				mTexturesAL.remove(atlas);
			}
		}
		return super.onSwitchIn(scene);
	}
	
	
	/**
	 * Attach cards from bottom to top
	 * @return total initial health of the attached cards
	 */
	protected float attachPlayerCards(boolean isLeft, ArrayList<Card> cards) {
		// Lays out one side by CARD_POS_LEFT[count - 1] and returns the sum of the cards' initial
		// health; nothing is attached and 0 is returned once the battle is over or this is not the
		// current scene. An empty list returns 0.
		if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE) {
			return 0;
		}
		if (mGameActivity.getEngine().getScene() != this) { return 0; }
		int count = cards.size();
		float totalHP = 0;
		for (int i = 0; i < count; i++) {
			if (cards == null) {
				continue;
			}
			// For three enemy cards, card 0 at layout (162, 34) scaled 0.72 gets x = (int)(800 -
			// 162 - 112.32) = 525.
			int[] pos = CARD_POS_LEFT[count - 1][i];
			float x = pos[0];
			Card unitSprite = cards.get(i);
			float realWidth = 156f;
			unitSprite.setIsSmall(false);
			unitSprite.updateView();
			if (count == 1 && i == 0) {
				unitSprite.setScale(1);
			} else {
				unitSprite.setScale(0.72f);
				realWidth = 0.72f * 156f;
			}
			if (!isLeft) { 
				x = (int) (800 - x - realWidth); 
			}
			unitSprite.setPosition(x, pos[1]);
			unitSprite.showHPBar();
			// Each battle starts every card at full health, so both the bar and the unit's health
			// are reset.
			unitSprite.setHPercentDirect(100);
			Unit unit = unitSprite.getUnit();
			unit.setHealth(unit.getInitHealth());
			totalHP += unit.getInitHealth();
			// Inserting at child index 0 draws the cards beneath everything attached later, such
			// as the effect layer and the start button.
			attachChild(unitSprite, 0);
			unitSprite.setVisible(true);
			unit.attachAttackEffects(mAttackEffectLayer);
		}
		
		
		return totalHP;
	}
	

	/**
	 * Runs on the update thread, posted by showVSandStart. The left label uses the player's full
	 * level and name; the right label uses at most 12 characters of the enemy name and is
	 * right-aligned to end at x 700, replacing the estimated x given to the constructor.
	 */
	public void attachPlayersInfo() {
		if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE) {
			return;
		}
		if (mGameActivity.getEngine().getScene() != this) { return; }
		attachChild(mFortIconLeftSprite);
		attachChild(mFortIconRightSprite);
	
		mPlayerInfoLeft = "Lv." + Player.getPlayerLevel() + "  " + Player.getPlayerName();
		mPlayerText = new ChangeableText(95, 22, mFontPlayerInfo, mPlayerInfoLeft, 30);
		attachChild(mPlayerText);
		
		final int enemyLevel = mEnemyLevel;
		// min(12, length) keeps short names whole: a 5-character name stays 5 characters.
		String enemyName = mEnemyName.substring(0, 12 > mEnemyName.length() ? mEnemyName.length() : 12);
		mEnemyInfoRight =  "Lv." + enemyLevel + "  " + enemyName;
		
		mEnemyText = new ChangeableText(
				650 - enemyName.length() * 12, 430, 
				mFontPlayerInfo, mEnemyInfoRight, 30);
		mEnemyText.setPosition(700f - mEnemyText.getWidth(), 430);
		attachChild(mEnemyText);
	}	
	
	
	
	protected Rectangle sGrayCover;
	
	/**
	 * Null-safe: hides the sprite, drops its modifiers and stops an animated sprite on frame 0.
	 */
	protected void clearModifier(BaseSprite sprite) {
		if (sprite != null) {
			sprite.setVisible(false);
			sprite.clearEntityModifiers();
			if (sprite instanceof AnimatedSprite) {
				((AnimatedSprite) sprite).stopAnimation(0);
			}
		}
	}
	/**
	 * Stops every animation and pending modifier listener of the current battle before the scene
	 * is left, so none of them fires into later state. The card lists are still null before the
	 * first battle, which clearCardModifiers allows.
	 */
	protected void clearModifiers() {
		//clear modifiers
		clearModifier(mLeftAttackSprite);
		clearModifier(mRightAttackSprite);
		clearModifier(mLeftExplodeSprite);
		clearModifier(mRightExplodeSprite);
		clearModifier(mVSprite);
		clearModifier(mSSprite);
		clearCardModifiers(mPlayerCards);
		clearCardModifiers(mEnemyCards);
	}

	private LoadingCircle mLoadingCircle;
	private ChangeableText mLoadingText;
	
	/**
	 * Network callbacks post these so the scene work runs on the engine's update thread.
	 */
	Runnable mNetworkDataRunnable = new Runnable() {
		@Override
		public void run() {
			handleNetworkData();
		}
	};
	Runnable mNetworkErrorRunnable = new Runnable() {
		@Override
		public void run() {
			handleNetworkError();
		}
	};
	/**
	 * Exit to the status scene, used by cancel and the back key. detachChildren already removes
	 * the error panel; detachNetworkError also unregisters the retry and cancel buttons, and it
	 * acts only while this is still the engine's scene.
	 */
	Runnable mUnitSelRunnable = new Runnable() {		
		@Override
		public void run() {
			clearModifiers();
			detachChildren();
			detachNetworkError();
			GameActivity.sSoundPlayer.stopBGMusic();
			GameActivity.mStatusScene.setupScene();
		}
	};
	
	/**
	 * Removes the error panel and issues a fresh request from the PREPARING step.
	 */
	Runnable mRetryRunnable = new Runnable() {
		@Override
		public void run() {
			detachNetworkError();
			startBattle();
		}
	};
	
	/**
	 * Written by receiveNetworkError and read by handleNetworkError: codes above 4 show one
	 * message, 4 and below the other.
	 */
	protected int mErrorCode;
	
	/**
	 * The fields are stored on the caller's thread, and only while the scene waits for them (the
	 * check handleNetworkData makes, under the same lock), so a duplicate or late answer leaves the
	 * running battle alone. The scene work is done later on the update thread.
	 */
	public void receiveNetworkData(int level, String enemyName, ArrayList<Card> cards) {
		synchronized (this) {
			if (mGameActivity.getEngine().getScene() != this || mCurrentAttackStep != STEP_PREPARING) {
				return;
			}
			mEnemyLevel = level;
			mEnemyName = enemyName;
			mEnemyCards = cards;
		}
		// Posting happens outside the lock; handleNetworkData repeats the same check under the
		// lock, since the step may change before the post runs.
		mGameActivity.runOnUpdateThread(mNetworkDataRunnable);
	}
	
	/**
	 * Does not check the step; handleNetworkError only checks that this is the current scene.
	 */
	public void receiveNetworkError(int errorCode) {
		mErrorCode = errorCode;
		mGameActivity.runOnUpdateThread(mNetworkErrorRunnable);
	}
	
	protected void detachNetworkError() {
		if (mGameActivity.getEngine().getScene() != this) { return; }
		
		detachChild(mErrorIconSprite);
		detachChild(mErrorText);
		detachChild(mRetryButton);
		detachChild(mCancelButton);
	
		unregisterTouchArea(mRetryButton);
		unregisterTouchArea(mCancelButton);
	}
	
	/**
	 * Replaces the loading view with the error panel: hides and disables the start button, dims
	 * the scene, attaches the icon, message, retry and cancel buttons with their touch areas, then
	 * removes the loading circle and text.
	 */
	public void handleNetworkError() {
		if (mGameActivity.getEngine().getScene() != this) { return; }	
		
		mBattleStartButton.setVisible(false);
		unregisterTouchArea(mBattleStartButton);
		GameActivity.sSoundPlayer.playSound(0);
		
		attachChild(sGrayCover);
		attachChild(mErrorIconSprite);
		if (mErrorCode > 4) {
			mErrorText.setText(getString(R.id.daily_conse1));
		}
		else
			mErrorText.setText(getString(R.id.daily_conse2));
		attachChild(mErrorText);
		attachChild(mRetryButton);
		attachChild(mCancelButton);
		
		registerTouchArea(mRetryButton);
		registerTouchArea(mCancelButton);
		
		mLoadingCircle.detachSelf();
		mLoadingText.detachSelf();
	}
	
	
	/**
	 * Starts the seat-in sequences for one side under the scene lock, using the row for that
	 * side's card count; card i gets entry i. The entries are shared and have already run in
	 * earlier battles, so each is reset first.
	 */
	protected void getNextCardSeated(boolean isLeft) {
		synchronized (this) {
			if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE) {
				return;
			}
			if (mGameActivity.getEngine().getScene() != this) { return; }
			ArrayList<Card> cards; 
			if (isLeft) {
				cards = mPlayerCards;
			} else { 
				cards = mEnemyCards; 
			}
			int count = cards.size();
			IEntityModifier[][] modifiers; 
			if (isLeft) {
				modifiers = mLeftSeatModifiers;
			} else { 
				modifiers = mRightSeatModifiers; 
			}
			for (int i =   0; i < count; i++) {
				Card unitSprite = cards.get(i);
				modifiers[count - 1][i].reset();
				unitSprite.registerEntityModifier(modifiers[count - 1][i]);
				// A sound accompanies the player's first card here; the seat-in listener plays one
				// again when that card starts moving after its delay.
				if (i == 0 && isLeft) {
					GameActivity.sSoundPlayer.playSound(10);
				}
			}
		}
	}
	
	
	/**
	 * Accepts the opponent data once: moving to DATA_RECEIVED under the lock makes any further
	 * post return early. Only then is arena stamina paid and the enemy cards laid out.
	 */
	public void handleNetworkData() {
		synchronized (this) {
			if (mGameActivity.getEngine().getScene() != this || mCurrentAttackStep != STEP_PREPARING) {
				return;
			}

			mCurrentAttackStep = STEP_DATA_RECEIVED;
			
			GameActivity.sSoundPlayer.playSound(0);

			Player.payArenaStam();	
			GameActivity.sSoundPlayer.playBGMusic();
			// Both the current and the total enemy health start at the sum of the enemy cards'
			// initial health.
			mEnemyHP = mEnemyTotalHP 
							 = attachPlayerCards(false, mEnemyCards);
			mLoadingCircle.detachSelf();
			mLoadingText.detachSelf();
			// The battle eye is pushed beneath the cards before the start button appears over
			// them.
			setChildIndex(mBattleEyeSprite, 0);
			detachChild(sGrayCover);
			attachChild(mBattleStartButton);
			registerTouchArea(mBattleStartButton);
			mBattleStartButton.setVisible(true);
			// Attached last so attack effects draw above the cards, which were inserted at index
			// 0.
			attachChild(mAttackEffectLayer);
		}
	}
	
	/**
	 * Entry point for each arena battle and for retry. The scene switch comes first because
	 * attachPlayerCards does nothing unless this is the engine's scene.
	 */
	public void startBattle() {
		swithToScene();
		// PREPARING lets receiveNetworkData accept the answer to the request sent at the end.
		mCurrentAttackStep = STEP_PREPARING;
		GameActivity activity = mGameActivity;
		activity.CheckAndHideAD();
		// Removes everything from the previous battle or error panel before the new layout is
		// attached.
		detachChildren();
		mArenaCompleteDlg.clear();
		mBattleEyeSprite.setVisible(true);
		attachChild(mBattleEyeSprite);
		//summon the player cards records
		mPlayerCards = activity.mPlayer.getChosenCards();
		// The player's cards are laid out before the opponent is known, with the eye pushed
		// beneath them.
		mPlayerTotalHP = attachPlayerCards(true, mPlayerCards);
		setChildIndex(mBattleEyeSprite, 0);
	

		mPlayerHP = mPlayerTotalHP;
		mCurrentDragonIndex = 0;
		
		attachChild(mLoadingCircle);
		attachChild(mLoadingText);
		activity.CheckAndHideAD();
		// The answer comes back through receiveNetworkData or receiveNetworkError.
		ArenaAgent.getInstance().requestBattle();
	}
	/**
	 * Starts one turn: positions each front card's attack sprite around its side's attack point
	 * and starts the shared attack sequences. The first turn is started by the S letter's scale
	 * listener, later turns by scrollCards when the new front card is seated.
	 */
	protected void startNextBattleStep(){
		if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE) {
			return;
		}
		if (mGameActivity.getEngine().getScene() != this) {
			return;
		}
		ArrayList<Card> cards = mPlayerCards; 
		int count = cards.size();
		// An index past the end of a list skips that side's attack sprite.
		if (mLeftAttackIndex < count) {
			Card card = cards.get(mLeftAttackIndex);
			mLeftAttackSprite = card.getUnit().getAttackSprite();
			if (mLeftAttackSprite != null) {
				// The sprite is centered on (282, 240); for race value 17 its top is placed 10 px
				// below y 240 instead.
				final float leftAttackX = 282, leftAttackY = 240;
				mLeftAttackSprite.setPosition(leftAttackX - mLeftAttackSprite.getWidth() / 2,
						leftAttackY - mLeftAttackSprite.getHeight() / 2);
				if (card.getUnit().mUnitPartHead.mRace == 17) {
					mLeftAttackSprite.setPosition(leftAttackX 
							- mLeftAttackSprite.getWidth() / 2,leftAttackY + 10);
				}
				mLeftAttackModifiers.reset();
				mLeftAttackSprite.registerEntityModifier(mLeftAttackModifiers);
				// The sound index comes from column 7 of UNIT_BASE_PROPS for the unit's race.
				GameActivity.sSoundPlayer.playSound((int)StageDataConstants.UNIT_BASE_PROPS
						[card.getUnit().mUnitPartHead.mRace][7]);
			}
			
		}
		cards = mEnemyCards; 
		count = cards.size();
		if (mRightAttackIndex < count) {
			Card card = cards.get(mRightAttackIndex);
			mRightAttackSprite = card.getUnit().getAttackSprite();
			if (mRightAttackSprite  != null) {
				// Flipped so the enemy's attack faces the player.
				mRightAttackSprite.setFlippedHorizontal(true);
				final float rightAttackX = 518, rightAttackY = 240;
				mRightAttackSprite.setPosition(rightAttackX - mRightAttackSprite.getWidth() / 2, 
						rightAttackY - mRightAttackSprite.getHeight() / 2);
				if (card.getUnit().mUnitPartHead.mRace == 17) {
					mRightAttackSprite.setPosition(rightAttackX 
							- mRightAttackSprite.getWidth() / 2,rightAttackY + 10 );
				}
				mRightAttackModifiers.reset();
				mRightAttackSprite.registerEntityModifier(mRightAttackModifiers);	
				GameActivity.sSoundPlayer.playSound((int)StageDataConstants.UNIT_BASE_PROPS
						[card.getUnit().mUnitPartHead.mRace][7]);
			}
		}
	}
	
	
	/**
	 * Passed as the callback argument of Card.setHPercent in bothSideBeAttacked; these two lead to
	 * the dead-card checks.
	 */
	Runnable mRightDamageDoneRunnable = new Runnable(){
		@Override
		public void run() {
			checkRightCardDead();
		}
	};
	
	Runnable mLeftDamageDoneRunnable = new Runnable(){
		@Override
		public void run() {
			checkLeftCardDead();
		}
	};
	
	/**
	 * Acts only if the player's front card has no health left: spins it out, reseats the
	 * survivors, then checks for the end. scrollCards runs first; when no card is alive it seats
	 * nothing and checkWinLose then ends the battle.
	 */
	public void checkLeftCardDead() {
	Card corpse = mPlayerCards.get(mLeftAttackIndex);
		if (corpse.getUnit().getHealth() <= 0) {
			// 78 is half of the 156 px card width, so the spin turns around the card's horizontal
			// middle.
			corpse.setRotationCenter(78, 116);
			mLeftDeadModifier.reset();
			corpse.registerEntityModifier(mLeftDeadModifier);
			scrollCards(true);
			checkWinLose();
		}
	}
	public void checkRightCardDead() {
		Card card= mEnemyCards.get(mRightAttackIndex);
		if (card.getUnit().getHealth() <= 0) {
			card.setRotationCenter(78, 116);
			mRightDeadModifier.reset();
			card.registerEntityModifier(mRightDeadModifier);
			scrollCards(false);
			checkWinLose();
		}
	}

	/**
	 * Enemy health is tested first, so if both sides reach zero in the same exchange the player
	 * wins. The result dialog appears 1.2 s later through mDelayShowRunnable, registered on the
	 * scene itself.
	 */
	public void checkWinLose() {
		synchronized (this) {
			if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE) {
				return;
			}
			if (mGameActivity.getEngine().getScene() != this) { return; }
			DelayCallModifier dc;
			if (mEnemyHP <= 0) {
				mCurrentAttackStep = STEP_WIN;
				dc = new DelayCallModifier(1.2f, mDelayShowRunnable);
				registerEntityModifier(dc);
			} else if (mPlayerHP <= 0) {
				mCurrentAttackStep = STEP_LOSE;
				dc = new DelayCallModifier(1.2f, mDelayShowRunnable);
				registerEntityModifier(dc);
			}
		}
	}
	
	Runnable mArenaCompleteRunnable = new Runnable(){
		@Override
		public void run() {
			mArenaCompleteDlg.showArenaCompleteDlg();
			attachChild(mArenaCompleteDlg);
			registerTouchArea(mArenaCompleteDlg.sBtnL);
			registerTouchArea(mArenaCompleteDlg.sBtnR);
		}
		
	};
	
	
	Runnable mAttachInfoRunnable = new Runnable() {		
		@Override
		public void run() {
			attachPlayersInfo();			
		}
	};
	
	/**
	 * Shows the result dialog, stops music and sounds, then plays one sound for a win and another
	 * for a loss.
	 */
	Runnable mShowDlgRunnable = new Runnable() {
		@Override
		public void run() {
			mArenaCompleteDlg.showArenaCompleteDlg();
			attachChild(mArenaCompleteDlg);
			GameActivity.sSoundPlayer.stopBGMusic();
			GameActivity.sSoundPlayer.stopAllSounds();
			GameActivity.sSoundPlayer.playSound((mCurrentAttackStep == STEP_WIN ? 2 : 3));
		}
	};
	
	/*
	 * Called first when show the Result Dlg
	 */
	Runnable mDelayShowRunnable = new Runnable() {
		@Override
		public void run() {
			// The dialog is shown on the update thread, while its two button touch areas are
			// registered right away.
			mGameActivity.runOnUpdateThread(mShowDlgRunnable);
			registerTouchArea(mArenaCompleteDlg.sBtnL);
			registerTouchArea(mArenaCompleteDlg.sBtnR);
		}
	};

	/**
	 * Reseats one side after its front card died. With four cards where card 0 died earlier and
	 * card 1 just died, card 2 takes seat 0 and becomes the new front card, and card 3 takes seat
	 * 1; cards before the dead one wrap around to later seats.
	 */
	protected void scrollCards(boolean isLeft) {
		int step = mCurrentAttackStep;
		if (step == STEP_WIN || step == STEP_LOSE) {
			return;
		}
		if (mGameActivity.getEngine().getScene() != this) { return; }
	
		float scale = 1;
		GameActivity.sSoundPlayer.playSound(10);
		ArrayList<Card> cards;
		if (isLeft) {
			cards = mPlayerCards;
		} else {
			cards = mEnemyCards;
		}
		int index;
		if (isLeft) {
			index = mLeftAttackIndex;
		} else {
			index = mRightAttackIndex;
		}
		int onStageNum = 0;
		for (int j = 0; j < cards.size(); j++) {
			if (cards.get(j).getUnit().getHealth() > 0) {
				onStageNum  ++;
			}
		}
		// living cards take the seats in turn, starting after the current attacker
		int next = index;
		// The inner loop only leaves through break; it always finds a living card because this
		// loop runs only while at least one exists.
		for (int m = 0; m < onStageNum; m++) {
			int count = cards.size();
			for (int j = (next + 1) % count; j < cards.size(); j = (j + 1) % count) {
				Card card = cards.get(j);
				if (card.getUnit().getHealth() <= 0) { 
					continue;
				}
				float scaleX = card.getScaleX();
				if (m == 0) {
					scale = 1;
				} else if (m == 1) {
					scale = 0.8f;
				} else {
					scale = 0.7f;
				}
				// Cards move from wherever they stand over 0.2 s to seat m at scale 1, 0.8 or 0.7,
				// mirrored on the right with the same 800 - x - width rule.
				ScaleModifier sm = new ScaleModifier(0.2f, scaleX, scale);
				float toX = card.getX(), toY = card.getY();
				float newX = CARD_SEAT_LEFT[m][0], newY = CARD_SEAT_LEFT[m][1];
				if (!isLeft) { newX = 800f - newX - scale * 156f; }
				MoveModifier rm =new MoveModifier(0.2f, toX, newX, 
						toY, newY);

				SequenceEntityModifier seatMove = new SequenceEntityModifier(
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
								// na
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
								// Only the move of the new front card starts the next turn; the
								// side is again told by x 400.
								if (item.getX() < 400f) {
									if (mPlayerCards.indexOf(item) == mLeftAttackIndex) {
										startNextBattleStep();
									}
								} else {
									if (mEnemyCards.indexOf(item) == mRightAttackIndex) {
										startNextBattleStep();
									}
								}
							}
						}, sm, rm);
				card.registerEntityModifier(seatMove);
				if (m == 0) {
					if (isLeft) { mLeftAttackIndex = j; }else { mRightAttackIndex = j; }
				}
				next = j;
				break;
			}
		}
	}
	
	
	/**
	 * Shows each unit's explosion over the opposing side: the player's at x 596 and the enemy's,
	 * flipped, at x 204, both centered on y 240 unless the race value is 1, when the top is set to
	 * y 250. One sound plays if either explosion exists.
	 */
	public void playExplode(Card leftCard, Card rightCard) {
		if (mCurrentAttackStep == STEP_WIN || mCurrentAttackStep == STEP_LOSE) {
			return;
		}
		if (mGameActivity.getEngine().getScene() != this) { return; }
		
		mLeftExplodeSprite = leftCard.getUnit().getExplodeSprite();
		mRightExplodeSprite = rightCard.getUnit().getExplodeSprite();
		boolean isPlay = false;
		if (mLeftExplodeSprite != null) {
			mLeftExplodeSprite.setPosition(596 - mLeftExplodeSprite.getWidth() / 2,
					 240 - mLeftExplodeSprite.getHeight() / 2 );
			if (leftCard.getUnit().mUnitPartHead.mRace == 1) {
				mLeftExplodeSprite.setPosition(596 - mLeftExplodeSprite.getWidth() / 2,
						 250);
			}
			mLeftExplodeSprite.setVisible(true);
			// Animated explosions play once at 83 ms a frame, and mExplodeListener hides them at
			// the end.
			if (mLeftExplodeSprite instanceof AnimatedSprite) {
				((AnimatedSprite) mLeftExplodeSprite).animate(83, 1, mExplodeListener);	
			}
			isPlay = true;
		}
		if (mRightExplodeSprite != null) {
			mRightExplodeSprite.setFlippedHorizontal(true);
			mRightExplodeSprite.setPosition(204 - mRightExplodeSprite.getWidth() / 2,
					 240 - mRightExplodeSprite.getHeight() / 2);
			if (rightCard.getUnit().mUnitPartHead.mRace == 1) {
				mRightExplodeSprite.setPosition(204 - mRightExplodeSprite.getWidth() / 2,
						 250);
			}
			mRightExplodeSprite.setVisible(true);
			if (mRightExplodeSprite instanceof AnimatedSprite) {
				((AnimatedSprite) mRightExplodeSprite).animate(83, 1, mExplodeListener);	
			}
			
			isPlay = true;
		}
		if (isPlay) {
			GameActivity.sSoundPlayer.playSound(22);
		}
	}
	/**
	 * Hides the finished explosion and parks it at (900, 500), right of the 800 px layout used
	 * here.
	 */
	AnimatedSprite.IAnimationListener mExplodeListener
							= new AnimatedSprite.IAnimationListener() {

		@Override
		public void onAnimationEnd(AnimatedSprite animatedSprite) {
			animatedSprite.setVisible(false);
			animatedSprite.setPosition(900, 500);
		}
	};
	/**
	 * Removes pending modifiers and undoes the death spin; positions are not reset here because
	 * attachPlayerCards lays the cards out again.
	 */
	public void clearCardModifiers(ArrayList<Card> cards) {
		if (cards != null && cards.size() != 0) {
			int count = cards.size();
			for (int i = 0; i < count; i++) {
				Card card = cards.get(i);
				card.clearEntityModifiers();
				card.setRotation(0);
			}
		}
	}
	/**
	 * Settles the front cards' fight at once. Turns to kill are target health over attacker
	 * damage; the card that would fall first goes to 0 and the other loses the opponent's damage
	 * times that many turns. Example: left 100 health, 20 attack; right 90 health, 30 attack: left
	 * falls in 3.33 turns, right in 4.5, so left goes to 0 and right to 90 - 20 x 3.33 = 23.3.
	 */
	protected void bothSideBeAttacked() {
		int step = mCurrentAttackStep;
		if (step == STEP_WIN || step == STEP_LOSE) {
			return;
		}
		if (mGameActivity.getEngine().getScene() != this) { return; }
		Card leftCard = mPlayerCards.get(mLeftAttackIndex);
		Card rightCard = mEnemyCards.get(mRightAttackIndex);
		
		float attackLeft = leftCard.getUnit().getAttack();
		float attackRight = rightCard.getUnit().getAttack();
		
		// camp 2 units deal 1.5x damage
		if (leftCard.getUnit().getCamp() == 2) {
			attackLeft *= 1.5f;
		}
		if (rightCard.getUnit().getCamp() == 2) {
			attackRight *= 1.5f;
		}
		
		
		float damageTurns = leftCard.getUnit().getHealth() / attackRight;
		float attackTurns = rightCard.getUnit().getHealth() / attackLeft;
		float pk = Math.min(damageTurns, attackTurns);
		//Attack right first
		mRightColorModifiers.reset();
		rightCard.getCardFrame().registerEntityModifier(mRightColorModifiers);
		// On equal counts the enemy card is set to 0 and the player's card loses exactly its own
		// health, up to float rounding, so both may fall.
		if (damageTurns >= attackTurns) {
			rightCard.getUnit().setHealth(0);
		} else {
			rightCard.getUnit().setHealth(rightCard.getUnit().getHealth() - attackLeft * pk);
		}
		// The bar is set to the remaining percentage, and mRightDamageDoneRunnable is passed along
		// to reach checkRightCardDead.
		rightCard.setHPercent(rightCard.getUnit().getHealth() 
				/ rightCard.getUnit().getInitHealth() * 100, mRightDamageDoneRunnable, 1000);
		mRightBeAttackedModifiers.reset();
		rightCard.registerEntityModifier(mRightBeAttackedModifiers);
		//left
		mLeftColorModifiers.reset();
		leftCard.getCardFrame().registerEntityModifier(mLeftColorModifiers);
		if (damageTurns < attackTurns) {
			leftCard.getUnit().setHealth(0);
		} else {
			leftCard.getUnit().setHealth(leftCard.getUnit().getHealth() - attackRight * pk);
		}
		leftCard.setHPercent(leftCard.getUnit().getHealth() 
				/ leftCard.getUnit().getInitHealth() * 100, mLeftDamageDoneRunnable, 1000);
		mLeftBeAttackedModifiers.reset();
		leftCard.registerEntityModifier(mLeftBeAttackedModifiers);
		
		// Totals are recomputed here so that checkWinLose, reached through the health-bar
		// callbacks, sees this exchange's result.
		updateLeftHealthBar();
		updateRightHealthBar();
		
		// The left attack sprite is non-null here because this method runs from the listener of
		// the modifier registered on it.
		mLeftAttackSprite.setVisible(false);
		if (mRightAttackSprite != null) {
			mRightAttackSprite.setVisible(false);
		}
		playExplode(leftCard, rightCard);
	}
	/**
	 * Update left side health bar
	 */
	protected void updateLeftHealthBar() {
		// Sums the health of cards still alive to give the player's remaining total; dead cards at
		// 0 add nothing.
		ArrayList<Card> bar = mPlayerCards;
		float health = 0;
		for (int i = 0; i < bar.size(); i++) {
			if (bar.get(i).getUnit().getHealth() > 0) {
				health += bar.get(i).getUnit().getHealth();
			}
		}
		mPlayerHP = health;
	}
	/**
	 * Update the right health bar 
	 */
	protected void updateRightHealthBar() {
		ArrayList<Card> bar = mEnemyCards;
		float health = 0;
		for (int i = 0; i < bar.size(); i++) {
			if (bar.get(i).getUnit().getHealth() > 0) {
				health += bar.get(i).getUnit().getHealth();
			}
		}
		mEnemyHP = health;
	}
	
	/**
	 * Called by the seat-in listener when seating ends. Both front indexes go back to 0, the first
	 * card of each list, which sat in seat 0; the info labels are attached on the update thread,
	 * and the S letter's modifier end starts the first turn.
	 */
	public void showVSandStart(){
		if (mGameActivity.getEngine().getScene() != this) { return; }
		mGameActivity.runOnUpdateThread(mAttachInfoRunnable);
		GameActivity.sSoundPlayer.playSound(21);
		mLeftAttackIndex = mRightAttackIndex = 0;
		mVSprite.setVisible(true);
		mVScaleAtModifier.reset();
		mVSprite.registerEntityModifier(mVScaleAtModifier);
		mSSprite.setVisible(true);
		mSScaleAtModifier.reset();
		mSSprite.registerEntityModifier(mSScaleAtModifier);
	}
	
	public void uploadFakeData() {
		for (int j = 0; j < 300; j++) {
			for (int index = 1; index <= 500; index++) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ArenaAgent.getInstance().requestBattle(index);
			}
		}
	}

}
