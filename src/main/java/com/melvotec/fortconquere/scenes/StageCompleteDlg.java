/*
 * End-of-stage dialog shown on the HUD. It builds its fonts, texture regions and sprites once,
 * then for each showing fills either a pass layer (kill count, fort health percent, reward rows,
 * XP) or a fail layer, plus three bottom buttons and an info toggle that reveals a table layer.
 * While the dialog is up, it replaces the game scene as the HUD's scene-touch listener.
 * onSceneTouchEvent picks a button on press through getChosenBtn, tracks it while the finger
 * moves, and calls onClick on a release inside it. clear() detaches the dialog and gives touch
 * handling back to the game scene. After a win on stage 11, the middle and right buttons first
 * open a free-card popup, and the scene switch waits for its okay button.
 */
package com.melvotec.fortconquere.scenes;

import android.graphics.Color;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.layer.GameDlg;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.valvara.comm.R;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Widgets for both outcomes live in the dialog at the same time. Each showing only toggles layer
 * visibility and swaps the right button's label, so the sprites are built once and reused.
 */
public class StageCompleteDlg extends GameDlg implements Scene.IOnSceneTouchListener {

  /**
   * x where reward labels are right-aligned and where the small coin and crystal icons and the
   * reward digits start.
   */
  static final int BASE_X = 291;
  /**
   * Scale applied to the kill and health digits, also used for the height of the percent sign.
   */
  static final float NUM_SCALE = 0.8f;
  /**
   * Gap in pixels between a scaled crystal icon and the digits that follow it.
   */
  static final int MARGIN = 3;
  static final float COIN_SCALE = 0.75f;

  protected GameScene mGameScene;
  protected SmartEntity sPassLayer;

  /**
   * Set once the info table has been filled, so updateInfo does the work once per showing;
   * setupLevelCompleteMenu resets it.
   */
  private boolean bIsInfoUpdated;
  private SmartEntity sFailLayer;
  private SmartEntity sInfoLayer;
  protected PlistComposedTextureRegion rBtn;
  protected PlistTextureRegion rLTry;
  protected PlistTextureRegion rLRetry;
  protected PlistTextureRegion rCompleteBg;
  private PlistComposedTextureRegion rInfo;
  protected PlistTextureRegion rLReward;
  protected PlistTextureRegion rLNext;

  private PlistTextureRegion rLEvolve;
  protected PlistTextureRegion rLMore;
  protected PlistComposedTextureRegion rLTitle;
  private PlistTextureRegion rPercent;
  private TextureRegion mLevelUpTextureRegion;

  protected PlistTiledTextureRegion rNumber;
  private PlistTiledTextureRegion rNumberSmall;

  private Text sTBottom2;
  private Text sTBottom;

  private Sprite sPercent;
  private Sprite sLReward;
  private Sprite sLTry;
  private Sprite sLNext;
  private Sprite sLRetry;
  private Sprite sLEvolve;
  private Sprite sLMore;
  private Sprite sBg;
  private Sprite sInfoBg;

  private ComposedAnimatedSprite sBtnM;
  private ComposedAnimatedSprite sBtnL;
  private ComposedAnimatedSprite sBtnR;

  private ComposedAnimatedButton sInfo;
  private ComposedAnimatedButton sInfoClose;

  private ComposedAnimatedSprite sLTitle;
  private Sprite sCoin;
  private Sprite sCrystal;

  private Sprite[] sCoinSmalls;
  private Sprite[] sCrystalSmalls;
  private Sprite mLevelupSprite;
  private Sprite mLvCrystalSprite;
  private NumberSprite mLvCrystalNumber;

  /**
   * Index map: 0 to 4 are the reward rows, 5 is kills, 6 is health percent, 7 is coins and 8 is
   * crystals.
   */
  private NumberSprite[] sNumbers;

  private BitmapTextureAtlas tFieldFont;
  private BitmapTextureAtlas tFieldFontSamll;

  private Font fFieldFont;
  private Font fFieldFontSamll;
  private Text[] sFields = null;

  private Rectangle sLine;
  private ChangeableText sTHead;

  private Text[] sTTableHead;
  private ChangeableText[] sTArea;
  private ChangeableText[] sTNum;
  private ChangeableText[] sTCrystal;
  private BitmapTextureAtlas tInfoFontB, tInfoFontG, tInfoFontBS, tInfoFontGS;
  private Font fInfoB, fInfoG, fInfoBS, fInfoGS;

  private NumberSprite mXPNumber;
  /**
   * Button held since the last down event, or null when no press is being tracked.
   */
  private ComposedAnimatedSprite btnChosen = null;
  private SmartEntity mPopCardLayer;

