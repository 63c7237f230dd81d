/*
 * Runs the troop-selection screen: it builds the UI from a locale-specific plist atlas, shows the
 * player's cards eight to a page behind a swipe-and-arrow pager, and lets taps move cards into six
 * slots, of which the player's bag number decides how many are open. mAllCards holds scaled copies
 * of the player's cards padded with blank cards, while the player's chosen list holds separate
 * small copies drawn in mUnitChosenLayer; a pooled gray cover marks which pager cards are chosen.
 * Each entry through setupUnitSelectScene refreshes pages, slots, coins, stage number, guide steps
 * and a discount post shown at most once a day. Start picks a world from the current stage, then
 * launches a stage or an arena battle.
 */
package com.melvotec.fortconquere.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.opengl.GLES10;
import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.CoinBarEntity;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.DiscountManager;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.layer.ComfirmDlg;
import com.melvotec.fortconquere.units.BlankCard;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.welmerel.logicbox.R;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class UnitSelectScene extends SmartScene implements Scene.IOnSceneTouchListener {
	/**
	 * Preference key holding the millisecond timestamp of the last time the discount post was
	 * shown; read and written only by updateDiscountPost.
	 */
	public static final String						SHOW_DISCOUNT_PIC_TIME	= "discount.showTime";
	/**
	 * Cards per pager row; a page is two rows, so NUM_PER_PAGE (8) equals CARD_NUM_PER_ROW * 2,
	 * which the blank-card padding in updateCards relies on to fill every page.
	 */
	private static final int						CARD_NUM_PER_ROW		= 4;
	private static final int						NUM_PER_PAGE			= 8;
	
	/**
	 * Click tasks for the three buttons placed around the icon circle; each switches to a scene
	 * held on the activity.
	 */
	public static final Runnable mTaskUpgrade = new Runnable() {
		
		@Override
		public void run() {
			AppContext.getActivity().mUpgradeScene.setupScene();
		}
	};
	public static final Runnable mTaskEvolve = new Runnable() {
		
		@Override
		public void run() {
			AppContext.getActivity().mUnitEvolveScene.setupScene();
		}
	};
	public static final Runnable mTaskMarket = new Runnable() {
		@Override
		public void run() {
			AppContext.getActivity().mShopScene.setupScene();
		}
	};
	/**
	 * Pager list: copies of the player's bag cards plus BlankCard padding, sorted and rebuilt by
	 * updateCards and indexed as _page * NUM_PER_PAGE + slot by the cards-layer touch handler.
	 */
	private List<Card>								mAllCards;
	/**
	 * 512x512 atlas refilled with DiscountManager.pic whenever the post is shown, and unloaded
	 * from hardware in onSwitchOut.
	 */
	private BitmapTextureAtlas						mtDiscount;
	private TextureRegion							mrDiscount;
	private Sprite									msDiscountPost;
	private Rectangle								msPostBg;
	private BitmapTextureAtlas						commonFontTexture;
	private Font									commonFont;
	protected SpriteBackground						mUnitSelectBg;
	protected PlistTexture							mUnitSelectTexture;
	private PlistComposedTextureRegion				mrCardSlot;
	private PlistComposedTextureRegion				mrBtnEvolve, mrBtnUpgrade, mrBtnMarket, mrBtnStart, mrShop;
	private PlistTextureRegion						mrBottomFrame, mrLEvolve, mrLMarket, mrLUpgrade, mrIconCircle, mrTipChoose, mrLUnlock,
			mrLTitle;
	private PlistComposedTextureRegion				mrBtnArrow, mrFreeCoin, mrFreeCrystal;
	/**
	 * Looping pulse for the "new" label; setupUnitSelectScene resets it and registers it again on
	 * each entry.
	 */
	public LoopEntityModifier		    			  mmLNew;
	/**
	 * Built lazily on the first press of Start with nothing chosen, then reset and reused.
	 */
	private SequenceEntityModifier                    mmNoChooseTip;

	private ComposedAnimatedButton[]				msCardSlot;
	protected SmartEntity							mUnitChosenLayer;
	private ComposedAnimatedButton					msBtnUpgrade, msBtnEvolve, msBtnMarket, msBtnStart, msShop, msFreeCoin, msFreeCryctal, msArrowL,
			msArrowR;
	private Sprite									msBottomFrame, msIconCircle, msTipsNoChoose;
	private NumberSprite							msStageNumber;
	private Sprite									msLUpgrade, msLMarket, msLEvolve, msLNew, msLUnlock, msLStage, msLTitle;
	private ChangeableText							msTRscSpeed;
	private SmartEntity								msUILayer, msCardsLayer;
	private CoinBarEntity							msCoinBar;
	/**
	 * Current pager page; updateCards clamps it to the range 0 to pageMax after every change.
	 */
	private int										_page					= 0;
	/**
	 * True while the unlock confirm dialog is open, so the back key closes the dialog instead of
	 * leaving the scene.
	 */
	public boolean									bIsShowingDialog		= false;

	public UnitSelectScene(GameActivity activity) {
		super(activity);
		this.mAllCards = new ArrayList<Card>();
		// Front-to-back traversal lets the topmost touch areas, such as the discount post, take a
		// touch before the areas under them.
		setOnAreaTouchTraversalFrontToBack();
		this.setTouchAreaBindingEnabled(true);
		this.setOnSceneTouchListenerBindingEnabled(true);
	}

	private Runnable	mTaskStart			= new Runnable() {
												@Override
												public void run() {
													// World from stage: up to 50 gives 0, 51 to 100
													// gives 1, 101 to 200 gives 2, anything higher gives
													// 3; stage 150, for example, yields world 2.
													GameActivity.sCurrentWorld = GameActivity.sCurrentStage <= 50 ? 0
															: GameActivity.sCurrentStage <= 100 ? 1
																	: GameActivity.sCurrentStage <= 200 ? 2 : 3;
													GameActivity.sSoundPlayer.pauseBGMusic();

													if (AppContext.getGameMode() == AppContext.GAME_MODE_STAGE) {
														GameActivity.mGameScene.startNextStage();
													} else {
														GameActivity.mArenaScene.startBattle();
													}
												}
											};

	/**
	 * Start's click task while no card is chosen: fades the "please choose" tip in over 0.2s,
	 * holds it for 1.5s, then fades it out over 0.8s.
	 */
	private Runnable mTaskStartNoChoose = new Runnable() {
		@Override
		public void run() {
			if (mmNoChooseTip == null) {
				mmNoChooseTip = new SequenceEntityModifier(new AlphaModifier(0.2f, 0, 1), new AlphaModifier(1.5f, 1, 1),
				    new AlphaModifier(0.8f, 1, 0));
			} else {
				// Resetting replays the fade from its start on every press instead of leaving a
				// finished modifier registered.
				mmNoChooseTip.reset();
			}
			msTipsNoChoose.registerEntityModifier(mmNoChooseTip);
		}
	};
	/**
	 * Unlock dialog callback: resid 0 tries to pay the unlock price; if changeCoins reports
	 * failure it closes the dialog, opens the coin store and returns false, otherwise the bag
	 * grows by one and the slots are redrawn. Any other resid only clears the dialog flag and
	 * returns true.
	 */
	private ComfirmDlg.CallBack	mTaskUnlock			= new ComfirmDlg.CallBack() {
												@Override
												public boolean onCall(int resid) {
													if (resid == 0) {
														if (!Player.changeCoins(-AppContext.getPlayer().getUnlockPackMoney())) {
															ComfirmDlg.close();
															bIsShowingDialog = false;
															AppContext.getActivity().mCoinStoreScene.setupScene();
															return false;
														} else {
															AppContext.getPlayer().upgradeBagNumber();
															AppContext.getActivity().mUnitSelectScene.updateSlots();
														}
													}
													bIsShowingDialog = false;
													return true;
												}
											};

	@Override
	public boolean IsTexturesLoaded() {
		// Ready only once this scene's atlas exists and both it and the shared dragon wing
		// textures are loaded to hardware.
		return (this.mUnitSelectTexture != null && this.mUnitSelectTexture.isLoadedToHardware() && GameSceneTextureMgr.mDragonWingTextures
		    .isLoadedToHardware());
	}

	@Override
	public void afterSwitchIn(SmartScene lastScene) {
		// Sends the guide back to step 0 whenever the current step is below 1.
		if (Guide.getCurrentStep() < 1 && Guide.getCurrentStep() < 13)
			Guide.jump(0);
	}

	@Override
	protected void attachEverything() {
		// Attach order is draw order: the chosen-card layer follows the slots so chosen cards
		// cover the slot frames, and the tip and "new" label come last to sit on top.
		this.attachChild(this.msUILayer);
		this.msUILayer.attachChild(this.msCoinBar);
		this.msUILayer.attachChild(this.msCardsLayer);
		this.msUILayer.attachChild(this.msLTitle);
		this.msUILayer.attachChild(this.msBottomFrame);
		this.msUILayer.attachChild(this.msIconCircle);
		this.msUILayer.attachChild(this.msBtnMarket);
		this.msUILayer.attachChild(this.msLMarket);
		this.msUILayer.attachChild(this.msBtnEvolve);
		this.msUILayer.attachChild(this.msLEvolve);
		this.msUILayer.attachChild(this.msLUpgrade);
		this.msUILayer.attachChild(this.msBtnUpgrade);
		this.msUILayer.attachChild(this.msBtnStart);
		this.msUILayer.attachChild(this.msShop);
		this.msUILayer.attachChild(this.msFreeCoin);
		this.msUILayer.attachChild(this.msFreeCryctal);
		for (int i = 0; i < this.msCardSlot.length; i++) {
			this.msUILayer.attachChild(this.msCardSlot[i]);
		}
		this.msUILayer.attachChild(this.mUnitChosenLayer);
		this.msUILayer.attachChild(this.msArrowL);
		this.msUILayer.attachChild(this.msArrowR);
		this.msUILayer.attachChild(this.msLStage);
		this.msUILayer.attachChild(this.msStageNumber);
		this.msUILayer.attachChild(this.msTipsNoChoose);
		this.msUILayer.attachChild(this.msTRscSpeed);
		this.msUILayer.attachChild(this.msLNew);
		// Starts the tip fully transparent so it shows only when mTaskStartNoChoose fades it in.
		this.msTipsNoChoose.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_DST_ALPHA);
		this.msTipsNoChoose.setAlpha(0);
	}

	@Override
	protected void createBGAndSprites() {
		setBackground(UICommonTextureMgr.sBackground);
		createUI();
	}

	private void createBtns() {
		// Centre and radius of the icon circle; the three buttons sit on this circle, with y
		// growing downward.
		float mRoomX = this.msIconCircle.getX() + this.msIconCircle.getWidth() / 2;
		float mRoomY = this.msIconCircle.getY() + this.msIconCircle.getHeight() / 2;
		float nLength = this.msIconCircle.getWidth() / 2;

		double sin60 = Math.sqrt(3) / 2;
		// Upgrade goes at angle 30 degrees below the right of centre: x = cx + r*sin60, y = cy +
		// r/2. With a circle 200 wide (r = 100) its centre lands at (cx + 86.6, cy + 50).
		this.msBtnUpgrade = new ComposedAnimatedButton((float) (mRoomX + nLength * sin60 - this.mrBtnUpgrade.getTileWidth() / 2),
		    (float) (mRoomY + nLength / 2 - this.mrBtnUpgrade.getTileHeight() / 2), this.mrBtnUpgrade, mTaskUpgrade);

		sin60 = Math.sqrt(3) / 2;
		// Evolve mirrors Upgrade across the vertical axis: x = cx - r*sin60 on the same row.
		this.msBtnEvolve = new ComposedAnimatedButton((float) (mRoomX - nLength * sin60 - this.mrBtnEvolve.getTileWidth() / 2),
		    (float) (this.msBtnUpgrade.getY()), this.mrBtnEvolve, mTaskEvolve);

		// Market is centred horizontally and raised above the centre by r*sqrt(3)/2.5, about
		// 0.69r.
		this.msBtnMarket = new ComposedAnimatedButton(mRoomX - this.mrBtnMarket.getTileWidth() / 2, (float) (mRoomY - nLength * Math.sqrt(3)
		    / 2.5 - this.mrBtnMarket.getTileHeight() / 2), this.mrBtnMarket, mTaskMarket);

		this.msBtnUpgrade.setScaleY(AppContext.getScaleYMakeup());
		this.msBtnEvolve.setScaleY(AppContext.getScaleYMakeup());
		this.msBtnMarket.setScaleY(AppContext.getScaleYMakeup());

		// Start sits at a fixed spot; updateChosenCards swaps its click task and tile depending on
		// whether any card is chosen.
		this.msBtnStart = new ComposedAnimatedButton(696, 401, this.mrBtnStart, this.mTaskStart);
		this.msShop = new ComposedAnimatedButton(250, 5, this.mrShop, this.mTaskShop);
		// Free coin and free crystal buttons sit beside Market, 115 px to its left and 125 px to
		// its right, both 25 px higher.
		this.msFreeCoin = new ComposedAnimatedButton(msBtnMarket.getX() - 115, msBtnMarket.getY() - 25, this.mrFreeCoin, this.mTaskFreeCoin);
		this.msFreeCryctal = new ComposedAnimatedButton(msBtnMarket.getX() + 125, msBtnMarket.getY() - 25, this.mrFreeCrystal,
		    this.mTaskFreeCryctal);
		this.msArrowL = new ComposedAnimatedButton(15, 205, this.mrBtnArrow, new Runnable() {
			@Override
			public void run() {
				updateCards(-1);
			}
		}) {
			// Widens the arrow's hit box by 10 px on every side so the small arrow is easier to
			// tap.
			public boolean contains(float pX, float pY) {
				if (pX > getX() - 10 && pX < getX() + getWidth() + 10 && pY > getY() - 10 && pY < getY() + getHeight() + 10) {
					return true;
				} else {
					return false;
				}
			}
		};
		// The left arrow uses the same arrow image mirrored.
		this.msArrowL.setFlippedHorizontal(true);
		this.msArrowR = new ComposedAnimatedButton(475, msArrowL.getY(), this.mrBtnArrow.deepCopy(), new Runnable() {
			@Override
			public void run() {
				updateCards(1);
			}
		}) {
			public boolean contains(float pX, float pY) {
				if (pX > getX() - 10 && pX < getX() + getWidth() + 10 && pY > getY() - 10 && pY < getY() + getHeight() + 10) {
					return true;
				} else {
					return false;
				}
			}
		};
	}

	/**
	 * Creates every entity and sprite of the scene; createBtns runs after msIconCircle exists
	 * because it places buttons around that circle, and the button labels are placed after
	 * createBtns because they read the buttons' positions.
	 */
	private void createUI() {
		this.msUILayer = new SmartEntity(0, 0);
		this.mUnitChosenLayer = new SmartEntity(0, 0);
		this.msLTitle = new Sprite(60, 20, mrLTitle);
		this.msCoinBar = new CoinBarEntity(this, 2);
		// Always six slots; the bag number only decides how many are open, in updateSlots.
		this.msCardSlot = new ComposedAnimatedButton[6];
		// Changeable text holding up to 20 characters, filled with the resource speed in
		// setupUnitSelectScene.
		this.msTRscSpeed = new ChangeableText(0, 422, commonFont, "", 20);

		for (int i = 0; i < msCardSlot.length; i++) {
			final int slotIndex = i;
			// Slot i sits at x = 238 + 75*i, y = 399, the same formula updateChosenCards uses, so
			// the i-th chosen card lands on slot i; slot 2, for example, is at x 388.
			msCardSlot[i] = new ComposedAnimatedButton(POS.CARDS_CHOSEN.X + i * POS.CARDS_CHOSEN.X_MG, POS.CARDS_CHOSEN.Y,
			    this.mrCardSlot.deepCopy(), new Runnable() {
				    @Override
				    public void run() {
					    // Tile 0 is an open slot: tapping it dechooses the chosen card at that
					    // index, if any. Tile 1 is locked: only the first locked slot (index equal
					    // to the bag number) offers the unlock dialog.
					    if (msCardSlot[slotIndex].getCurrentTileIndex() == 0) {
						    ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
						    if (slotIndex < chosenCards.size() && chosenCards.get(slotIndex) != null) {
							    onCardDechoose(chosenCards.get(slotIndex));
						    }
					    } else if (slotIndex == mGameActivity.mPlayer.getBagNumber()) {
						    bIsShowingDialog = true;
						    ComfirmDlg.showDialog(UnitSelectScene.this, ComfirmDlg.TYPE.UNLOCK, (Entity) null, mTaskUnlock);
					    }
				    }
			    });
			// Slot tiles encode the open or locked state set by updateSlots, so the press
			// animation is turned off for them.
			msCardSlot[i].setEnableAnimated(false);
		}

		msBottomFrame = new Sprite(0, 377, this.mrBottomFrame);
		// Pager layer that tells a horizontal swipe, which turns a page, from a tap, which picks a
		// card.
		msCardsLayer = new SmartEntity(POS.CARD_LAYER.X, POS.CARD_LAYER.Y) {
			private int			roll	= 0;
			private float		prevX;
			private float		grabX, grabY;
			private float		curX, curY;
			Rectangle			toucheDetectArea;
			{
				// Hit area of 430x300 starting at the layer's own position (35, 80), compared
				// against scene coordinates of the touch.
				toucheDetectArea = new Rectangle(getX(), getY(), 430, 300);
			}

			public boolean contains(final float pX, final float pY) {
				return toucheDetectArea.contains(pX, pY);
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				curY = pSceneTouchEvent.getY();
				curX = pSceneTouchEvent.getX();
				// A press records where the gesture began and clears the page-turn flag.
				if (pSceneTouchEvent.isActionDown()) {
					prevX = curX;
					grabX = curX;
					grabY = curY;
					roll = 0;
				} else if (pSceneTouchEvent.isActionMove()) {
					// Outside the area the move only updates prevX, so coming back in does not
					// count the jump as a swipe.
					if (!contains(curX, curY)) {
						prevX = curX;
						return true;
					}
					// a horizontal swipe turns the page once per gesture
					if (roll == 0 && Math.abs(curX - prevX) > POS.CARDS.X_MG / 2) {
						// Threshold is X_MG / 2 = 50 px. Moving from x 300 to 240 gives 60 > 50
						// and roll = signum(60) = +1, the next page; a rightward swipe gives -1.
						roll = (int) Math.signum(prevX - curX);
						updateCards(roll);
						prevX = curX;
						return true;
					}
				} else if (pSceneTouchEvent.isActionUp()) {
					// A release with no page turn counts as a tap: a card is chosen only when both
					// the press point and the release point fall inside it, so a drag from one
					// card to another picks nothing.
					if (roll == 0) {
						// The loop runs from _page*8 up to the smaller of the list size and
						// (_page+1)*8, covering only the visible page.
						for (int i = _page * NUM_PER_PAGE; i < (mAllCards.size() < (_page + 1) * NUM_PER_PAGE ? mAllCards.size()
						    : (_page + 1) * NUM_PER_PAGE); i++) {
							Card card = mAllCards.get(i);
							if (card.contains(grabX, grabY) && card.contains(curX, curY)) {
								onChooseCard(card);
								break;
							}
						}
						// During guide step 1, moves the vertical arrow over the first unchosen
						// card on the page, centred on the card's width at scale 0.61, keeping its
						// y.
						if (Guide.getCurrentStep() == 1) {
							ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
							for (int i = _page * NUM_PER_PAGE; i < (mAllCards.size() < (_page + 1) * NUM_PER_PAGE ? mAllCards.size()
							    : (_page + 1) * NUM_PER_PAGE); i++) {
								Card card = mAllCards.get(i);
								if (!chosenCards.contains(card)) {
									Guide.instance.sArrowV.setPosition(
									    getX() + card.getX() + (card.getWidth() * 0.61f - Guide.instance.sArrowV.getWidth()) / 2,
									    Guide.instance.sArrowV.getY());
									break;
								}
							}
						}
					}
					// Cleared on every release so the next gesture can turn a page again.
					roll = 0;
				}
				return true;
			}
		};
		msIconCircle = new Sprite(545, 150, mrIconCircle);

		msLStage = new Sprite(4, 393, UICommonTextureMgr.rLStage);
		msStageNumber = new NumberSprite(5, 425, UICommonTextureMgr.rNStage, 4, true);

		createBtns();
		// Upgrade and Evolve labels are centred under their buttons with a 2 px gap; the Market
		// label sits 5 px above its button.
		msLUpgrade = new Sprite(msBtnUpgrade.getX() + (msBtnUpgrade.getWidth() - mrLUpgrade.getWidth()) / 2, msBtnUpgrade.getY()
		    + msBtnUpgrade.getHeight() + 2, mrLUpgrade);
		msLMarket = new Sprite(msBtnMarket.getX() + (msBtnMarket.getWidth() - mrLMarket.getWidth()) / 2 - 2, msBtnMarket.getY()
		    - 5 - mrLMarket.getHeight(), mrLMarket);
		msLEvolve = new Sprite(msBtnEvolve.getX() + (msBtnEvolve.getWidth() - mrLEvolve.getWidth()) / 2,
		    msBtnEvolve.getY() + msBtnEvolve.getHeight() + 2, mrLEvolve);

		msTipsNoChoose = new Sprite(260, 420, mrTipChoose);
		msLNew = new Sprite(msBtnMarket.getX() + 65, msBtnMarket.getY(), UICommonTextureMgr.rLNew);
		msLNew.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_DST_ALPHA);
		// Unlock label is placed in slot-local coordinates, centred and 5 px above the slot's
		// bottom edge; updateSlots attaches it to one locked slot.
		msLUnlock = new Sprite((mrCardSlot.getTileWidth() - mrLUnlock.getWidth()) / 2, mrCardSlot.getTileHeight()
		    - mrLUnlock.getHeight() - 5, mrLUnlock);

		// Pulse: alpha 0.3 to 1 over 0.5s, hold 0.3s, back to 0.3 over 0.5s, repeated.
		mmLNew = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 0.3f, 1), new AlphaModifier(0.3f, 1, 1),
		    new AlphaModifier(0.5f, 1, 0.3f)));
	}

	/**
	 * Removes the discount post and its dim backdrop from the scene and from touch handling; both
	 * are null until updateDiscountPost first creates them.
	 */
	private void detachDiscountPost() {
		if (msDiscountPost != null) {
			msDiscountPost.detachSelf();
			unregisterTouchArea(msDiscountPost);
		}

		if (msPostBg != null) {
			msPostBg.detachSelf();
			unregisterTouchArea(msPostBg);
		}
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back key priority: an open dialog closes first, then a showing discount post, otherwise
		// the status scene opens. Each action is posted to the update thread, and the key is
		// consumed in every case.
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (bIsShowingDialog) {
				mGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						bIsShowingDialog = false;
						ComfirmDlg.close();
					}
				});
			} else if (msDiscountPost != null && msDiscountPost.hasParent()) {
				mGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachDiscountPost();
					}
				});
			} else {
				mGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.mStatusScene.setupScene();
					}
				});
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			// Only while no discount backdrop is showing does a press hide the guide at step 13.
			if (msPostBg == null || !msPostBg.hasParent()) {
				if (!Guide.isHide() && Guide.getCurrentStep() == 13) {
					Guide.hide();
				}
			}
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/**
	 * Undoes a choice: removes the chosen copy, strips the gray cover from the matching pager card
	 * and returns that cover to the pool. Matching between the two copies uses contains and
	 * indexOf, which compare by equals.
	 */
	public void onCardDechoose(Card unchosenCard) {
		if (unchosenCard == null) {
			return;
		}
		ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
		if (!chosenCards.contains(unchosenCard)) {
			return;
		}
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(11);
		Card detachedCard = chosenCards.get(chosenCards.indexOf(unchosenCard));
		Card rollbackCard = mAllCards.get(mAllCards.indexOf(unchosenCard));
		// Detaches the cover from the pager card before the cover goes back into the pool for
		// reuse.
		rollbackCard.detachChildren();
		if (unchosenCard.getCardFront() != null) {
			UICommonTextureMgr.spGrayCoverPool.put((Rectangle) unchosenCard.getCardFront());
		}
		rollbackCard.setCardFront((IShape) null);
		rollbackCard.updateView();
		detachedCard.detachSelf();
		chosenCards.remove(detachedCard);
		// Re-lays the remaining chosen cards so they shift into the freed slots and refreshes the
		// Start button.
		updateChosenCards();
	}

	/**
	 * Chooses a pager card: when there is room under the bag number it covers the card in gray if
	 * not yet covered, and if no equal card is already chosen it adds a copy of it to the chosen
	 * list.
	 */
	private void onChooseCard(Card card) {
		ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
		if (card.getCardFront() == null && chosenCards.size() < mGameActivity.mPlayer.getBagNumber()) {
			Rectangle coverMine = UICommonTextureMgr.spGrayCoverPool.get();
			card.setCardFront(coverMine);
			coverMine.setPosition(5, 5);
			coverMine.setSize(card.getWidthScaled() - 10, card.getHeightScaled() - 10);
			card.updateView();
		}
		if (!chosenCards.contains(card)) {
			if (chosenCards.size() < mGameActivity.mPlayer.getBagNumber()) {
				GameActivity.sSoundPlayer.stopAllSounds();
				GameActivity.sSoundPlayer.playSound(11);
				Card toAdd = card.deepCopyWithoutScale();
				chosenCards.add(toAdd);
				updateChosenCards();
				updateCardCover(card);
			}
		}
	}

	/**
	 * Gives a pager card a pooled gray cover, inset 5 px on each side, when an equal card is
	 * already chosen and the card has no cover; updateCards calls it for each visible card.
	 */
	private void updateCardCover(final Card rollbackCard) {
		if (rollbackCard.getCardFront() == null) {
			ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
			if (chosenCards.contains(rollbackCard)) {
				Rectangle coverMine = UICommonTextureMgr.spGrayCoverPool.get();
				rollbackCard.setCardFront(coverMine);
				coverMine.setPosition(5, 5);
				coverMine.setSize(rollbackCard.getWidthScaled() - 10, rollbackCard.getHeightScaled() - 10);
				rollbackCard.updateView();
			}
		}
	}

	/**
	 * Lays each chosen card on its slot: small mode, scale 0.84, moved under mUnitChosenLayer.
	 * Detaching first lets a card already in that layer be attached again without error.
	 */
	private void updateChosenCards() {
		ArrayList<Card> chosenCards = mGameActivity.mPlayer.getChosenCards();
		for (int i = 0; i < chosenCards.size(); i++) {
			Card card = chosenCards.get(i);
			card.setPosition(POS.CARDS_CHOSEN.X + i * POS.CARDS_CHOSEN.X_MG, POS.CARDS_CHOSEN.Y);
			card.setIsSmall(true);
			card.setScale(0.84f);
			card.detachSelf();
			card.reset();
			mUnitChosenLayer.attachChild(card);
		}
		// With at least one card chosen, Start shows tile 0 and launches a battle; with none it
		// shows tile 1 and only flashes the "please choose" tip.
		if (chosenCards.size() > 0) {
			this.msBtnStart.setEnableAnimated(true);
			this.msBtnStart.setCurrentTileIndex(0);
			this.msBtnStart.setClickTask(mTaskStart);
			// Exactly three chosen cards move the guide to step 2.
			if (chosenCards.size() == 3) {
				Guide.showGuide(2);
			}
		} else {
			this.msBtnStart.setEnableAnimated(false);
			this.msBtnStart.setClickTask(mTaskStartNoChoose);
			this.msBtnStart.setCurrentTileIndex(1);
		}
	}
	
	public final Runnable mTaskShop = new Runnable() {
		public void run() {
			mGameActivity.showShop();
		}
	};
	public final Runnable mTaskFreeCoin = new Runnable() {
		public void run() {
			mGameActivity.showFreeCoin();
		}
	};
	public final Runnable mTaskFreeCryctal = new Runnable() {
		public void run() {
			mGameActivity.showmFreeCryctal();
		}
	};

	@Override
	protected void initTextureRegions() {
		// Two frames, blank and lock, give slot tile 0 for open and tile 1 for locked, as
		// updateSlots uses them.
		this.mrCardSlot = PlistTextureRegionFactory.createComposedFromAsset(this.mUnitSelectTexture, "blank_slot.png", "lock_slot.png");
		this.mrBottomFrame = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "bottom_frame.png");

		this.mrBtnUpgrade = UICommonTextureMgr.rBtnUpgrade.deepCopy();
		this.mrBtnEvolve = UICommonTextureMgr.rBtnEvolve.deepCopy();
		this.mrBtnMarket = UICommonTextureMgr.rBtnMarket.deepCopy();
		this.mrBtnStart = PlistTextureRegionFactory.createComposedFromAsset(this.mUnitSelectTexture, "btn_start_up.png", "btn_start_down.png");
		this.mrLEvolve = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "z_evolve.png");
		this.mrLTitle = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "z_select_troops.png");
		this.mrLMarket = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "z_market.png");
		this.mrLUpgrade = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "z_upgrade.png");
		this.mrBtnArrow = PlistTextureRegionFactory.createComposedFromAsset(this.mUnitSelectTexture, "arrow.png", "arrow_down.png");
		this.mrIconCircle = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "icon_circle.png");
		this.mrTipChoose = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "tips_please_choose.png");
		this.mrLUnlock = PlistTextureRegionFactory.createFromAsset(this.mUnitSelectTexture, "z_unlock.png");

		// Shop and free-reward buttons use the same image for both frames, so pressing them shows
		// no change.
		this.mrShop = PlistTextureRegionFactory.createComposedFromAsset(this.mUnitSelectTexture, "z_shop.png","z_shop.png");
		this.mrFreeCoin = PlistTextureRegionFactory.createComposedFromAsset(this.mUnitSelectTexture, "z_freeCoin.png","z_freeCoin.png");
		this.mrFreeCrystal = PlistTextureRegionFactory.createComposedFromAsset(this.mUnitSelectTexture, "z_freeCrystal.png","z_freeCrystal.png");
		// Initial 512x308 region over the discount atlas; updateDiscountPost resizes it to the
		// actual picture.
		this.mrDiscount = new TextureRegion(mtDiscount, 0, 0, 512, 308);
	}

	@Override
	protected void initTextures() {
		AssetManager am = this.mGameActivity.getAssets();
		// Parallel arrays indexed by AppContext.getLocale(); index 1 picks the _kr atlas and its
		// plist.
		String[] textureNames = new String[] { "unit_select.png", "unit_select_kr.png" };
		String[] textureDescs = new String[] { "unit_select.plist", "unit_select_kr.plist" };
		this.mUnitSelectTexture = PlistTexture.getPlistTexture(am, "gfx/unit_select/", textureNames[AppContext.getLocale()],
		 textureDescs[AppContext.getLocale()], TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mtDiscount = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Texture list for this scene; onSwitchIn adds or removes the guide texture from it.
		mTexturesAL = new ArrayList<>();
		this.mTexturesAL.add(this.mUnitSelectTexture);
		this.mTexturesAL.add(UICommonTextureMgr.tUICommon);
		this.mTexturesAL.add(ComfirmDlg.tDlg);
		this.mTexturesAL.add(UICommonTextureMgr.tBackground);

		// The font atlas and font are loaded right away with the engine's managers rather than
		// through mTexturesAL.
		this.commonFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		commonFont = new Font(commonFontTexture, AppContext.getTypeFace(2, false), 20, true, Color.rgb(69, 227, 238));
		mGameActivity.getEngine().getTextureManager().loadTextures(this.commonFontTexture);
		mGameActivity.getEngine().getFontManager().loadFonts(this.commonFont);
	}

	@Override
	protected void registerHandlers() {
		// The scene's own listener, onSceneTouchEvent(Scene, TouchEvent), returns true for any
		// touch.
		this.setOnSceneTouchListener(this);
	}

	@Override
	protected void registerTouchAreas() {
		this.registerTouchArea(msArrowL);
		this.registerTouchArea(msArrowR);
		this.registerTouchArea(msBtnEvolve);
		this.registerTouchArea(msBtnUpgrade);
		this.registerTouchArea(msBtnMarket);
		this.registerTouchArea(msBtnStart);
		// The pager layer is registered so its swipe and tap handler receives touches; the slots
		// follow in the loop.
		this.registerTouchArea(msCardsLayer);
		this.registerTouchArea(msShop);
		this.registerTouchArea(msFreeCoin);
		this.registerTouchArea(msFreeCryctal);
		for (int i = 0; i < this.msCardSlot.length; i++) {
			this.registerTouchArea(msCardSlot[i]);
		}
	}

	@Override
	public void setupScene() {
		setupUnitSelectScene();
	}

	/**
	 * Entering the scene: switch, restart sound and music, rebuild pager, slots and coins, refresh
	 * stage and resource text, update the "new" label and guide, lay out chosen cards, clear the
	 * battlefield, then maybe show the discount post.
	 */
	public void setupUnitSelectScene() {
		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();
		// Roll 0 keeps the current page but still resyncs the pager with the bag.
		this.updateCards(0);
		this.updateSlots();
		this.updateCoinText();
		msStageNumber.setNumberDirect(mGameActivity.mStageData.mStage);
		// Shifts the stage number left 8 px per extra digit: stage 7 gives log10 0 and x 25; stage
		// 123 gives floor 2 and x 9.
		msStageNumber.setPosition(25 - (((int) (Math.log10(mGameActivity.mStageData.mStage))) * 8), 425);
		GameActivity.mGameScene.updateRscLv();
		msUILayer.attachChild(GameActivity.mGameScene.mRscLvText);
		msTRscSpeed.setText(AppContext.getString(R.id.daily_vip_bg, AppContext.getPlayer().getMineralsPerMin()));
		// Right-aligns the resource speed text so it ends at x 217.
		msTRscSpeed.setPosition(217 - msTRscSpeed.getWidth(), msTRscSpeed.getY());
		// "New" label shows on stages 11, 21, 31 and so on, where (stage - 1) is a multiple of 10
		// and stage is above 10, until the check is recorded in preferences; stage 21 gives 20 %
		// 10 == 0.
		if (((GameActivity.sCurrentStage - 1) % 10 == 0) && GameActivity.sCurrentStage > 10 && !CCPrefs.hasNewChecked(mGameActivity)) {
			msLNew.setVisible(true);

			mmLNew.reset();
			msLNew.clearEntityModifiers();
			msLNew.registerEntityModifier(mmLNew);
		} else
			msLNew.setVisible(false);

		mGameActivity.CheckAndHideAD();
		// When the guide is concerned, tries step 1, then 6, then 9, stopping at the first
		// showGuide call that returns true.
		if (Guide.isConcerned() && !Guide.showGuide(1)) {
			if (!Guide.showGuide(6))
				Guide.showGuide(9);
		}
		updateChosenCards();

		// clean battlefield
		if (GameActivity.mGameScene.mEnemy != null) {
			GameActivity.mGameScene.mEnemy = null;
		}
		// Clears the last battle's enemy and field before the next battle can start.
		GameActivity.mGameScene.cleanBattleField();
		// Runs last so the post and its backdrop attach after, and draw above, everything else.
		updateDiscountPost();
	}

	/**
	 * Resyncs the pager with the bag and shows page _page + roll: copies new bag cards in, drops
	 * blanks and cards no longer in the bag, sorts, pads with blanks, clamps the page and attaches
	 * its cards.
	 */
	public void updateCards(int roll) {
		msCardsLayer.detachChildren();
		ArrayList<Card> bagCards = mGameActivity.mPlayer.getAllCards();
		for (int i = 0; i < bagCards.size(); i++) {
			Card card = bagCards.get(i);
			if (!mAllCards.contains(card)) {
				// New bag cards enter the pager as large copies at scale 0.61; the player's own
				// card objects are never attached here.
				card = card.deepCopyWithoutScale();
				card.setIsSmall(false);
				card.setScale(0.61f);
				mAllCards.add(card);
			}
		}
		// Walks backward so remove(i) never skips an element. Every blank goes back to its pool
		// and is re-added after sorting, so padding always ends the list.
		for (int i = mAllCards.size() - 1; i >= 0; i--) {
			if (mAllCards.get(i) instanceof BlankCard) {
				BlankCard card = (BlankCard) mAllCards.remove(i);
				card.detachSelf();
				BlankCard.POOL.put(card);
			} else if (!bagCards.contains(mAllCards.get(i))) {
				Card card = mAllCards.remove(i);
				card.detachSelf();
				card.detachChildren();
				// A dropped card's gray cover goes back to the pool.
				if (card.getCardFront() != null) {
					UICommonTextureMgr.spGrayCoverPool.put((Rectangle) card.getCardFront());
				}
			}
		}
		Player.sortCards(mAllCards, CARD_NUM_PER_ROW);
		// pad with blank cards so every page is full
		while (mAllCards.size() % (CARD_NUM_PER_ROW * 2) != 0) {
			BlankCard bc = BlankCard.get();
			bc.setScale(0.61f);
			bc.setType(0);
			mAllCards.add(bc);
		}

		// Last page index: 16 cards give (16 - 1) / 8 = 1.
		int pageMax = (mAllCards.size() - 1) / NUM_PER_PAGE;
		pageMax = pageMax < 0 ? 0 : pageMax;
		// Arrows and swipes pass +1 or -1; 0 only refreshes the current page.
		_page += roll;
		_page = _page < 0 ? 0 : _page;
		_page = _page > pageMax ? pageMax : _page;
		for (int i = _page * NUM_PER_PAGE; i < (mAllCards.size() < (_page + 1) * NUM_PER_PAGE ? mAllCards.size() : (_page + 1)
		    * NUM_PER_PAGE); i++) {
			Card card = mAllCards.get(i);
			int realIndex = i - _page * NUM_PER_PAGE;
			// Position within the layer: page index 5 is column 1, row 1, giving x 23 + 100 = 123
			// and y 5 + 150 = 155.
			card.setPosition(POS.CARDS.X + realIndex % CARD_NUM_PER_ROW * POS.CARDS.X_MG, POS.CARDS.Y + realIndex / CARD_NUM_PER_ROW
			    * POS.CARDS.Y_MG);
			msCardsLayer.attachChild(card);
			updateCardCover(card);
		}
		// Each arrow is hidden at its end of the range; with a single page both are hidden.
		if (_page == 0) {
			msArrowL.setVisible(false);
		} else {
			msArrowL.setVisible(true);
		}
		if (_page == pageMax) {
			msArrowR.setVisible(false);
		} else {
			msArrowR.setVisible(true);
		}
	}

	public void updateCoinText() {
		msCoinBar.updateText();
	}

	/**
	 * Opens the first bagNumber slots as one-frame tile 0 and locks the rest as two-frame tile 1.
	 * The unlock label goes only on the first locked slot, because after that attach hasParent is
	 * true; a bag of 4 opens slots 0 to 3 and labels slot 4.
	 */
	public void updateSlots() {
		// Detaching first lets the label move to the next slot after the bag grows.
		msLUnlock.detachSelf();
		for (int i = 0; i < msCardSlot.length; i++) {
			if (i < mGameActivity.mPlayer.getBagNumber()) {
				msCardSlot[i].setFrameCount(1);
				msCardSlot[i].setCurrentTileIndex(0);
			} else {
				msCardSlot[i].setFrameCount(2);
				if (!msLUnlock.hasParent())
					msCardSlot[i].attachChild(msLUnlock);
				msCardSlot[i].setCurrentTileIndex(1);
			}
		}
	}

	/**
	 * Layout constants in pixels: CARDS are offsets and gaps inside msCardsLayer, CARDS_CHOSEN are
	 * positions in layers placed at (0, 0), CARD_LAYER is the pager's own position.
	 */
	public interface POS {
		public interface CARDS {
			public static final int	X		= 23;
			public static final int	Y		= 5;
			public static final int	X_MG	= 100;
			public static final int	Y_MG	= 150;
		}
		public interface CARDS_CHOSEN {
			public static final int	X	= 238;
			public static final int	Y	= 399;
			public static final int	X_MG	= 75;
		}
		public interface CARD_LAYER {
			public static final int X = 35;
			public static final int Y = 80;
		}
	}
	
	/**
	 * Shows the discount post only during a discount, with a picture loaded, after the guide is
	 * done, and at most once per 24 hours by the stored timestamp.
	 */
	private void updateDiscountPost() {
		detachDiscountPost();

		if (!DiscountManager.getInstance().inDiscountTime())
			return;
		if (DiscountManager.pic == null)
			return;

		if (!Guide.hasGuideDone())
			return;

		long now = System.currentTimeMillis();
		// 0 when the post has never been shown, which lets the post show.
		final long latest = CCPrefs.getLong(mGameActivity, SHOW_DISCOUNT_PIC_TIME, 0);

		// the post is shown at most once a day
		if (now - latest > 3600000 * 24 || latest == 0) {

		} else {
			// A stored time not later than now means it was shown within the last day, so nothing
			// is shown. A stored time in the future means the clock moved back; now is saved and
			// nothing is shown this time.
			if (latest <= now)
				return;
			else {
				// time adjusted, reset the timer
				CCPrefs.saveLong(mGameActivity, SHOW_DISCOUNT_PIC_TIME, now);
				return;
			}
		}

		// Replaces the atlas contents with the current picture at the origin and sizes the region
		// to it before loading to hardware.
		mtDiscount.clearTextureAtlasSources();
		mtDiscount.addTextureAtlasSource(DiscountManager.pic, 0, 0);
		mrDiscount.setWidth(DiscountManager.pic.getWidth());
		mrDiscount.setHeight(DiscountManager.pic.getHeight());
		AppContext.loadTextures(mtDiscount);

		if (msDiscountPost == null)
			msDiscountPost = new Sprite(400 - DiscountManager.pic.getWidth() / 2, 240 - DiscountManager.pic.getHeight() / 2, mrDiscount) {

				float downX = 0, downY = 0;

				private boolean isClose(float x, float y) {
					// Close zone: the top 60 px band of the post from 440 px in to its right edge.
					return x > getX() + 440 && x < getX() + getWidth() && y > getY() && y < getY() + 60;
				}

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

					if (pSceneTouchEvent.isActionDown()) {
						downX = pSceneTouchEvent.getX();
						downY = pSceneTouchEvent.getY();
					} else if (pSceneTouchEvent.isActionUp()) {
						float upX = pSceneTouchEvent.getX();
						float upY = pSceneTouchEvent.getY();

						// A release inside the post closes it when both press and release were in
						// the close zone, opens the coin store when neither was, and does nothing
						// for a mixed gesture.
						if (this.contains(upX, upY)) {

							if (isClose(downX, downY) && isClose(upX, upY)) {
								GameActivity.sSoundPlayer.stopAllSounds();
								GameActivity.sSoundPlayer.playSound(0);
								detachDiscountPost();

							} else if (!isClose(downX, downY) && !isClose(upX, upY)) {
								mGameActivity.mCoinStoreScene.setupScene();
							}
						}

					}
					return true;
				}
			};

		if (msPostBg == null) {
			// Full-screen backdrop at 70% black; a press and release inside it close the post, and
			// returning true swallows touches meant for areas below.
			msPostBg = new Rectangle(0, 0, 800, 480) {

				float downX = 0, downY = 0;

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

					if (pSceneTouchEvent.isActionDown()) {
						downX = pSceneTouchEvent.getX();
						downY = pSceneTouchEvent.getY();
					} else if (pSceneTouchEvent.isActionUp()) {
						float upX = pSceneTouchEvent.getX();
						float upY = pSceneTouchEvent.getY();

						if (contains(upX, upY) && contains(downX, downY)) {
							GameActivity.sSoundPlayer.stopAllSounds();
							GameActivity.sSoundPlayer.playSound(0);
							detachDiscountPost();
						}

					}

					return true;
				}
			};
			msPostBg.setColor(0f, 0f, 0f, 0.7f);

		}
		// Backdrop attaches and registers before the post, so the post draws above it and is
		// checked first under front-to-back traversal.
		attachChild(msPostBg);
		registerTouchArea(msPostBg);
		attachChild(msDiscountPost);
		registerTouchArea(msDiscountPost);
		// The timestamp is saved only when the post is actually shown.
		CCPrefs.saveLong(mGameActivity, SHOW_DISCOUNT_PIC_TIME, now);

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return true;
	}

	@Override
	public boolean onSwitchIn(SmartScene lastScene) {

		// Adds the guide texture when the guide needs it for this scene: steps 11 and 12 jump to
		// 12 and show 13, and step 13 on stage 6 redirects to the status scene and returns false.
		// Otherwise the guide texture is removed from the list.
		if (Guide.shouldLoadTexture(this)) {
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
			if (Guide.getCurrentStep() >= 11 && Guide.getCurrentStep() < 13) {
				Guide.jump(12);
				Guide.showGuide(13);
			}
			if (Guide.getCurrentStep() == 13 && GameActivity.sCurrentStage == 6) {
				GameActivity.mStatusScene.setupScene();
				return false;
			}

		} else {
			if (UICommonTextureMgr.getGuideTexture() != null)
				mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}

		return super.onSwitchIn(lastScene);
	}

	@Override
	public void onSwitchOut(SmartScene lastScene) {
		// Leaving the scene saves the chosen cards and unloads the discount atlas if it is on
		// hardware; updateDiscountPost loads it again when needed.
		if (AppContext.getPlayer() != null) {
			AppContext.getPlayer().saveChosenCard();
		}

		if (mtDiscount != null && mtDiscount.isLoadedToHardware())
			AppContext.unloadTextures(mtDiscount);
		super.onSwitchOut(lastScene);
	}

}
