/*
 * Lets the player merge three owned cards into one new card. Cards are shown per camp on three
 * drag layers switched by tabs, and tapping one fills the first free head, chest or limb slot with
 * a copy. A second tap on a filled slot in the evolve frame empties it again. The two evolve
 * buttons charge coins or crystals, replace the three source cards in the player's list with the
 * result, and play a reveal animation on a full-screen overlay that a tap dismisses. The three
 * slot fields, mAllCards and mCurrentCamp are shared by every handler, and updateEvolvers and
 * updateAllCards must be re-run after any change to them. initTextures must run before
 * initTextureRegions, because the regions are cut from mUITexture, and the regions must exist
 * before createUI builds its sprites.
 */
package com.melvotec.fortconquere.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.Calculator;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.CoinBarEntity;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.layer.DragLayer;
import com.melvotec.fortconquere.units.BlankCard;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.UnitFactory;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.welmerel.logicbox.R;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationByModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Registered as its own scene touch listener, which swallows every scene-level touch, so only
 * registered touch areas react.
 */
public class UnitEvolveScene extends SmartScene implements Scene.IOnSceneTouchListener {
	
	/**
	 * Scene-pixel positions of the three camp tabs, one entry per camp index.
	 */
	public interface UI_TABS{
		int[] X = {4,4,4};
		int[] Y ={107, 173,240};
	};
	
	public interface UI_EVOLVE_FRAME{
		int X = 82;
		int Y = 350;
	};
	
	public interface UI_CARD_FRAME{
		int X = 77;
		int Y = 87;
	}
	
	/**
	 * Target x of the head, chest and limb slots, in that order; shared by the slot icons and the
	 * fly-in modifiers.
	 */
	public interface AREA_EVOLVE{
		int[] X = {95,194, 293};
		
		int Y = 362;
	}
	
	public interface BTN_EVO{
		int X = 623, Y =404;
	}
	
	public interface BTN_SEVO{
		int X = 417, Y =404;
	}
	
	public interface AREA_LEFT_COVER{
		int X = 0,Y = 97, H= 232 ,W = 90;
	}
	
	public interface AREA_RIGHT_COVER{
		int X = 765,Y = 97, H = 232, W = 35;
	}
	
	public interface UI_ALL_LAYER{
		int X = 103, Y = 97, W = 670;
	}
	
	/**
	 * Horizontal spacing of cards in a camp layer: the nth card of a camp sits at n * 165, and
	 * scrolling snaps to multiples of it.
	 */
	static final int CARD_MARGIN = 165;
	
	public interface POS{
		
	}
	
	/**
	 * Multiplier applied to every reveal animation duration.
	 */
	static final float ANIMATE_SPEED = 1;
	
	private Font mFont;
	private BitmapTextureAtlas mFontTexture;
	
	protected SmartEntity mUnitEvolveLayer;
	
	private PlistTexture mUITexture;
	private TextureRegion mUILeftCover;
	private TextureRegion mUIRightCover;
	
	private PlistComposedTextureRegion mBtnEvolveRegion;
	private ComposedAnimatedButton mBtnEvolveSprite;
	private PlistComposedTextureRegion mBtnSuperEvolveRegion;
	private ComposedAnimatedButton mBtnSuperEvolveSprite;
	
	/**
	 * Deep copies of the player's cards, the ones laid out in the camp layers; the slot cards are
	 * separate copies of these, matched back by equals.
	 */
	final private List<Card> mAllCards = new ArrayList<Card>();
	
	private ComposedAnimatedButton[] mUITabs;
	private ComposedAnimatedSprite[] mTabCampIcons;
	
	private PlistTextureRegion mUIEvolveFrameRegion;
	private Sprite mUIEvolveFrameSprite;
	private PlistTextureRegion mUIEvolveHeadRegion;
	private Sprite mUIEvolveHeadSprite;
	
	private PlistTextureRegion mUIEvolveLimbRegion;
	private Sprite mUIEvolveLimbSprite;
	
	private PlistTextureRegion mUIEvolveChestRegion;
	private Sprite mUIEvolveChestSprite;

	private SmartEntity mUnitChosenLayer;
	
	/**
	 * One drag layer per camp, indexed by the unit's camp value.
	 */
	private DragLayer[] mCampAllLayer = new DragLayer[3];

	private SmartEntity mUILayer;
	private Rectangle msCardFrameBg;
	private Sprite msCardFrameL;
	private Sprite msCardFrameT;
	private Sprite msCardFrameB;
	private Sprite msCardFrameR;
	private PlistTextureRegion mrCardFrameL;
	private TextureRegion mrCardFrameT;
	private PlistTextureRegion mrCardFrameB;
	private PlistTextureRegion mrCardFrameR;
	
	private Rectangle msRayBg;
	private PlistTextureRegion mrStarRay;
	private Sprite msStarRay;
	
	private Text msText;
	
	private SequenceEntityModifier mmRayBgModifier;
	private LoopEntityModifier mmRayRotationModofier;
	private SequenceEntityModifier mmRayModifier;
	private SequenceEntityModifier mmCardModifier;
	
	/**
	 * One reusable move modifier per slot, flying a slot copy from where it was tapped to its slot
	 * icon.
	 */
	private IEntityModifier[] mmEvolversFly;
	