  /**
   * Creates the six font atlases and fonts and loads them before init(), then stores the scene.
   */
  StageCompleteDlg(GameScene gameScene) {

    // texture init
    tFieldFont = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    tFieldFontSamll = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    tInfoFontG = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    tInfoFontB = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    tInfoFontBS = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    tInfoFontGS = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

    // font init
    fFieldFont = new Font(tFieldFont, AppContext.getTypeFace(2, true), 28, true, Color
        .rgb(0x24, 0x67, 0xfe));
    fFieldFontSamll = new Font(tFieldFontSamll, AppContext.getTypeFace(2, true), 20, true, Color
        .rgb(0x24, 0x67, 0xfe));
    fInfoG = new Font(tInfoFontG, AppContext.getTypeFace(1, false), 24, true, Color.rgb(0, 0xf6,
        0xff));
    fInfoGS = new Font(tInfoFontGS, AppContext.getTypeFace(2, false), 22, true, Color.rgb(0, 0xf6,
        0xff));
    fInfoB = new Font(tInfoFontB, AppContext.getTypeFace(2, false), 22, true, Color.rgb(0, 0xa8,
        0xff));
    fInfoBS = new Font(tInfoFontBS, AppContext.getTypeFace(2, true), 20, true, Color
        .rgb(0, 0xa8, 0xff));

    // The atlases are loaded first, then the fonts that draw into them.
    AppContext.loadTextures(tFieldFont, tFieldFontSamll, tInfoFontG, tInfoFontB, tInfoFontBS,
        tInfoFontGS);
    AppContext.loadFonts(fFieldFont, fFieldFontSamll, fInfoG, fInfoB, fInfoBS, fInfoGS);

    mGameScene = gameScene;
    
    init();
  }

  /**
   * get btn that should be considered pressing
   */
  private ComposedAnimatedSprite getChosenBtn(float toX, float toY) {
	  // The popup's okay button is checked before the visibility test. popNewCard hides this
	  // dialog, so this check is the only way the okay button can be chosen.
	  if  (sBtnOkay != null) {
		  if (sBtnOkay.contains(toX, toY))  return sBtnOkay;// This should be exclusive.
	  }
	  // While the dialog is hidden, none of its own buttons respond.
	  if (isVisible()) {
	      // While the info table is open, only its close button can be chosen; the bottom buttons
	      // and sInfo beneath it are ignored.
	      if (sInfoLayer.isVisible()) {
	        if (sInfoClose.contains(toX, toY)) {
	          return sInfoClose;
	        }
	      } else {
	        // The first button whose area holds the point wins.
	        if (sBtnL.contains(toX, toY)) {
	          return sBtnL;
	        }
	        if (sBtnM.contains(toX, toY)) {
	          return sBtnM;
	        }
	        if (sBtnR.contains(toX, toY)) {
	          return sBtnR;
	        }
	        if (sInfo.contains(toX, toY)) {
	          return sInfo;
	        }
	      }
	    }
	  return null;
  }

  /**
   * The left button opens the more-games screen without closing the dialog. The middle and right
   * buttons close it and set up the evolve scene or the unit-select scene.
   */
  private void onClick(ComposedAnimatedSprite chosen) {
    if (chosen == sBtnL) {
      AppContext.getActivity().openMoreGameScreen();
    } else if (chosen == sBtnM) {
      // After a win on stage 11, the scene switch moves into the popup's okay task instead of
      // happening here.
      if (GameActivity.sCurrentStage == 11 && mGameScene.mEnemy.lost()) {
        popNewCard(AppContext.getActivity().mUnitEvolveScene);
      } else {
        // clear() runs before setupScene, so the HUD listener is back on the game scene when the
        // next scene sets up.
        clear();
        AppContext.getActivity().mUnitEvolveScene.setupScene();
      }
    }

    else if (chosen == sBtnR) {
      if (GameActivity.sCurrentStage == 11 && mGameScene.mEnemy.lost()) {
        popNewCard(AppContext.getActivity().mUnitSelectScene);
      } else {
        clear();
        AppContext.getActivity().mUnitSelectScene.setupScene();
      }
    }
  }

  /**
   * A non-empty prefix prints a whole percent, for example "<" with 50 gives "<50%". An empty
   * prefix prints one decimal, for example 87.5 gives "87.5%". When show is false the row is only
   * hidden and its text is left unchanged.
   */
  private void setInfoRow(String preFix, int row, float score, int rank, boolean show) {

    if (show) {
      if (preFix.length() > 0){
    	  sTArea[row].setText(preFix + String.format("%.0f", score) + "%");
      }
      else {
    	  sTArea[row].setText(preFix + String.format("%.1f", score) + "%");
      }
      sTNum[row].setText(String.valueOf(rank));
      // The rank width changes with its digit count, so the rank is right-aligned 5 px left of the
      // crystal text each time it is set.
      sTNum[row].setPosition(sTCrystal[row].getX() - sTNum[row].getWidth() - 5, sTNum[row].getY());
      sTCrystal[row].setText((rank <= 1) ?  AppContext.getString(R.id.gdt_prompt_check_box)
    		  : AppContext.getString(R.id.gdt_prompt_check_box));
    }

    sTArea[row].setVisible(show);
    sTNum[row].setVisible(show);
    sTCrystal[row].setVisible(show);
  }

