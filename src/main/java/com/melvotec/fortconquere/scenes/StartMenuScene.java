/*
 * Builds the start menu: a cover background picked by locale and six two-frame buttons whose
 * Runnables call into GameActivity, CCPrefs and the shared sound player. initTextures creates the
 * textures, initTextureRegions cuts regions from them, and createBGAndSprites builds sprites from
 * those regions, so the regions must exist before the sprites are made. registerTouchAreas needs
 * the sprites already built. backToStartMenu is the entry point used by setupScene: it starts
 * audio, switches to this scene, and makes the music and sound buttons match the saved
 * preferences.
 */
package com.melvotec.fortconquere.scenes;

import android.content.res.AssetManager;
import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.GameActivity;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Also acts as its own scene touch listener, which reports every touch as handled.
 */
public class StartMenuScene extends SmartScene implements Scene.IOnSceneTouchListener
{
	//===========================================================
	// Fields
	//===========================================================
	
	protected SpriteBackground mStartMenuBg;
	/**
	 * 1024x512 atlas that holds only the cover background, placed at 0,0.
	 */
	protected BitmapTextureAtlas mStartBgTexture;
	protected TextureRegion mCoverBgRegion;
	
	/**
	 * Plist-described sheet from which all six button regions are cut.
	 */
	protected PlistTexture mStartBtnsTexture;
	/**
	 * Each region pairs an up frame and a down frame, so tile 0 is up and tile 1 is down.
	 */
	protected PlistComposedTextureRegion 
	mBtnPlayRegion, 
	mBtnMoreRegion,
	mBtnHelpRegion,
	mBtnMusicRegion,
	mBtnSoundRegion,
	mBtnSettingRegion;
	
	protected ComposedAnimatedButton
			mBtnPlaySprite,
			mBtnMoreSprite,
			mBtnHelpSprite,
			mBtnMusicSprite,
			mBtnSoundSprite,
			mBtnSettingSprite;
	
	//===========================================================
	// Constructors
	//===========================================================

	public StartMenuScene(final GameActivity pGameActivity)
	{
		super(pGameActivity);

		// With binding on, a touch that starts on a button keeps sending its move and up events to
		// that button, even if the finger leaves its bounds.
		this.setTouchAreaBindingEnabled(true);
		this.setOnSceneTouchListenerBindingEnabled(true);
	}
	
	//===========================================================
	// Methods for/from SuperClass/Interfaces
	//===========================================================
	
	@Override
	protected void attachEverything() {
		
	}

	@Override
	protected void createBGAndSprites() {
		
		mStartMenuBg = new SpriteBackground(new Sprite(0,0, mCoverBgRegion));
		this.setBackground(mStartMenuBg);
		
		// Centres the play button on x=400: a 200 px wide tile gives a left edge of 300.
		mBtnPlaySprite = new ComposedAnimatedButton(400 - mBtnPlayRegion.getTileWidth()/2, 319, mBtnPlayRegion,
				new Runnable(){ @Override public void run() { 
					// The player is created only on the first play press and reused after that.
					if(mGameActivity.mPlayer == null)
						mGameActivity.createPlayer();
					
					GameActivity.mStatusScene.setupScene();
				} });
		
		// Places the right edge of the more button at x=255.
		mBtnMoreSprite = new ComposedAnimatedButton(255 - mBtnMoreRegion.getTileWidth(), 338, mBtnMoreRegion, 
				new Runnable(){ 
					@Override 
					public void run() { 
						mGameActivity.openMoreGameScreen();
					} 
				});
		
		// Uses the more button's y (338), so both buttons sit on one row.
		mBtnHelpSprite = new ComposedAnimatedButton(545, mBtnMoreSprite.getY(), mBtnHelpRegion, 
				new Runnable(){ @Override public void run() { 
					mGameActivity.openRateScreen();
				} });
		
		mBtnMusicSprite = new ComposedAnimatedButton(680, 16, mBtnMusicRegion, 
				new Runnable(){ 
					@Override 
					public void run() { 
						// Flips the stored preference, then reads it back so the player and the
						// button both follow the saved value.
						CCPrefs.enableMusic( mGameActivity, !CCPrefs.isMusicEnabled(mGameActivity) );
						GameActivity.sSoundPlayer.setMusicEnabled( CCPrefs.isMusicEnabled(mGameActivity) );
						updateMusicSwitch();
						
						// Branches on the player's state, which was just set from the preference.
						if(GameActivity.sSoundPlayer.isMusicEnabled())
						{
							GameActivity.sSoundPlayer.playBGMusic();	
						}
						else
						{
							GameActivity.sSoundPlayer.stopBGMusic();
						}
					} 
				});
		
		// Sits 60 px to the right of the music button, at 740,16.
		mBtnSoundSprite = new ComposedAnimatedButton(mBtnMusicSprite.getX() + 60, mBtnMusicSprite.getY(), mBtnSoundRegion, 
				new Runnable(){ 
				@Override 
				public void run() { 
					CCPrefs.enableSound( mGameActivity, !CCPrefs.isSoundEnabled(mGameActivity) );
					GameActivity.sSoundPlayer.setSoundEnabled( CCPrefs.isSoundEnabled(mGameActivity) );
					updateMusicSwitch();
				} 
			});
		
		// Sits below the sound button, at 740,76.
		mBtnSettingSprite = new ComposedAnimatedButton(mBtnMusicSprite.getX() + 60, mBtnMusicSprite.getY() + 60, mBtnSettingRegion, 
				new Runnable(){ 
				@Override 
				public void run() { 
					mGameActivity.openSetting();
				} 
			});
		
		this.attachChild(mBtnPlaySprite);
		this.attachChild(mBtnMoreSprite);
		this.attachChild(mBtnHelpSprite);
		this.attachChild(mBtnMusicSprite);
		this.attachChild(mBtnSoundSprite);
		this.attachChild(mBtnSettingSprite);
	}
	
