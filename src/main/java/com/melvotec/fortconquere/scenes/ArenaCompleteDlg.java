/*
 * Builds and shows the dialog that ends an arena battle. initRegion loads texture regions and
 * fonts, and initSprite builds every sprite and text from them, so it must run after initRegion.
 * showArenaCompleteDlg then attaches those pieces, credits the player's experience, coins and
 * possibly crystals, and sets the level progress bar. clear undoes a showing by removing the two
 * buttons from the scene's touch areas and detaching all children.
 */
package com.melvotec.fortconquere.scenes;

import android.graphics.Color;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.TripleBarEntity;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.layer.GameDlg;
import com.melvotec.fortconquere.units.Player;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.welmerel.logicbox.R;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ArenaCompleteDlg extends GameDlg {
	private ArenaScene mArenaScene;

	protected Sprite mRiverSprite;
	protected Sprite mSmallVSSprite;
	private Sprite sBg;
	private Text mPlayerNameText;
	private Text mEnemyNameText;

	private TextureRegion mWinTR;
	private TextureRegion mLoseTR;
	private Sprite mWinSprite;
	private Sprite mLoseSprite;
	private ChangeableText mPlayerLevelText;
	private ChangeableText mPlayerExpText;
	private Text mRewardText;
	private Text mLostTips;

	private TextureRegion mXPTextureRegion;
	private Sprite mXPSprite;
	private Sprite mCoinSprite;
	private Sprite mCrystalSprite;

	private NumberSprite mXPNumber;
	private NumberSprite mCoinNumber;
	private NumberSprite mCrystalNumber;

	private TextureRegion mLevelUpTextureRegion;
	private Sprite mLevelupSprite;

	private PlistTextureRegion mrProcessBar;
	private PlistTextureRegion mrProcessBarBg;
	private TripleBarEntity msProcessBar;
	private Sprite msProcessBarBg;

	protected PlistComposedTextureRegion rBtn;
	protected ComposedAnimatedSprite sBtnL;
	protected ComposedAnimatedSprite sBtnM;
	protected ComposedAnimatedSprite sBtnR;

	protected PlistTextureRegion rLMore;
	protected PlistTextureRegion rLNext;
	private Sprite sBLMore;
	private Sprite sBLNext;

	protected PlistTextureRegion rCompleteBg;

	protected TextureRegion mRiverTR;
	protected TextureRegion mSmallVSTR;

	private BitmapTextureAtlas tInfoFontG,tInfoFontB1,tInfoFontB2, tInfoFontB3;
	private Font fInfoG,fInfoB1,fInfoB2, fInfoB3;
/**
 * Keeps the arena scene before init runs, because the dialog later reads its enemy name, attack
 * step and strings, and uses it for touch-area handling.
 */
public ArenaCompleteDlg(ArenaScene arenaScene){
	mArenaScene = arenaScene;
	init();
}
/**
 * Puts the "more" and "next" labels on the left and right buttons; initSprite gives the labels
 * positions relative to the button so they sit centred on it.
 */
protected void attachEverything(){
	sBtnL.attachChild(sBLMore);
	sBtnR.attachChild(sBLNext);
}

/**
 * Detaches every child, so the next showArenaCompleteDlg starts from an empty dialog.
 */
protected void clear() {
	mArenaScene.unregisterTouchArea(sBtnL);
	mArenaScene.unregisterTouchArea(sBtnR);
	detachChildren();
}

@Override
protected final void initRegion(){
	super.initRegion();
	// The win, lose, progress-bar, wave and VS images come from the arena scene's atlas; the XP,
	// level-up, button, label and background images come from the dialog atlas tGameDlg.
	mWinTR = PlistTextureRegionFactory.createFromAsset(ArenaScene.mArenaTexture, "z_win.png"); 
	mLoseTR = PlistTextureRegionFactory.createFromAsset(ArenaScene.mArenaTexture, "z_lose.png");
	mrProcessBar = PlistTextureRegionFactory.createFromAsset(ArenaScene.mArenaTexture, "process_bar.png");
	mrProcessBarBg = PlistTextureRegionFactory.createFromAsset(ArenaScene.mArenaTexture, "process_bar_bg.png"); 
	mXPTextureRegion = PlistTextureRegionFactory.createFromAsset(tGameDlg,"xp_s.png"); 
	mLevelUpTextureRegion = PlistTextureRegionFactory.createFromAsset(tGameDlg,"level-up.png");
	rBtn = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg, "btn_up.png", "btn_down.png");
	rLMore = PlistTextureRegionFactory.createFromAsset(tGameDlg,"z_more.png");
	rLNext = PlistTextureRegionFactory.createFromAsset(tGameDlg,"z_next.png");
	rCompleteBg = PlistTextureRegionFactory.createFromAsset(tGameDlg,"complete_bg.png");
	mRiverTR = PlistTextureRegionFactory.createFromAsset(ArenaScene.mArenaTexture, "z_wave.png"); 
	mSmallVSTR = PlistTextureRegionFactory.createFromAsset(ArenaScene.mArenaTexture, "z_vs_new.png");
	
    // Each font renders into its own atlas; the atlases and fonts are loaded together at the end,
    // before initSprite builds text with them.
    tInfoFontG = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    
    fInfoG = new Font(tInfoFontG, AppContext.getTypeFace(0,true), 24f, true, Color.rgb(0xff,0xc5,0x23));
    
    tInfoFontB1 = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    
    fInfoB1 = new Font(tInfoFontB1, AppContext.getTypeFace(2,false), 26f, true, Color.rgb(0x24, 0x67, 0xff));
    
    tInfoFontB2 = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    
    fInfoB2 = new Font(tInfoFontB2, AppContext.getTypeFace(2,false), 22f, true, Color.rgb(0x24, 0x67, 0xff));
    
    tInfoFontB3 = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    
    fInfoB3 = new Font(tInfoFontB3, AppContext.getTypeFace(1,true), 17f, true, Color.rgb(0x24, 0x67, 0xff));
    AppContext.loadTextures(tInfoFontG,tInfoFontB1,tInfoFontB2, tInfoFontB3);
    AppContext.loadFonts(fInfoG,fInfoB1,fInfoB2, fInfoB3);
}