	private CoinBarEntity mCoinBar;
	
	float curX;
	float curY;
	float prevX; 
	
	float grabX;
	
	boolean isScrolling = false;
	
	private NumberSprite msEvolveCrystal;
	
	/**
	 * Copy of the last evolved card while the reveal overlay shows it; null otherwise.
	 */
	protected Card mEvolvedCard;
	
	/**
	 * Rebuilds the scene each time it is entered: resets the layers, clears the reveal card,
	 * refreshes slots, card lists and price, then applies tutorial constraints and tab state.
	 */
	public void setupUnitEvolveScene() {
		
		swithToScene();
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		
		GameActivity.sSoundPlayer.playBGMusic();
		
		// Dropping all children also removes any leftover reveal overlay or evolved card before
		// the UI layer goes back on.
		this.detachChildren();
		this.attachChild(mUILayer);

		mUnitEvolveLayer.detachChildren();
		
		mUnitChosenLayer.detachChildren();
		this.attachChild(mUnitEvolveLayer);
		
		mEvolvedCard = null;
		updateEvolvers();
		updateAllCards();
		updateCoinText();
		mCoinBar.updateText();
		
		// During the tutorial the camp-1 tab is forced, dragging is locked, the layer is reset to
		// its start, and the arrow is centred on the first card slot (78 is half of a card's width
		// as used here).
		if(Guide.isConcerned()){
			mCurrentCamp = 1;
			
			Guide.showGuide(10);
			mCampAllLayer[1].setEnableDrag(false);
			
			mCampAllLayer[1].setPosition(mCampAllLayer[1].getInitialX(), mCampAllLayer[1].getInitialY());
			
			Guide.instance.sArrowV.setPosition(
					mCampAllLayer[1].getInitialX() + 78 - Guide.instance.sArrowV.getWidth() / 2,
					Guide.instance.sArrowV.getY());
		}else{
			mCampAllLayer[1].setEnableDrag(true);
		}
		
		// Applies mCurrentCamp to tabs and layer visibility; this also empties the slots, although
		// updateEvolvers above has already been called with them cleared.
		swicthTab();
		this.mGameActivity.CheckAndHideAD();
	}

	public boolean IsTexturesLoaded() {
		return false;
	}

	/**
	 * Tells the select scene each slot card is no longer chosen, then empties all three slots;
	 * callers refresh the view afterwards.
	 */
	protected void clearEvolvers(){
		mGameActivity.mUnitSelectScene.onCardDechoose(mSelHeadCard);
		mGameActivity.mUnitSelectScene.onCardDechoose(mSelChestCard);
		mGameActivity.mUnitSelectScene.onCardDechoose(mSelLimbsCard);
		mSelHeadCard = null;
		mSelChestCard = null;
		mSelLimbsCard = null;
	}

	/**
	 * Front-to-back traversal tests areas registered later first, so the reveal overlay,
	 * registered last, catches touches before the layers beneath it.
	 */
	public UnitEvolveScene(GameActivity gameActivity) {
		super(gameActivity);
		
		setTouchAreaBindingEnabled(true);
		setOnSceneTouchListenerBindingEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
	}
	
	/**
	 * Runs on the update thread from onKeyDown so the scene swap does not happen on the UI thread.
	 */
	private Runnable mBackRunnable = new Runnable(){

		public void run() {
			mGameActivity.mUnitSelectScene.setupScene();
		}
		
	}; 

	/**
	 * Both layers must exist before createUI, which attaches mUnitChosenLayer into the UI layer.
	 */
	protected void createBGAndSprites() {
		mUnitEvolveLayer = new SmartEntity(0, 0);
		mUnitChosenLayer = new SmartEntity(0, 0);
		
		this.setBackground(UICommonTextureMgr.sBackground);
		createUI();
	}

	private void createUI() {
		mUILayer = new SmartEntity(0,0);
		
		// Centres the ray sprite on the 800 x 480 screen.
		msStarRay = new Sprite(400 - mrStarRay.getWidth() /2, 
				240 - mrStarRay.getHeight() /2 , mrStarRay);
		
		// Full-screen overlay for the evolve reveal; while registered it takes every tap because
		// its bounds cover the whole scene.
		msRayBg = new Rectangle(0,0,800, 480){
			
			// consumes the event so that areas with lower priority do not receive it
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// Only the release ends the reveal, so a press alone does not dismiss it.
				if(pSceneTouchEvent.isActionUp()){
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(11);
					
					unregisterTouchArea(msRayBg);
					msRayBg.setVisible(false);
					
					if(mEvolvedCard != null){
						mEvolvedCard.detachSelf();
						
						Guide.showGuide(12);
					}
					
					// Refreshes the camp layers so the new card, already in the player's list,
					// appears there.
					updateAllCards();
				}
				return true;
			}
			
		};
		