	@Override
	public void initTextureRegions() {
		// AppContext.getLocale() is used as an array index, so it must be 0 (default art) or 1
		// (the _kr art); any other value throws.
		mCoverBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStartBgTexture, mGameActivity, 
				(new String[]{"gfx/cover/cover_bg.jpg", "gfx/cover/cover_bg_kr.jpg"})[AppContext.getLocale()], 0, 0);
		
		mBtnPlayRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_start_up.png", "cover_btn_start_down.png");
		mBtnMoreRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_more_up.png", "cover_btn_more_down.png");
		mBtnHelpRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_help_up.png", "cover_btn_help_down.png");
		mBtnMusicRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_music_up.png", "cover_btn_music_down.png");
		mBtnSoundRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_sound_up.png", "cover_btn_sound_down.png");
		mBtnSettingRegion = PlistTextureRegionFactory.createComposedFromAsset(mStartBtnsTexture, "cover_btn_setting_up.png", "cover_btn_setting_down.png");
	}

	@Override
	public void initTextures() {
		// Bilinear filtering with premultiplied alpha is also used for the button sheet.
		mStartBgTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		AssetManager assets = mGameActivity.getAssets();
		// The sheet image and its plist are chosen with the same locale index, so the frame names
		// below must exist in both variants.
		mStartBtnsTexture = PlistTexture.getPlistTexture(assets, "gfx/cover/", 
				(new String[]{"cover_btns.png", "cover_btns_kr.png"})[AppContext.getLocale()],
				(new String[]{"cover_btns.plist", "cover_btns_kr.plist"})[AppContext.getLocale()],
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Also lists the shared UI texture, which this scene uses but does not create.
		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(mStartBgTexture);
		mTexturesAL.add(mStartBtnsTexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
	}

	@Override
	public boolean IsTexturesLoaded() {
		// Checks only the two textures this scene creates; the shared UI texture is not part of
		// this test.
		boolean isAllTextureLoaded = mStartBgTexture != null && mStartBgTexture.isLoadedToHardware() &&
				mStartBtnsTexture != null && mStartBtnsTexture.isLoadedToHardware();
			return isAllTextureLoaded;
	}

	@Override
	protected void registerHandlers() {
		this.setOnSceneTouchListener(this);
	}

	@Override
	protected void registerTouchAreas() {
		this.registerTouchArea(mBtnPlaySprite);
		this.registerTouchArea(mBtnMoreSprite);
		this.registerTouchArea(mBtnHelpSprite);
		this.registerTouchArea(mBtnMusicSprite);
		this.registerTouchArea(mBtnSoundSprite);
		this.registerTouchArea(mBtnSettingSprite);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// No key, the back key included, has any effect here, and false is returned in every case.
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:				
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
				}
				
				break;
			default:
				break;
		}
		
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		return true;
	}
	
	@Override
	public void setupScene()
	{
		backToStartMenu();
	}

	public void backToStartMenu()
	{
		// Sound index 0 is played each time the menu is entered.
		GameActivity.sSoundPlayer.playSound( 0 );
		GameActivity.sSoundPlayer.playBGMusic();
		this.updateMusicSwitch();
		
		// The switch happens before the ad check and the button shift below.
		swithToScene();
		
		// Show AD
		mGameActivity.CheckAndShowAD();
		
		// When sBoughtCoin is positive, the three lower buttons move 18 px down from their
		// starting spots; for example, play goes from y 319 to 337.
		if(GameActivity.sBoughtCoin > 0)
		{
			mBtnPlaySprite.setPosition(mBtnPlaySprite.getInitialX(), mBtnPlaySprite.getInitialY() + 18);
			mBtnMoreSprite.setPosition(mBtnMoreSprite.getInitialX(), mBtnMoreSprite.getInitialY() + 18);
			mBtnHelpSprite.setPosition(mBtnHelpSprite.getInitialX(), mBtnHelpSprite.getInitialY() + 18);
		}
	}
	
	protected void updateMusicSwitch()
	{
		// Tile 0 means enabled and tile 1 means disabled.
		mBtnMusicSprite.setCurrentTileIndex( CCPrefs.isMusicEnabled(mGameActivity)? 0 : 1 );
		mBtnSoundSprite.setCurrentTileIndex( CCPrefs.isSoundEnabled(mGameActivity)? 0 : 1 );
		
		// Saves the chosen tile as the off tile, so the button keeps showing its on/off state
		// after a press ends.
		mBtnMusicSprite.setOffTileIndex(mBtnMusicSprite.getCurrentTileIndex());
		mBtnSoundSprite.setOffTileIndex(mBtnSoundSprite.getCurrentTileIndex());
	}
}