@Override
protected void initSprite() {
	// Subtracting half the region width from 400 centres the background on x = 400, the same axis
	// the buttons are laid out around.
	sBg = new Sprite(400-rCompleteBg.getWidth()/2, 33, rCompleteBg);
	mWinSprite = new Sprite(295f, 58f, mWinTR);
	mLoseSprite = new Sprite(295f, 58f, mLoseTR);
	// ChangeableText is created with a fixed capacity: 10 characters leave room for "Level:" plus
	// four digits, and 12 for the "exp/next" text.
	mPlayerLevelText = new ChangeableText(162f, 175f, fInfoB1, "Level:"+Player.getPlayerLevel(),10 );
	mPlayerExpText = new ChangeableText(577f, 175f, ArenaScene.mFontGreen, Player.getPlayerExp()+"/"+Player.getNexLvExp(),12);
	
	msProcessBar = new TripleBarEntity(mrProcessBar, 11, 10);
	msProcessBar.setPosition(260f, 175);
	msProcessBar.setPercentDirect(0);
	msProcessBarBg = new Sprite(260f, 175, mrProcessBarBg);
	mRewardText = new Text(162f, 210f, fInfoB2, "Reward:");
	mLostTips = new Text(162f, 260f, fInfoB3, mArenaScene.getString(R.id.daily_conse3));
	
	mXPSprite = new Sprite(380f, 205f, mXPTextureRegion);
	
	mCoinSprite = new Sprite(256f, 201f, UICommonTextureMgr.rIconCoin);
	mCrystalSprite = new Sprite(551f, 268f, UICommonTextureMgr.rIconCrystal);
	
	// The last NumberSprite arguments set digit capacity: 2 for XP, 4 for coins and 3 for
	// crystals.
	mXPNumber = new NumberSprite(410f,201f, tGameDlg, "z_number.png", 2, true);
	
	mCoinNumber =new NumberSprite(286f,201f, tGameDlg, "z_number.png", 4, true);
	
	mCrystalNumber = new NumberSprite(580f, 272f, GameSceneTextureMgr.mMainUITexture, "mine_number.png", 3, true);
	
	mLevelupSprite = new Sprite(506f, 192f, mLevelUpTextureRegion);
	
	// sBtnM is never attached; it only serves as the centred reference for placing the two real
	// buttons. With a tile width of 200, sBtnM sits at x = 300, sBtnL at 300-14-200+50 = 136 and
	// sBtnR at 300+200+14-50 = 464, so the pair spans 136 to 664, symmetric about 400.
	sBtnM = new ComposedAnimatedSprite(400-rBtn.getTileWidth()/2, 320, rBtn.deepCopy());
	sBtnL = new ComposedAnimatedButton(sBtnM.getX()-14-rBtn.getTileWidth()+50, sBtnM.getY(), rBtn, new Runnable() {
		@Override
		public void run() {
			AppContext.getActivity().openMoreGameScreen();
		}
	});
	// The right button plays sound 0, stops the background music and sets up the status scene.
	sBtnR = new ComposedAnimatedButton(sBtnM.getX()+sBtnM.getWidth()+14-50, sBtnM.getY(), rBtn.deepCopy(), new Runnable() {
		@Override
		public void run() {
			GameActivity.sSoundPlayer.playSound(0);
			GameActivity.sSoundPlayer.stopBGMusic();
			GameActivity.mStatusScene.setupScene();
		}
	});
	// Centres each label inside its button by halving the size difference.
	sBLMore = new Sprite((sBtnL.getWidth()-rLMore.getWidth())/2, (sBtnL.getHeight()-rLMore.getHeight())/2, rLMore);
	sBLNext = new Sprite((sBtnR.getWidth()-rLNext.getWidth())/2, (sBtnR.getHeight()-rLNext.getHeight())/2, rLNext);
	
	mRiverSprite = new Sprite(180f,129f, mRiverTR);
	mSmallVSSprite = new Sprite(370f, 113f, mSmallVSTR);
}