  private void updateInfo() {
    if (!bIsInfoUpdated) {
      bIsInfoUpdated = true;

      // point is the base crystal value for the previous stage index. It controls both the header
      // range and how many table rows are filled.
      int point = GameScene.getBaseCrystal(GameActivity.sCurrentStage - 1);
      point = Math.min(point + 1, point);
      // From 10 points up, the header gets fixed arguments. Below that, stages are grouped in
      // bands of 50: stage 73 gives s = 72 - 22 = 50, so the range is 50 to 99. Stages 1 to 50
      // give s = 0, which is shown as 1 to 49.
      if (point >= 10) {
        sTHead.setText(AppContext.getString(com.welmerel.logicbox.R.id.fill_horizontal, "450", "\u221E"));

      } else {
        int s = (GameActivity.sCurrentStage - 1);
        s = s - s % 50;
        sTHead.setText(AppContext.getString(com.welmerel.logicbox.R.id.fill_horizontal, s== 0 ? 1 : s, s + 49));
      }

      // Centers the header on x = 400, the middle of the 800-wide layout.
      sTHead.setPosition(400 - sTHead.getWidth() / 2, sTHead.getY());

      float k = 0;
      int row = 0;
      // Each p from point down to 1 makes a row at k = (p-1)*50/point + 50 with rank p + point.
      // For point = 4 the rows are 87.5/8, 75.0/7, 62.5/6 and 50.0/5.
      for (int p = point; p >= 1; p--) {
        k = (p - 1) * 100f / point / 2 + 50;
        // Rows whose threshold reaches 100% are skipped and do not take a slot.
        if (k >= 100) {
          continue;
        }

        setInfoRow("", row, k, p + point, true);
        row++;
      }

      // If a slot is left, a final "<k%" row follows, using the last k from the loop and rank
      // point. With point = 4 that is "<50%" with rank 4.
      if (row < 11) {
        setInfoRow("<", row, k, 0 + point, true);
        row++;
      }

      // The remaining rows of the 11 are hidden.
      while (row < sTArea.length) {
        setInfoRow("<", row, 0, 1, false);
        row++;
      }
    }
  }

  @Override
  protected void attachEverything() {
    // Attach order sets draw order. The gray cover and background come first, then the layers and
    // buttons, then the number sprites. The info layer and the title come last, so they are drawn
    // over everything else.
    this.attachChild(sGrayCover);
    this.attachChild(sBg);
    this.attachChild(sPassLayer);
    this.attachChild(sFailLayer);

    this.attachChild(sBtnL);
    this.attachChild(sBtnR);
    this.attachChild(sBtnM);
    this.attachChild(sCoin);
    this.attachChild(sCrystal);

    // Labels are children of their buttons, so they move with them. sBtnR gets its label per
    // outcome in showLevelCompleteUI.
    sBtnL.attachChild(sLMore);
    sBtnM.attachChild(sLEvolve);

    sPassLayer.attachChild(sLReward);
    sPassLayer.attachChild(sPercent);

    sFailLayer.attachChild(sLTry);

    // Fields 0 to 3 and the small icons belong to the win view, and field 4 to the loss view.
    for (int i = 0; i < 4; i++) {
      sPassLayer.attachChild(sFields[i]);
    }

    for (int i = 0; i < sCoinSmalls.length; i++) {
      sPassLayer.attachChild(sCoinSmalls[i]);
    }

    for (int i = 0; i < sCrystalSmalls.length; i++) {
      sPassLayer.attachChild(sCrystalSmalls[i]);
    }

    sFailLayer.attachChild(sFields[4]);

    // Numbers 0 to 6 appear only on a win. Numbers 7 and 8 (coins and crystals) go on the dialog
    // itself, so both outcomes show them.
    for (int i = 0; i < 7; i++) {
      sPassLayer.attachChild(sNumbers[i]);
    }
    this.attachChild(sNumbers[7]);
    this.attachChild(sNumbers[8]);
    this.attachChild(sInfo);

    // info
    this.attachChild(sInfoLayer);
    this.attachChild(sLTitle);
    
    sPassLayer.attachChild(sXP);
    sPassLayer.attachChild(mXPNumber);
  }

  /**
   * Undoes the HUD changes made at the end of showLevelCompleteUI: detaches the dialog, makes the
   * game scene the touch listener again and re-registers its bottom UI sprite.
   */
  public void clear() {

    this.detachSelf();
    GameScene.mHUD.setOnSceneTouchListener(mGameScene);
    GameScene.mHUD.registerTouchArea(mGameScene.mMainUIBottomSprite);

  }