		// Each camp gets its own layer; currentCamp is captured so the click handler only
		// considers cards of that camp.
		for(int i=0; i< mCampAllLayer.length; i++){
			final int currentCamp = i;
			// Each layer is positioned at UI_ALL_LAYER and reports touches in its local
			// coordinates, which the card contains checks below rely on.
			mCampAllLayer[i] = new DragLayer(UI_ALL_LAYER.X, UI_ALL_LAYER.Y){

				// snaps the layer to the nearest card slot
				final ReuseMoveModifier modifier = new ReuseMoveModifier(0,0, 240);
				
				// Touches count only inside the card frame background and only on the visible
				// layer, so the two hidden camps never react even though all three are registered.
				public boolean contains(float pX, float pY) {
					return msCardFrameBg.contains(pX, pY) && isVisible();
				}
				
				// Puts the tapped card into the first free slot; does nothing once all three slots
				// are filled.
				public void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
					if(mSelHeadCard == null || mSelChestCard == null || mSelLimbsCard == null){
						
						for(int index = 0; index < mAllCards.size(); index++){
							Card card = mAllCards.get(index);
							// Cards of other camps share mAllCards but sit in other layers, so
							// they are skipped before the hit test.
							if(currentCamp == card.getUnit().getCamp()){
								if(card.contains(pTouchAreaLocalX, pTouchAreaLocalY)){
									// A card already sitting in a slot is ignored, so one card
									// cannot fill two slots.
									if(hasChosen(card)){
										
									}else{
										GameActivity.sSoundPlayer.stopAllSounds();
										GameActivity.sSoundPlayer.playSound(11);
										
										Card chosen;
										// Slots fill in head, chest, limb order; each slot holds
										// an unscaled copy, not the displayed card.
										if(mSelHeadCard == null){
											chosen = mSelHeadCard = card.deepCopyWithoutScale();
										}else if(mSelChestCard == null){
											chosen = mSelChestCard = card.deepCopyWithoutScale();
										}else if(mSelLimbsCard == null){
											chosen = mSelLimbsCard = card.deepCopyWithoutScale();
										}else{
											break;
										}
										
										// Starts the copy at the tapped card's scene position
										// (layer offset added) so its fly-in begins there.
										chosen.setPosition(card.getX() + this.getX() , card.getY() + this.getY());
										
										updateEvolvers();
										updateAllCards();
										break;
									}
								}
							}
						}
						
						// In tutorial step 10 the arrow moves on to the first still-unchosen card
						// of this camp, measured from the layer's initial x.
						if(Guide.isConcerned() && Guide.getCurrentStep() == 10){
							for(int j=0; j< mAllCards.size(); j++){
								Card card = mAllCards.get(j);
								
								if(currentCamp == card.getUnit().getCamp()){
									if(hasChosen(card)){
										
									}else{
										Guide.instance.sArrowV.setPosition(
												this.getInitialX() + card.getX() + (card.getWidth() - Guide.instance.sArrowV.getWidth() ) / 2, Guide.instance.sArrowV.getY());
										break;
									}
								}
							}
							
						}
					}
				}

				// Snaps to the nearest card boundary after a fling, e.g. an offset of -200 gives
				// round(-1.21) = -1, so the layer settles at init.x - 165.
				protected void onStop() {
					int cards = Math.round((this.getX() - init.x) / CARD_MARGIN);
					modifier.reset(init.x + cards * CARD_MARGIN, this.getY());
					registerEntityModifier(modifier);
				}
				
				@Override
				protected void updateSpring() {
					// Dragged right of the start: the spring pulls back by the whole overshoot.
					if(this.getX() - init.x > 0){
						spring.reset(-(this.getX() - init.x),0);
					}else{
						// With four or more children the leftmost allowed x is init.x + 670 -
						// count * 165 - 15; for six cards that is init.x - 335, and anything
						// further left springs back to it.
						if(this.getChildCount() >= 4 ){
							if(this.getX() < (init.x + UI_ALL_LAYER.W -  (this.getChildCount() * CARD_MARGIN ) - 15)){
								spring.reset(-(this.getX() - (init.x + UI_ALL_LAYER.W - CARD_MARGIN * this.getChildCount() - 15)),0);
							}else{
								spring.reset(0,0);
							}
						}else{
							// With fewer than four children the layer may not move left of its
							// start at all.
							if(this.getX() < init.x){
								spring.reset(-(this.getX() - init.x),0);							
							}else{
								spring.reset(0,0);
							}
						}
					}
				}
			};
		}
		
		// Evolve frame acting as the return target: a press then release on it empties the slot
		// whose copy lies under the release point.
		mUIEvolveFrameSprite = new Sprite(
				UI_EVOLVE_FRAME.X,
				UI_EVOLVE_FRAME.Y, mUIEvolveFrameRegion){
			boolean grab = false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// grab makes sure a release only counts after a press that started on the frame.
				if(pSceneTouchEvent.isActionDown()){
					grab = true;
				}else if(pSceneTouchEvent.isActionUp()){
					float x = pSceneTouchEvent.getX();
					float y = pSceneTouchEvent.getY();
					
					if(grab == false){
						
					}else{
						GameActivity.sSoundPlayer.stopAllSounds();
						GameActivity.sSoundPlayer.playSound(11);
						grab = false;
						
						Card card = null;
						
						// Slot copies are hit-tested in scene coordinates because mUnitChosenLayer
						// sits at the origin.
						if(mSelHeadCard != null &&  mSelHeadCard.contains(x, y)){
							card = mSelHeadCard;
							mSelHeadCard = null;
						}else if(mSelChestCard != null &&  mSelChestCard.contains(x, y)){
							card = mSelChestCard;
							mSelChestCard = null;
						}else if(mSelLimbsCard != null &&  mSelLimbsCard.contains(x, y)){
							card = mSelLimbsCard;
							mSelLimbsCard = null;
						}

						if(card != null){
							// Looks up the displayed card equal to the removed copy; detaching its
							// children strips the gray chosen cover before the refresh.
							card = mAllCards.get(mAllCards.indexOf(card));
							card.detachChildren();
							card.updateView();
							updateEvolvers();
							updateAllCards();
						}
					}
				}
				
				return true;
			}
		};
		mUIEvolveHeadSprite = new Sprite(AREA_EVOLVE.X[0], AREA_EVOLVE.Y, mUIEvolveHeadRegion);
		mUIEvolveChestSprite = new Sprite(AREA_EVOLVE.X[1], AREA_EVOLVE.Y, mUIEvolveChestRegion);
		mUIEvolveLimbSprite = new Sprite(AREA_EVOLVE.X[2], AREA_EVOLVE.Y, mUIEvolveLimbRegion);
		
		mBtnSuperEvolveSprite = new ComposedAnimatedButton(BTN_SEVO.X, BTN_SEVO.Y, mBtnSuperEvolveRegion,new Runnable(){

			public void run() {
				evolve(true);
			}
			
		});
		
		mBtnEvolveSprite = new ComposedAnimatedButton(BTN_EVO.X,BTN_EVO.Y, mBtnEvolveRegion,new Runnable(){

			public void run() {
				evolve(false);
			}});
		
		mUITabs = new ComposedAnimatedButton[3];
		for(int i=0; i<mUITabs.length;i++){
			final int currentIndex = i;
			// Each tab gets its own copy of the shared tab region so tile changes on one do not
			// affect the others.
			mUITabs[i] = new ComposedAnimatedButton(UI_TABS.X[i], UI_TABS.Y[i], UICommonTextureMgr.rTab.deepCopy(), new Runnable(){

				public void run() {
					// The click sound plays only when the camp really changes; pressing the active
					// tab still re-runs swicthTab.
					if(mCurrentCamp != currentIndex){
						GameActivity.sSoundPlayer.stopAllSounds();
						GameActivity.sSoundPlayer.playSound(0);
					}
					mCurrentCamp = currentIndex;
					swicthTab();
				}
				
			});
			mUITabs[i].setCurrentTileIndex(0);
			// Narrows each tab by 3 pixels; the icon centring below uses this reduced width.
			mUITabs[i].setWidth(mUITabs[i].getWidth() - 3);
		}
		
		mTabCampIcons = new ComposedAnimatedSprite[3];
		for(int i=0; i<mTabCampIcons.length;i++){
			// Centres the camp icon on its tab, e.g. x = tab.x + (tab.width - icon.width) / 2,
			// lifted 2 pixels.
			mTabCampIcons[i] = new ComposedAnimatedSprite(mUITabs[i].getX() + ( (mUITabs[i].getWidth() - UICommonTextureMgr.rCampIcon.getTileWidth()) / 2) , 
					mUITabs[i].getY() + ((mUITabs[i].getHeight() - UICommonTextureMgr.rCampIcon.getTileHeight()) / 2)  -2,
					UICommonTextureMgr.rCampIcon.deepCopy());
			mTabCampIcons[i].setCurrentTileIndex(i);
		}
		
		// Tile 1 marks the active tab; camp 0 starts selected with its press animation off.
		mUITabs[0].setCurrentTileIndex(1);
		mUITabs[0].setEnableAnimated(false);
		
		// The frame is built from four pieces: top starts at the left piece's right edge
		// (overlapping by 0.5), bottom aligns with the left piece's bottom, right follows the top
		// piece's width minus 1.
		msCardFrameL = new Sprite(UI_CARD_FRAME.X, UI_CARD_FRAME.Y, mrCardFrameL);
		msCardFrameT = new Sprite(msCardFrameL.getX() + msCardFrameL.getWidth() - 0.5f , msCardFrameL.getY() -1, mrCardFrameT);
		msCardFrameB = new Sprite(msCardFrameT.getX(), msCardFrameL.getY() + msCardFrameL.getHeight() - mrCardFrameB.getHeight(), mrCardFrameB);
		msCardFrameR = new Sprite(msCardFrameT.getX() + msCardFrameT.getWidth() -1, msCardFrameL.getY(), mrCardFrameR);
		
		// The background is inset by the top piece's height p on each side: width spans from the
		// left piece to the right edge of the right piece minus 2p, height from the top piece to
		// the bottom piece minus p.
		float p = msCardFrameT.getHeight();
		msCardFrameBg = new Rectangle(msCardFrameL.getX() + p, msCardFrameL.getY() + p, 
									msCardFrameR.getX() + msCardFrameR.getWidth() - msCardFrameL.getX( ) - 2 * p, msCardFrameB.getY() - msCardFrameT.getY() - p);
		
		msCardFrameBg.setColor(17 / 255f, 22 /255f,  28 /255f);
		mUILayer.attachChild(msCardFrameBg);
		
		// Layers are attached after the background and before the side covers, so the covers hide
		// cards scrolled past the frame edges.
		for(int i=0; i< mCampAllLayer.length; i++){
			mUILayer.attachChild(mCampAllLayer[i]);
			mCampAllLayer[i].setVisible(false);
		}
		
		// Registered here as well as in registerTouchAreas; contains keeps hidden layers from
		// reacting.
		mCampAllLayer[0].setVisible(true);
		registerTouchArea(mCampAllLayer[0]);
		
		mUILayer.attachChild(new Sprite(
				AREA_LEFT_COVER.X, AREA_LEFT_COVER.Y, AREA_LEFT_COVER.W, AREA_LEFT_COVER.H,
				mUILeftCover));
		
		mUILayer.attachChild(new Sprite(
				AREA_RIGHT_COVER.X, AREA_RIGHT_COVER.Y, AREA_RIGHT_COVER.W, AREA_RIGHT_COVER.H,
				mUIRightCover));
		
		for(int i=0; i <mUITabs.length; i++){
			mUILayer.attachChild(mUITabs[i]);
		}
		
		for(int i=0; i < mTabCampIcons.length ; i++){
			mUILayer.attachChild(mTabCampIcons[i]);
		}
		
		msText = new Text(mBtnSuperEvolveSprite.getX() - 15, mBtnSuperEvolveSprite.getY() - 40, mFont, 
				AppContext.getString(R.id.daily_conse4));
		
		
		mUILayer.attachChild(msCardFrameL);
		mUILayer.attachChild(msCardFrameR);
		mUILayer.attachChild(msCardFrameT);
		mUILayer.attachChild(msCardFrameB);

		mUILayer.attachChild(mUIEvolveFrameSprite);
		mUILayer.attachChild(mUIEvolveHeadSprite);
		mUILayer.attachChild(mUIEvolveChestSprite);
		mUILayer.attachChild(mUIEvolveLimbSprite);
		// Slot copies are drawn above the slot icons and below the buttons.
		mUILayer.attachChild(mUnitChosenLayer);
		
		mUILayer.attachChild(mBtnSuperEvolveSprite);
		mUILayer.attachChild(mBtnEvolveSprite);
		
		mUILayer.attachChild(msText);

		mCoinBar = new CoinBarEntity(this, 1);
		mUILayer.attachChild(mCoinBar);
		
		// Shows the current evolve price on the super evolve button; updateCoinText refreshes it.
		msEvolveCrystal = new NumberSprite(mBtnSuperEvolveSprite.getX() + 10, mBtnSuperEvolveSprite.getY() + 9,
				mUITexture, "n_evolve.png", 2, false);
		mUILayer.attachChild(msEvolveCrystal);
		
		
		mmEvolversFly = new IEntityModifier[]{
				new ReuseMoveModifier( AREA_EVOLVE.X[0], AREA_EVOLVE.Y, 1000),
				new ReuseMoveModifier( AREA_EVOLVE.X[1], AREA_EVOLVE.Y, 1000),
				new ReuseMoveModifier( AREA_EVOLVE.X[2], AREA_EVOLVE.Y, 1000)
		};
	}
	
	/**
	 * Reattaches every filled slot copy in small form to the chosen layer and restarts its fly-in;
	 * shows tutorial step 11 once all three are filled.
	 */
	private void updateEvolvers(){
		mUnitChosenLayer.detachChildren();
		
		int evolvers = 0;
		
		// detachSelf first, because the copy may still hang under another parent from a previous
		// call.
		if(mSelHeadCard != null){
			mSelHeadCard.detachSelf();
			mSelHeadCard.setIsSmall(true);
			mUnitChosenLayer.attachChild(mSelHeadCard);
			
			// Clearing old modifiers and resetting the shared one lets the same modifier instance
			// play again for the new fly-in.
			mSelHeadCard.clearEntityModifiers();
			mmEvolversFly[0].reset();
			mSelHeadCard.registerEntityModifier(mmEvolversFly[0]);

			evolvers ++;
		}
		
		if(mSelChestCard != null){
			mSelChestCard.detachSelf();
			mSelChestCard.setIsSmall(true);
			mUnitChosenLayer.attachChild(mSelChestCard);
			mSelChestCard.clearEntityModifiers();
			mmEvolversFly[1].reset();
			mSelChestCard.registerEntityModifier(mmEvolversFly[1]);
			
			evolvers ++;
		}
		
		if(mSelLimbsCard != null){
			mSelLimbsCard.detachSelf();
			mSelLimbsCard.setIsSmall(true);
			mUnitChosenLayer.attachChild(mSelLimbsCard);
			mSelLimbsCard.clearEntityModifiers();
			mmEvolversFly[2].reset();
			mSelLimbsCard.registerEntityModifier(mmEvolversFly[2]);
			
			evolvers ++;
		}
		
		if(evolvers == 3 && Guide.isConcerned()){
			Guide.showGuide(11);
		}
		
		updateCoinText();
	}
	
	/**
	 * Charges the player and merges the three slot cards; returns the new card, or null when a
	 * slot is empty or payment fails.
	 */
	private Card evolve(boolean useCrystal){
		if(mSelHeadCard != null && mSelChestCard !=null && mSelLimbsCard!=null){
			Card card;
			
			// Short-circuit evaluation charges coins only without crystals and crystals only with
			// them; a false return from the charge means nothing was paid, and both crystal
			// branches charge the same getEvolvePrice.
			if(
					!useCrystal && Player.changeCoins(-Calculator.evolveCoin(mSelHeadCard, mSelChestCard, mSelLimbsCard)) ||
					useCrystal && mSelHeadCard.getUnit().getCamp() == 2 && Player.changeCrystals(-getEvolvePrice()) ||
					useCrystal && mSelHeadCard.getUnit().getCamp() != 2 && Player.changeCrystals(-getEvolvePrice())
					){

				// Finishing the evolve during tutorial step 11 closes that step and saves
				// progress.
				if(Guide.getCurrentStep() == 11){
					Guide.hide();
					Guide.saveProgress();
				}
				
				// The factory builds the result before the slot cards are released below.
				card = UnitFactory.evolveCards(mSelHeadCard, mSelChestCard, mSelLimbsCard, useCrystal);

				mGameActivity.mUnitSelectScene.onCardDechoose(mSelHeadCard);
				mGameActivity.mUnitSelectScene.onCardDechoose(mSelChestCard);
				mGameActivity.mUnitSelectScene.onCardDechoose(mSelLimbsCard);
				
				// Removal goes by equals, since the slot cards are copies of the player's cards.
				mGameActivity.mPlayer.getAllCards().remove(mSelHeadCard);
				mGameActivity.mPlayer.getAllCards().remove(mSelChestCard);
				mGameActivity.mPlayer.getAllCards().remove(mSelLimbsCard);
				
				mGameActivity.mPlayer.getAllCards().add(card);
				
				// Dechooses the slot cards a second time and empties the slots; updateEvolvers
				// then clears the chosen layer.
				clearEvolvers();
				updateCoinText();
				updateEvolvers();
				
				mGameActivity.mPlayer.saveCardRecord();
				// The reveal gets its own copy, so detaching it later leaves the card in the
				// player's list untouched.
				playNewCard(card.deepCopy());
			}else{
				// Opens the store only when a crystal evolve failed for lack of crystals; a failed
				// coin evolve just returns null.
				if(
						useCrystal && mSelHeadCard.getUnit().getCamp() == 2 && Player.getCrystals() < getEvolvePrice() ||
						useCrystal && mSelHeadCard.getUnit().getCamp() != 2 && Player.getCrystals() < getEvolvePrice()
						){
					AppContext.getActivity().mCoinStoreScene.setupScene();
				}
				
				return null;
			}
			
			return card;
		}else{
			return null;
		}
	}

	/**
	 * Derives the crystal price from the dragon base value, e.g. base 150 gives (160) / 2 = 80,
	 * halved to 40 outside camp 2; base 250 gives 130, capped at 100, and 50 outside camp 2.
	 */
	private int getEvolvePrice() {
		int price = (Card.calcDragonBaseValue() + 10) / 2;
		price =  price > 100 ? 100 : price;
		// Depends on the currently shown tab, not on the camp of the chosen cards.
		price = mCurrentCamp != 2 ? price / 2 : price;
		return price;
	}
	
	/**
	 * Matches by equals against the slot copies; null is never chosen.
	 */
	private boolean hasChosen(Card card){
		return card!=null && (card.equals(mSelChestCard) || card.equals(mSelHeadCard) || card.equals(mSelLimbsCard)); 
	}

	/**
	 * Shows the overlay, the ray and the new card, and starts their animations; the overlay stays
	 * until tapped.
	 */
	private void playNewCard(Card card) {
		mEvolvedCard = card;
		mEvolvedCard.setTextSize((byte) 1);
		
		// Clearing first keeps the ray from being attached twice on a repeat evolve.
		msRayBg.detachChildren();
		msRayBg.setVisible(true);
		registerTouchArea(msRayBg);
		
		this.attachChild(msRayBg);
		msRayBg.attachChild(msStarRay);
		
		this.attachChild(card);
		
		// Modifiers are built on the first reveal and only reset afterwards; the endless rotation
		// is registered once and keeps its registration.
		if(mmRayBgModifier == null){
			mmRayBgModifier = new SequenceEntityModifier(
					new AlphaModifier( 1.5f * ANIMATE_SPEED,0,0.75f),
					new AlphaModifier(0.8f * ANIMATE_SPEED,0.75f,0.75f),
					new AlphaModifier(2.5f * ANIMATE_SPEED,0.75f,0.2f),
					new AlphaModifier(1.2f * ANIMATE_SPEED,0.2f,0.1f));
			
			// A loop count of -1 repeats the 60-degree turn without end.
			mmRayRotationModofier = new LoopEntityModifier(new RotationByModifier(2 * ANIMATE_SPEED,-60), -1);
			msStarRay.registerEntityModifier(mmRayRotationModofier);
			
			mmRayModifier = new SequenceEntityModifier(
					new ScaleModifier(2 * ANIMATE_SPEED, 1,3),
					new ScaleModifier(3 * ANIMATE_SPEED, 3,0.8f),
					new AlphaModifier(1 * ANIMATE_SPEED,1,0));
			
			// The card's hold phase lasts the ray's total minus 1.8, i.e. 6 - 1.8 = 4.2 seconds,
			// so the card animation ends one second before the ray fades out.
			mmCardModifier = new SequenceEntityModifier(
					new ScaleModifier(0.8f * ANIMATE_SPEED,0.2f,1),
					new ScaleModifier(mmRayModifier.getDuration() - 1.8f * ANIMATE_SPEED,1,1)
			);
		}else{
			mmRayBgModifier.reset();
			mmRayRotationModofier.reset();
			mmRayModifier.reset();
			mmCardModifier.reset();
		}
		
		// Fixed spot near the screen centre; scaling then grows the card around its own middle.
		card.setPosition(345 - 23, 124);
		card.setScaleCenter(card.getWidth() / 2 , card.getHeight() / 2);

		msRayBg.registerEntityModifier(mmRayBgModifier);
		card.registerEntityModifier(mmCardModifier);
		msStarRay.registerEntityModifier(mmRayModifier);
		
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(10);
		
	}

	/**
	 * Drops a card that left the player's list from view and from any slot holding an equal copy,
	 * then strips its gray cover.
	 */
	public void notifyCardDeleted(Card card) {
		card.detachSelf();
		// Only one slot is cleared, the first that matches in head, chest, limb order.
		if(hasChosen(card)){
			Card cardRemove = null;
			if(card.equals(mSelHeadCard)){
				cardRemove = mSelHeadCard;
				mSelHeadCard = null;
			}else if(card.equals(mSelChestCard)){
				cardRemove = mSelChestCard;
				mSelChestCard = null;
			}else if(card.equals(mSelLimbsCard)){
				cardRemove = mSelLimbsCard;
				mSelLimbsCard = null;
			}
			cardRemove.detachSelf();
		}
		card.detachChildren();
	}
	
	/**
	 * The three evolve slots; each holds a copy of a displayed card or null.
	 */
	protected Card mSelHeadCard;
	protected Card mSelChestCard;

	protected Card mSelLimbsCard;
	
	protected int mPickPart;
	/**
	 * Index of the shown camp and tab, 0 to 2.
	 */
	private int mCurrentCamp = 0;

	/**
	 * Needs mUITexture from initTextures; the covers are cut from the shared background texture.
	 */
	protected void initTextureRegions() {

		mUILeftCover = new TextureRegion( UICommonTextureMgr.tBackground, 0, 48, 45, 116);
		mUIRightCover = new TextureRegion( UICommonTextureMgr.tBackground, 382, 48,17,116);
		
		mrCardFrameT = PlistTextureRegionFactory.createFromAsset(mUITexture, "card_frame_bg_t.png");
		mrCardFrameB = PlistTextureRegionFactory.createFromAsset(mUITexture, "card_frame_bg_b.png");
		mrCardFrameL = PlistTextureRegionFactory.createFromAsset(mUITexture, "card_frame_bg_l.png");
		mrCardFrameR = PlistTextureRegionFactory.createFromAsset(mUITexture, "card_frame_bg_r.png");
		
		mrStarRay = PlistTextureRegionFactory.createFromAsset(mUITexture, "star_ray.png");
		
		mUIEvolveFrameRegion = PlistTextureRegionFactory.createFromAsset(mUITexture, "evolve_bg.png");
		mUIEvolveHeadRegion = PlistTextureRegionFactory.createFromAsset(mUITexture, "evolve_head.png");
		mUIEvolveLimbRegion = PlistTextureRegionFactory.createFromAsset(mUITexture, "evolve_foot.png");
		mUIEvolveChestRegion = PlistTextureRegionFactory.createFromAsset(mUITexture, "evolve_body.png");
		
		mBtnSuperEvolveRegion = PlistTextureRegionFactory.createComposedFromAsset(mUITexture, "btn_evolve_01_up.png", "btn_evolve_01_down.png");
		mBtnEvolveRegion = PlistTextureRegionFactory.createComposedFromAsset(mUITexture, "btn_evolve_02_up.png", "btn_evolve_02_down.png");
	}


	/**
	 * Loads the locale's sprite sheet, the font and the list of textures this scene uses.
	 */
	protected void initTextures() {
		
		AssetManager am = mGameActivity.getAssets();

		// The locale value indexes a two-entry array, so it must be 0 or 1.
		String pngFile = new String[]{"evolve.png", "evolve_kr.png"}[AppContext.getLocale()];
				
		String plistFile = new String[]{"evolve.plist", "evolve_kr.plist"}[AppContext.getLocale()];
		
		mUITexture = PlistTexture.getPlistTexture(am, "gfx/unit_evolve/", pngFile, plistFile, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = new Font(mFontTexture, AppContext.getTypeFace(2, true), 22, true, Color.rgb(69,227,238));
		
		mGameActivity.getEngine().getTextureManager().loadTextures( mFontTexture);
		mGameActivity.getEngine().getFontManager().loadFonts(mFont);
		
		// Lists every texture the scene needs; onSwitchIn adds or removes the guide texture from
		// it.
		mTexturesAL = new ArrayList<>();
		
		mTexturesAL.add(UICommonTextureMgr.tBackground);
		mTexturesAL.add(mUITexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
	}

	@Override
	protected void attachEverything() {
	}

	/**
	 * All three camp layers are registered; only the visible one accepts touches through contains.
	 */
	@Override
	protected void registerTouchAreas() {
		for(int i=0; i< mCampAllLayer.length; i++){
			registerTouchArea(mCampAllLayer[i]);
		}
		
		registerTouchArea(mUIEvolveFrameSprite);
		
		registerTouchArea(mBtnEvolveSprite);
		registerTouchArea(mBtnSuperEvolveSprite);
		
		for(int i=0; i<mUITabs.length; i++){
			registerTouchArea(mUITabs[i]);
		}
	}

	@Override
	protected void registerHandlers() {
		this.setOnSceneTouchListener(this);
	}

	/**
	 * Any key, whatever its code, returns to the unit select scene and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		mGameActivity.runOnUpdateThread(mBackRunnable);
		
		return true;
	}

	/**
	 * Swallows touches outside any touch area.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return true;
	}

	/**
	 * Pushes the price for the current tab into the number sprite.
	 */
	public void updateCoinText() {
		msEvolveCrystal.setNumberDirect(getEvolvePrice());
	}
	
	/**
	 * Syncs mAllCards with the player's card list, lays cards out per camp, grays chosen ones and
	 * pads each camp to four slots.
	 */
	protected void updateAllCards(){
		
		// Emptying the layers first lets every card be placed again at its new index.
		for(int i=0; i< mCampAllLayer.length; i++){
			mCampAllLayer[i].detachChildren();
		}
		List<Card> cards = mGameActivity.mPlayer.getAllCards();
		for(int i=0 ;i <cards.size(); i++){
			// Matching uses equals in both directions, so a local copy stays only while the player
			// list holds an equal card.
			if(!mAllCards.contains(cards.get(i))){
				mAllCards.add(cards.get(i).deepCopy());
			}
		}
		
		
		// Walks backwards so removing by index does not skip the next card.
		for(int i=mAllCards.size() - 1; i >= 0; i--){
			if(!cards.contains(mAllCards.get(i))){
				Card rmCard = mAllCards.remove(i);
				notifyCardDeleted(rmCard);
			}	
		}

		for(int i=0; i < mAllCards.size(); i++){
			Card c = mAllCards.get(i);
			c.detachChildren();
			
			c.setIsSmall(false);
			// Position comes from how many cards the camp layer already holds, e.g. the third card
			// of camp 1 goes to x 330.
			c.setPosition(mCampAllLayer[c.getUnit().getCamp()].getChildCount() * CARD_MARGIN ,0);
			mCampAllLayer[c.getUnit().getCamp()].attachChild(c);
			
			
			
			// Chosen cards get a pooled gray rectangle inset 5 pixels on every side.
			if(hasChosen(c)){
				Rectangle rect = UICommonTextureMgr.spGrayCoverPool.get();
				c.attachChild(rect);
				rect.setPosition(5, 5);
				rect.setSize(c.getWidthScaled() - 10, c.getHeightScaled() - 10);
			}
			
		}
		
		// fill every camp up to four slots with blank cards
		for(int i=0; i< mCampAllLayer.length; i++){
			// A camp with two cards gets blanks at x 330 and 495.
			while(mCampAllLayer[i].getChildCount() < 4){
				BlankCard bc = BlankCard.get(true);
				bc.setType(0);
				bc.setPosition(mCampAllLayer[i].getChildCount() * CARD_MARGIN, 0);
				mCampAllLayer[i].attachChild(bc);
			}
		}
	}

	@Override
	public void setupScene() {
		setupUnitEvolveScene();
	}

	/**
	 * Adds the guide texture when the tutorial needs it on this scene, otherwise drops it, before
	 * the base switch-in.
	 */
	public boolean onSwitchIn(SmartScene prevScene) {
		
		if(Guide.shouldLoadTexture(this)){
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		}else if(UICommonTextureMgr.getGuideTexture() != null){
			mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		
		return super.onSwitchIn(prevScene);
	}

	/**
	 * Reloads the tutorial step if it has not reached step 12, which is shown after the reveal is
	 * dismissed.
	 */
	public void onSwitchOut(SmartScene nextScene) {
		
		if(Guide.getCurrentStep() < 12){
			Guide.reloadStep();
		}
		
	}
	
	/**
	 * Shows only the current camp's layer and highlights its tab; switching tabs also empties
	 * every slot.
	 */
	protected void swicthTab(){
		
		// All tabs are reset to tile 0 with animation on, then the active one is set apart below.
		for(int i=0; i< mCampAllLayer.length; i++){
			mUITabs[i].setCurrentTileIndex(0);
			mCampAllLayer[i].setVisible(false);
			
			mUITabs[i].setEnableAnimated(true);
		}
		
		mCampAllLayer[mCurrentCamp].setVisible(true);
		mUITabs[mCurrentCamp].setCurrentTileIndex(1);
		mUITabs[mCurrentCamp].setEnableAnimated(false);
		
		
		int count = 0;
		if(mSelHeadCard != null){
			count++;
		}
		
		if(mSelChestCard != null){
			count++;
		}
		
		if(mSelLimbsCard !=null){
			count++;
		}
		
		// The slots are cleared without telling the select scene, unlike clearEvolvers.
		mSelLimbsCard = null;
		mSelHeadCard = null;
		mSelChestCard = null;
		
		// The view is refreshed only when a slot was actually filled; the price is refreshed every
		// time, since it depends on the tab.
		if(count > 0){
			updateEvolvers();
			updateAllCards();
		}
		
		updateCoinText();
	}


}