protected void showArenaCompleteDlg(){
	// Does nothing unless the arena scene is the engine's current scene.
	if (AppContext.getActivity().getEngine().getScene() != GameActivity.mArenaScene){
		return;
	}
	attachChild(sGrayCover);
	attachChild(sBg);
	attachChild(mRiverSprite);
	attachChild(mSmallVSSprite);
	
	// The name text is first built at a placeholder x only so its width can be measured; it is
	// then moved so its right edge ends at x = 348, left of the VS image.
	mPlayerNameText = new Text(271f, 130f, fInfoG, Player.getPlayerName());
	mPlayerNameText.setPosition(348f-mPlayerNameText.getWidth(), 130f);
	String outName = mArenaScene.mEnemyName;
	// enemy name is cut to at most 12 characters
	String enemyName = outName.substring(0, 12>outName.length()? outName.length():12);
	mEnemyNameText = new Text(444f, 130f, fInfoG, enemyName);
	attachChild(mPlayerNameText);
	attachChild(mEnemyNameText);
	// Presets the bar to the pre-battle progress within the current hundred, e.g. exp 230 gives
	// 30%.
	msProcessBar.setPercentDirect(((float)(Player.getPlayerExp()%100)/100f)*100f);
	// attack step 3: victory, 4: lost
	if (mArenaScene.mCurrentAttackStep == mArenaScene.STEP_WIN) {
		attachChild(mWinSprite);
		mXPNumber.setNumberDirect(15);
		Player.updatePlayerExp(15);
		
		Player.updateArenaWon();
		int gold = 90+Player.getPlayerLevel()*10;
		mCoinNumber.setNumberDirect(gold);
		Player.changeCoins(gold);
		if (Player.getPlayerExp()%100>14) {
			//do nothing		
		} else {
			showLevelupReward();
		}
		// A win resets the consecutive-loss counter.
		Player.setArenaLostLasted(0);
	}else if (mArenaScene.mCurrentAttackStep == mArenaScene.STEP_LOSE){
		// On a loss: +1 XP and coins equal to getStamCost. The boundary is crossed only when the
		// remainder lands exactly on 0. The consecutive-loss counter grows, and from the third
		// loss in a row the tip text is shown.
		mXPNumber.setNumberDirect(1);
		Player.updatePlayerExp(1);
		
		Player.updateArenaLost();
		int gold = Player.getStamCost();
		mCoinNumber.setNumberDirect(gold);
		Player.changeCoins(gold);
		attachChild(mLoseSprite);
		if (Player.getPlayerExp()%100>0) {
			//do nothing
		} else {
			showLevelupReward();
		}
		Player.setArenaLostLasted(Player.getArenaLostLasted()+1);
		if (Player.getArenaLostLasted()>=3) {
			attachChild(mLostTips);
		}
	}
	mPlayerLevelText.setText("Level:"+Player.getPlayerLevel());
	// The XP label shows progress as remainder over 100, matching the bar.
	mPlayerExpText.setText((Player.getPlayerExp()%100)+"/100");
	// When the new remainder is under 15, the bar is reset from its preset value first. For
	// example, after 190 → 205 the bar would otherwise stay at 90% before setPercent sets it to
	// 5%.
	if (Player.getPlayerExp()%100<15) {
		msProcessBar.setPercentDirect(0);
	}
	msProcessBar.setPercent(((float)(Player.getPlayerExp()%100)/100f)*100f);
	attachChild(mPlayerLevelText);
	attachChild(msProcessBarBg);
	attachChild(msProcessBar);
	attachChild(mPlayerExpText);
	
	attachChild(mXPSprite);
	attachChild(mXPNumber);
	
	attachChild(mRewardText);
	attachChild(mCoinSprite);
	attachChild(mCoinNumber);
	
	
	attachChild(sBtnL);
	attachChild(sBtnR);
	mArenaScene.mGameActivity.CheckAndShowAD();
	// The interval call is made only after a win.
	if (mArenaScene.mCurrentAttackStep == mArenaScene.STEP_WIN){
		AppContext.getActivity().openMoreGameInterval();
	}
}

/**
 * Skipped once total experience reaches 50000. Otherwise it shows the level-up badge with the
 * getLvUpReward crystal count and adds those crystals to the player.
 */
public void showLevelupReward(){
	if (Player.getPlayerExp()>=50000) {
		return;
	}
	int crystalNum = Player.getLvUpReward();
	mCrystalNumber.setNumberDirect(crystalNum);
	attachChild(mLevelupSprite);
	attachChild(mCrystalSprite);
	attachChild(mCrystalNumber);
	Player.changeCrystals(crystalNum);
}

}