  @Override
  protected final void initRegion() {
	// The superclass regions come first. All regions here are cut from the superclass atlas
	// tGameDlg.
	super.initRegion();
	
    rPercent = PlistTextureRegionFactory.createFromAsset(tGameDlg, "percent.png");
    // Tile 0 is the released image and tile 1 the pressed one; the touch code switches between
    // these two indices.
    rBtn = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg, "btn_up.png", "btn_down.png");
    // Tile 0 is the title shown on a win and tile 1 the title shown on a loss, as chosen in
    // showLevelCompleteUI.
    rLTitle = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg, "z_stage_complete.png",
        "z_game_over.png");
    rInfo = PlistTextureRegionFactory.createComposedFromAsset(tGameDlg, "info.png",
        "info_closed.png");

    rLReward = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_reward.png");
    rLTry = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_try.png");

    rLMore = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_more.png");
    rLNext = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_next.png");
    rLRetry = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_retry.png");
    rLEvolve = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_evolve.png");

    rCompleteBg = PlistTextureRegionFactory.createFromAsset(tGameDlg, "complete_bg.png");
    // Both digit strips are split into 10 columns by 1 row.
    rNumber = PlistTextureRegionFactory.createTiledFromAsset(tGameDlg, "z_number.png",10,1);
    rNumberSmall = PlistTextureRegionFactory.createTiledFromAsset(tGameDlg, "z_number_small.png",10,1);

    mLevelUpTextureRegion = PlistTextureRegionFactory.createFromAsset(tGameDlg, "level-up.png");
  }

  @Override
  protected void initSprite() {
	  
    sPassLayer = new SmartEntity(0, 0);
    sFailLayer = new SmartEntity(0, 0);
    sInfoLayer = new SmartEntity(0, 0);

    sBg = new Sprite(400 - rCompleteBg.getWidth() / 2, 33, rCompleteBg);
    // The info background uses the same region and position as the main panel, so the open table
    // covers it fully.
    sInfoBg = new Sprite(400 - rCompleteBg.getWidth() / 2, 33, rCompleteBg);

    sInfoLayer.setVisible(false);

    // The middle button is centered on x = 400, and the left and right buttons sit 14 px to either
    // side.
    final float x = 400 - rBtn.getTileWidth() / 2;
    final float y = 315;
    sBtnM = new ComposedAnimatedSprite(x, y, rBtn.deepCopy());
    float margin = 14;
    sBtnL = new ComposedAnimatedSprite(sBtnM.getX() - margin - rBtn.getTileWidth(), sBtnM.getY(),
        rBtn);
    sBtnR = new ComposedAnimatedSprite(sBtnM.getX() + sBtnM.getWidth() + margin, sBtnM.getY(),
        rBtn.deepCopy());

    sLTitle = new ComposedAnimatedSprite(400 - rLTitle.getTileWidth() / 2, 60, rLTitle);

    // Sits 38 px in from the panel's right edge and 70 px down. Its task fills the table on first
    // use in a showing, then shows the table layer.
    sInfo = new ComposedAnimatedButton(sBg.getX() + sBg.getWidth() - rInfo.getTileWidth() - 38,
        sBg.getY() + 70, rInfo, new Runnable() {
          @Override
          public void run() {
            updateInfo();
            sInfoLayer.setVisible(true);
          }
        });
    sInfo.setEnableAnimated(false);
    sInfo.setAreaExtend(6);
    // Placed over sInfo and starting on tile 1, so the same spot opens the table and then closes
    // it.
    sInfoClose = new ComposedAnimatedButton(sInfo.getX(), sInfo.getY(), rInfo.deepCopy(),
        new Runnable() {
          @Override
          public void run() {
            sInfoLayer.setVisible(false);
          }
        });
    sInfoClose.setEnableAnimated(false);
    sInfoClose.setCurrentTileIndex(1);
    sInfoClose.setAreaExtend(6);

    sLReward = new Sprite(150, 130, rLReward);
    sLTry = new Sprite(165, 150, rLTry);
    // Each label is centered in its button by half the size difference on each axis.
    sLMore = new Sprite((sBtnL.getWidth() - rLMore.getWidth()) / 2,
        (sBtnL.getHeight() - rLMore.getHeight()) / 2, rLMore);
    sLNext = new Sprite((sBtnR.getWidth() - rLNext.getWidth()) / 2,
        (sBtnR.getHeight() - rLNext.getHeight()) / 2, rLNext);
    sLRetry = new Sprite((sBtnR.getWidth() - rLRetry.getWidth()) / 2,
        (sBtnR.getHeight() - rLRetry.getHeight()) / 2, rLRetry);
    sLEvolve = new Sprite((sBtnM.getWidth() - rLEvolve.getWidth()) / 2,
        (sBtnM.getHeight() - rLEvolve.getHeight()) / 2, rLEvolve);

    sFields = new Text[5];

    // These positions are provisional. showLevelCompleteUI moves both icons, using sCoin's initial
    // x as the win-case x.
    sCoin = new Sprite(294, 260, UICommonTextureMgr.rIconCoin);
    sCrystal = new Sprite(477, sCoin.getY(), UICommonTextureMgr.rIconCrystal);

    // The y values given here act as bottom edges. The texts are re-anchored once their widths are
    // known, in the block further down.
    sFields[0] = new Text(238, 200, fFieldFontSamll,
        AppContext.getString(com.welmerel.logicbox.R.id.download_confirm_reload_button));
    sFields[1] = new Text(219, 225, fFieldFontSamll,
        AppContext.getString(com.welmerel.logicbox.R.id.download_confirm_root));
    sFields[2] = new Text(211, 250, fFieldFontSamll,
        AppContext.getString(com.melvotec.fortconquere.R.id.end));
    sFields[3] = new Text(172, 287, fFieldFont,
        AppContext.getString(com.melvotec.fortconquere.R.id.end_padder));
    sFields[4] = new Text(sLTry.getX() - 5, 254, fFieldFont,
        AppContext.getString(com.welmerel.logicbox.R.id.fill));

    this.sNumbers = new NumberSprite[9];

    // reward numbers start after a scaled crystal icon
    float off = UICommonTextureMgr.rIconCrystal.getWidth() * COIN_SCALE + MARGIN;
    // For example, a 40 px crystal icon gives 40 * 0.75 + 3 = 33, so the digits start at x = 324.
    float start = off + BASE_X;

    // Each digit row's bottom lines up with the initial y of its field text.
    sNumbers[0] = new NumberSprite(start, sFields[0].getY() - rNumberSmall.getHeight(),
        rNumberSmall, 4, true);
    sNumbers[1] = new NumberSprite(start, sFields[1].getY() - rNumberSmall.getHeight(),
        rNumberSmall, 3, true);

    // The x values of 2 and 4 are later moved to sNumbers[8]'s x, under the crystal column.
    sNumbers[2] = new NumberSprite(291, sFields[1].getY() - rNumberSmall.getHeight(), rNumberSmall,
        8, true);
    sNumbers[3] = new NumberSprite(start, sFields[2].getY() - rNumberSmall.getHeight(), rNumberSmall,
        4, true);
    sNumbers[4] = new NumberSprite(291, sFields[2].getY() - rNumberSmall.getHeight(), rNumberSmall,
        3, true);
    sNumbers[5] = new NumberSprite(294, 131, rNumber, 3, true);
    sNumbers[6] = new NumberSprite(448, sNumbers[5].getY(), rNumber, 8, true);

    // Scaling about the top-left corner keeps these digits anchored where placed. The percent sign
    // beside them is sized to the scaled digit height.
    sNumbers[5].setScaleCenter(0, 0);
    sNumbers[6].setScaleCenter(0, 0);

    sNumbers[5].setScale(NUM_SCALE);
    sNumbers[6].setScale(NUM_SCALE);

    sPercent = new Sprite(225, sNumbers[5].getY(), rPercent);
    sPercent.setHeight(rNumber.getHeight() * NUM_SCALE);

    sNumbers[7] = new NumberSprite(325, sFields[3].getY() - rNumber.getHeight(), rNumber, 8, true);

    sNumbers[8] = new NumberSprite(297, sFields[3].getY() - rNumber.getHeight(), rNumber, 4, true);

    // auto adjust pos
    sFields[0].setPosition(BASE_X - sFields[0].getWidth(),
            sFields[0].getInitialY() - sFields[0].getHeight());
    sFields[1].setPosition(BASE_X - sFields[1].getWidth(),
            sFields[1].getInitialY() - sFields[1].getHeight());
    sFields[2].setPosition(BASE_X - sFields[2].getWidth(),
            sFields[2].getInitialY() - sFields[2].getHeight());
    sFields[3].setPosition(BASE_X - sFields[3].getWidth(),
            sFields[3].getInitialY() - sFields[3].getHeight());
    sFields[4].setPosition(sLTry.getX() + 15,
        sFields[4].getInitialY() - sFields[4].getHeight());

    // There are three coin icons for rows 0 to 2 and crystal icons only for rows 1 and 2, hence
    // the i - 1 index. Each icon is centered vertically on its row.
    sCoinSmalls = new Sprite[3];
    sCrystalSmalls = new Sprite[2];

    for (int i = 0; i < sCoinSmalls.length; i++) {

      float rowY = sFields[i].getInitialY() - sFields[i].getHeight() / 2;
      sCoinSmalls[i] = new Sprite(294, rowY - UICommonTextureMgr.rIconCoin.getHeight() / 2,
          UICommonTextureMgr.rIconCoin);
      sCoinSmalls[i].setScale(COIN_SCALE);
      if (i > 0) {
        sCrystalSmalls[i - 1] = new Sprite(294, rowY - UICommonTextureMgr.rIconCrystal.getHeight() / 2,
            UICommonTextureMgr.rIconCrystal);
        sCrystalSmalls[i - 1].setScale(COIN_SCALE);
      }
    }

    // info
    sInfoLayer.attachChild(sInfoBg);
    sInfoLayer.attachChild(sInfoClose);

    sTHead = new ChangeableText(300, 120, fInfoBS, "", 64);
    sTBottom = new Text(300, 348, fInfoBS,
        AppContext.getString(com.welmerel.logicbox.R.id.fill_vertical));
    sTBottom.setPosition(400 - sTBottom.getWidth() / 2, sTBottom.getY());

    sTBottom2 = new Text(300, 400, fInfoBS,
        AppContext.getString(com.melvotec.fortconquere.R.id.forever));
    // Placed directly under sTBottom, which overrides the y of 400 given at construction.
    sTBottom2.setPosition(400 - sTBottom2.getWidth() / 2, sTBottom.getY() + sTBottom.getHeight());

    sInfoLayer.attachChild(sTHead);
    sInfoLayer.attachChild(sTBottom);
    sInfoLayer.attachChild(sTBottom2);

    sTTableHead = new Text[4];

    // Column x values: percent columns at 210 and 420, rank columns at 300 and 510.
    int[] pos = new int[] { 210, 300, 420, 510 };
    int i;
    for (i = 0; i < sTTableHead.length; i++) {
      sTTableHead[i] = new Text(pos[i], 150, fInfoG, AppContext
          .getString(i % 2 == 0 ? R.id.gdt_base_cancelBtn : R.id.gdt_agree_tip));
      sInfoLayer.attachChild(sTTableHead[i]);
    }

    float s = sTTableHead[0].getY() + sTTableHead[0].getHeight();

    sLine = new Rectangle(165, s, 470, 1);
    sLine.setColor(0, 0.9647059f, 1);

    sInfoLayer.attachChild(sLine);

    // s now holds text capacity: 6 characters for a percent cell, enough for "<50%" or "87.5%",
    // and 5 for a rank cell.
    s = 5;

    sTArea = new ChangeableText[11];
    for (i = 0; i < sTArea.length; i++) {
      // Cells fill two columns, with even i on the left and odd i on the right, and rows 25 px
      // apart. i = 0 is at (210, 180), i = 1 at (420, 180) and i = 10 at (210, 305).
      sTArea[i] = new ChangeableText(pos[(i % 2) * 2], 180 + i / 2 * 25, fInfoGS, "",
          (int) (s + 1));
      sInfoLayer.attachChild(sTArea[i]);
    }

    sTCrystal = new ChangeableText[11];
    for (i = 0; i < sTCrystal.length; i++) {
      // The crystal text sits 24 px right of the rank column, and setInfoRow right-aligns the rank
      // against it.
      sTCrystal[i] = new ChangeableText(pos[(i % 2) * 2 + 1] + 24, sTArea[i].getY(), fInfoB,
              AppContext.getString(R.id.gdt_prompt_check_box));
      sInfoLayer.attachChild(sTCrystal[i]);
    }

    sTNum = new ChangeableText[11];
    for (i = 0; i < sTNum.length; i++) {
      sTNum[i] = new ChangeableText(pos[(i % 2) * 2 + 1], sTArea[i].getY(), fInfoGS, "", (int) s);
      sInfoLayer.attachChild(sTNum[i]);
    }
    
    // The level-up sprites are built here but only attached when a level-up is shown.
    mLevelupSprite = new Sprite(516, 162, mLevelUpTextureRegion);
    mLvCrystalSprite = new Sprite(561, 238, UICommonTextureMgr.rIconCrystal);
    mLvCrystalNumber = new NumberSprite(590, 242, GameSceneTextureMgr.mMainUITexture, "mine_number.png", 3, true);
    
    mXPNumber = new NumberSprite(290, 186, rNumberSmall, 2, true);
  }

  boolean isNewCardPoped() {
    // True only while the popup layer is attached to a parent.
    return mPopCardLayer != null && mPopCardLayer.hasParent();
  }

  /**
   * Set by popNewCard and cleared by the okay task. getChosenBtn checks it first whenever it is
   * non-null.
   */
  private ComposedAnimatedButton sBtnOkay;

  @Override
  public boolean onSceneTouchEvent(final Scene scene, final TouchEvent event) {
	    final float touchX = event.getX();
	    final float touchY = event.getY();
	    
	    if (event.isActionDown()) {
	      btnChosen = getChosenBtn(touchX, touchY);
	      if (btnChosen != null) {
	        if (! (btnChosen instanceof ComposedAnimatedButton)) {
	          btnChosen.setCurrentTileIndex(1);
	        }
	      }
	    } else { // It might be undecided, so use "else" instead of "else if".
		      if (btnChosen != null) {
		    	  
			        btnChosen.onAreaTouched(event, event.getX(), event.getY());

		    	  if (!(btnChosen instanceof ComposedAnimatedButton)) {
		    	      if (btnChosen.contains(touchX, touchY)) {
				          if (event.isActionUp()) {
				            onClick(btnChosen);
				          } else {
				            btnChosen.setCurrentTileIndex(1);
				          }
				        } else {
				          btnChosen.setCurrentTileIndex(0);
				        }
				        
				        if (event.isActionUp()) {
				          btnChosen.setCurrentTileIndex(0);
				          btnChosen = null;
				        }
		    	  } // else is for the subclass of ComposedAnimatedButton
			  }
	    }

	    // After a down event, this is where the chosen button receives that event.
	    if (btnChosen != null) {
	      btnChosen.onAreaTouched(event, event.getX(), event.getY());
	    }

	    return true;
  }


  /**
   * Hides this dialog and shows a free card popup on the HUD. nextScene is set up only once okay
   * is pressed.
   */
  void popNewCard(SmartScene nextScene) {
    // unloaded in the okay button task.
    PlistTexture tStar = PlistTexture.getPlistTexture(AppContext.getAssets(), "gfx/unit_evolve/",
        "evolve.png", "evolve.plist", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    // hide the layers in the backgnd.
    setVisible(false);

    AppContext.getActivity().getCamera().setCenter(600, 240);

    Card c = AppContext.getPlayer().genFirstFreeDragon();

    mPopCardLayer = new SmartEntity();
    final Texture tFont1 = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    final Font fNewPet = new Font(tFont1, AppContext.getTypeFace(2, true), 44, true, Color.rgb(0xf6, 0xe6, 0x8f));
    final Texture tFontS = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    final Font fSmall = new Font(tFontS, AppContext.getTypeFace(2, true), 26,
        true, Color.rgb(0xf6, 0xe6, 0x8f));

    AppContext.loadTextures(tFont1, tFontS, tStar);
    AppContext.loadFonts(fNewPet, fSmall);
    final Text sTTitle = new Text(360, 108, fNewPet, AppContext.getString(R.id.gdt_agreement_center_content));
    final Text sTTitle2 = new Text(sTTitle.getX(), sTTitle.getY() + sTTitle.getHeight() + 10,
        fSmall, AppContext.getString(R.id.gdt_agreement_dialog_title));

    // The okay button uses a copy of the button region. The local rBtn declared below shadows the
    // field and holds the okay label.
    sBtnOkay = new ComposedAnimatedButton(560, 350, rBtn.deepCopy());

    TextureRegion rBtn = PlistTextureRegionFactory.createFromAsset(tGameDlg, "z_okay.png");

    Sprite okay = new Sprite((sBtnOkay.getWidth() - rBtn.getWidth()) / 2,
        (sBtnOkay.getHeight() - rBtn.getHeight()) / 2, rBtn);

    // Removes the popup and its touch area, closes the dialog (which restores game-scene touch
    // handling) and sets up the chosen next scene. It then unloads the popup textures and nulls
    // sBtnOkay so getChosenBtn stops checking it.
    Runnable r = new Runnable() {

      @Override
      public void run() {
        mPopCardLayer.detachSelf();
        mPopCardLayer.detachChildren();
        GameActivity.mGameScene.unregisterTouchArea(sBtnOkay);
        clear();
        nextScene.setupScene();
        AppContext.unloadTextures(tFont1, tFontS, tStar);
        sBtnOkay = null;
      }

    };

    sBtnOkay.setClickTask(r);

    sBtnOkay.attachChild(okay);

    final PlistTextureRegion tBg = PlistTextureRegionFactory.createFromAsset(tStar,
        "star_ray.png");

    // The star ray and the card are both centered on (170, 240). The 800 by 480 cover, added
    // first, dims the rest at 70% alpha, and the okay button, added last, is drawn on top.
    Sprite sBg = new Sprite(170 - tBg.getWidth() / 2, 240 - tBg.getHeight() / 2, tBg);
    Rectangle cover = new Rectangle(0, 0, 800, 480);
    cover.setColor(0, 0, 0, 0.7f);
    mPopCardLayer.attachChild(cover);
    mPopCardLayer.attachChild(sBg);
    mPopCardLayer.attachChild(c);
    mPopCardLayer.attachChild(sTTitle2);
    mPopCardLayer.attachChild(sTTitle);
    c.setPosition(170 - c.getWidth() / 2, 240 - c.getHeight() / 2);
    mPopCardLayer.attachChild(sBtnOkay);

    GameActivity.mGameScene.registerTouchArea(sBtnOkay);
    GameScene.mHUD.attachChild(mPopCardLayer);
  }

  /**
   * 关卡结束后的关卡结束提示重绘
   */
  protected void setupLevelCompleteMenu() {
    // Shares the monitor with showLevelCompleteUI, which it calls while holding the lock.
    synchronized (this) {
      if (mGameScene.mGameActivity.getEngine().getScene() == mGameScene) {
        mGameScene.hideMainUI();

        this.setVisible(true);

        showLevelCompleteUI();

        bIsInfoUpdated = false;
        sInfoLayer.setVisible(false);
        mGameScene.mGameActivity.CheckAndShowAD();
        System.gc();
      }
    }
  }

  /**
   * Hides both layers and then shows the one for the outcome. sBtnR loses its old label and gets
   * next or retry. The coin and crystal totals are set for both outcomes.
   */
  protected void showLevelCompleteUI() {
    synchronized (this) {
        sPassLayer.setVisible(false);
        sFailLayer.setVisible(false);

        float y, baseY, x;

        sBtnR.detachChildren();

        sNumbers[7].setNumberDirect(Player.getLastStageCoins());
        sNumbers[8].setNumberDirect(Player.getLastStageCrystals());

        if (mGameScene.mEnemy.lost()) {
          sNumbers[5].setNumberDirect(Player.getLastStageKill());
          // Health is a rounded percent of the starting health, for example 340 of 500 gives 68.
          sNumbers[6].setNumberDirect(Math.round(AppContext.getPlayer().getFort().getHealth()
              * 100f / AppContext.getPlayer().getFort().getInitHealth()));

          // The reward rows read sLastStageReward indices 0, 1, 4, 2 and 5, in that order.
          sNumbers[0].setNumberDirect(Player.sLastStageReward[0]);
          sNumbers[1].setNumberDirect(Player.sLastStageReward[1]);
          sNumbers[2].setNumberDirect(Player.sLastStageReward[4]);
          sNumbers[3].setNumberDirect(Player.sLastStageReward[2]);
          sNumbers[4].setNumberDirect(Player.sLastStageReward[5]);
          
          // The percent sign follows the health digits, overlapping them by 5 px.
          sPercent
              .setPosition(sNumbers[6].getX() + sNumbers[6].getWidth() - 5, sNumbers[6].getY());
          sLTitle.setCurrentTileIndex(0);
          sPassLayer.setVisible(true);
          sBtnR.attachChild(sLNext);

          // On a win, the totals row centers on field 3 at the coin's initial x. On a loss it
          // centers on field 4, just after its text.
          y = sFields[3].getInitialY() - sFields[3].getHeight() / 2;
          baseY = sFields[3].getInitialY();
          x = sCoin.getInitialX();

          int playerReward = Player.getLvUpReward();
          mLvCrystalNumber.setNumberDirect(playerReward);

          // The level-up is shown when experience mod 100 is 0 to 4 and experience is below 50000.
          // For example, 1203 gives 3 and shows it, while 1250 gives 50 and hides it. The crystals
          // are credited right away.
          if (Player.getPlayerExp() % 100 <= 4 && Player.getPlayerExp() < 50000) {
        	  
            this.attachChild(mLevelupSprite);
            mLevelupSprite.setVisible(true);

            this.attachChild(mLvCrystalSprite);
            mLvCrystalSprite.setVisible(true);

            this.attachChild(mLvCrystalNumber);
            mLvCrystalNumber.setVisible(true);

            Player.changeCrystals(playerReward);
          } else {
            mLevelupSprite.setVisible(false);
            mLvCrystalSprite.setVisible(false);
            mLvCrystalNumber.setVisible(false);
          }

        } else {
          sLTitle.setCurrentTileIndex(1);
          sFailLayer.setVisible(true);
          sBtnR.attachChild(sLRetry);

          y = sFields[4].getInitialY() - sFields[4].getHeight() / 2;
          baseY = sFields[4].getInitialY();
          x = sFields[4].getX() + sFields[4].getWidth() + 3;

        }

        this.sCoin.setPosition(x, y - this.sCoin.getHeight() / 2);
        // The coin digits sit to the right of the coin icon, with their bottom on baseY.
        sNumbers[7].setPosition(sCoin.getX() + sCoin.getHeight() + 3, baseY - rNumber.getHeight());

        // The crystal icon is 40 px past the coin digits, and its digits are 3 px past the icon.
        this.sCrystal.setPosition(sNumbers[7].getX() + sNumbers[7].getWidth() + 40, sCoin.getY());

        sNumbers[8].setPosition(sCrystal.getX() + sCrystal.getWidth() + 3, sNumbers[7].getY());

        // The crystal reward digits and the small crystal icons share the crystal column, so the
        // rows line up under the totals.
        sNumbers[2].setPosition(sNumbers[8].getX(), sNumbers[2].getY());
        sNumbers[4].setPosition(sNumbers[8].getX(), sNumbers[4].getY());
        for (int i = 0; i < sCrystalSmalls.length; i++) {
          sCrystalSmalls[i].setPosition(sCrystal.getX(), sCrystalSmalls[i].getY());
        }
        
        // The XP icon is 5 px right of the crystal column, centered on reward row 0, and the XP
        // value shown is always 5.
        sXP.setPosition(this.sCrystal.getX() + 5, sNumbers[0].getY() + (sNumbers[0].getHeight() - sXP.getHeight()) / 2);
        mXPNumber.setPosition(sXP.getX() + sXP.getWidth() + 5, sXP.getY() + (sXP.getHeight() - mXPNumber.getHeight()) / 2);
        mXPNumber.setNumberDirect(5);

        // Puts the dialog on the HUD and takes over touch from the game scene; clear() reverses
        // these three steps.
        GameScene.mHUD.attachChild(this);
        GameScene.mHUD.unregisterTouchArea(mGameScene.mMainUIBottomSprite);
        GameScene.mHUD.setOnSceneTouchListener(this);

        // While the guide is at step 5 or earlier, it jumps and shows step 5. Progress is saved
        // only on a win.
        if (Guide.getCurrentStep() <= 5) {
          Guide.jump(4);
          Guide.showGuide(5);
          if (mGameScene.mEnemy.lost()) {
            Guide.saveProgress();
          }
        }
        if (mGameScene.mEnemy.lost()) {
          AppContext.getActivity().openMoreGameInterval();
        }

    }
  }
}
