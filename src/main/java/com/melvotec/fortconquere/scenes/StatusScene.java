/*
 * Builds and runs the player status screen, with a left panel that starts stage play and a right
 * arena panel that opens only when GameActivity.sCurrentStage is above 5. initTextures must run
 * first because initTextureRegions cuts regions from mStatusTexture, and createBGAndSprites needs
 * both those regions and the fonts. setupScene refreshes the shown values from Player each time
 * the scene opens. Stamina is regenerated at one point per 20 seconds against a timestamp saved in
 * CCPrefs. A one-second DelayModifier re-armed by updateStaminaText drives the on-screen countdown
 * and credits stamina while the scene is open.
 */
package com.melvotec.fortconquere.scenes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.EditText;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.CoinBarEntity;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.component.TripleBarEntity;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.layer.ComfirmDlg;
import com.melvotec.fortconquere.layer.GameDlg;
import com.melvotec.fortconquere.units.Player;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.valvara.comm.utils.PreferencesUtil;
import com.welmerel.logicbox.R;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class StatusScene extends ButtonSupportScene implements Scene.IOnSceneTouchListener {

	/**
	 * Static, so every instance shares it; IsTexturesLoaded and initTextureRegions both read this
	 * one texture.
	 */
	public static PlistTexture mStatusTexture;

	// Sprite
	private Sprite msStartL;
	private Sprite msStartR;
	private Sprite msStatus;
	private Sprite msLocal;
	private Sprite msArena;
	private Sprite msFrameLT;
	private Sprite msFrameLL;
	private Sprite msFrameLR;
	private Sprite msFrameLB;
	private Sprite msFrameRT;
	private Sprite msFrameRL;
	private Sprite msFrameRR;
	private Sprite msFrameRB;
	private Sprite msEnergyS;
	private Sprite msLLocal;
	private Sprite msLArean;
	private Sprite msProcessBarBg;
	private Sprite msCountDownBg;
	private Sprite msLStage;
	private Sprite msLWon;
	private Sprite msLLost;
	private Rectangle msFrameLBg;
	private Rectangle msFrameRBg;
	private Sprite msEnergy;
	private Sprite msEnergyIcon;
	private ComposedAnimatedButton msBtnL;
	private ComposedAnimatedButton msBtnR;
	private ComposedAnimatedButton msText;
	private ComposedAnimatedButton msVipGift;
	private ComposedAnimatedButton msVip;
	private TripleBarEntity msProcessBar;
	private TripleBarEntity msCountDownBar;
	private NumberSprite msNEnergy;
	private NumberSprite msStageNumber;
	private NumberSprite msNWon;
	private NumberSprite msNLost;
	private CoinBarEntity msTopBar;

	// Text
	private Text msTWelcome;
	private ChangeableText msTName;
	private ChangeableText msTEnrgCur;
	private ChangeableText msTEnrgTotal;
	private ChangeableText msTLv;
	private ChangeableText msTExp;
	private ChangeableText msTTime;

	private Font mfFontWhite;
	private BitmapTextureAtlas mtFontWhite;
	private Font mfFontWhiteDefault;
	public PlistTextureRegion mrEnergy;
	private BitmapTextureAtlas mtFontWhiteDefault;
	private Font mfFontGray;
	private BitmapTextureAtlas mtFontGray;
	private Font mfFontGreen;
	private BitmapTextureAtlas mtFontGreen;
	private Font mfFontDgreen;
	private BitmapTextureAtlas mtFontDgreen;
	private Font mfFontYellowS;
	private BitmapTextureAtlas mtFontYellowS;
	private Font mfFontYellow;
	private BitmapTextureAtlas mtFontYellow;
	private Text msTUnlockTip;
	private BitmapTextureAtlas tFont;
	private Font fFont;
	private PlistTextureRegion mrEnergyS;
	private PlistComposedTextureRegion mrText;
	private PlistTextureRegion mrProcessBarBg;
	private PlistTiledTextureRegion mrNEnergy;
	private PlistTextureRegion mrCountDownBar;
	private PlistTextureRegion mrCountDownBarBg;
	private PlistComposedTextureRegion mrVip;
	private PlistComposedTextureRegion mrVipGift;
	private PlistTextureRegion mrFrameB;
	private PlistTextureRegion mrFrameL;
	private PlistTextureRegion mrFrameT;
	private PlistTextureRegion mrFrameR;
	private PlistTextureRegion mrLocal;
	private PlistTextureRegion mrArena;
	private PlistComposedTextureRegion mrBtn;
	private PlistTextureRegion mrProcessBar;
	private PlistTextureRegion mrStatus;
	private PlistTextureRegion mrStart;
	private PlistTextureRegion mrLLocal;
	private PlistTextureRegion mrLArean;
	private PlistTextureRegion mrLLost;
	private PlistTextureRegion mrLWon;
	private PlistTextureRegion mrLStage;
	private PlistTiledTextureRegion mrNumber;
	private PlistTiledTextureRegion mrNumberSmall;

	private IEntityModifier mTimeModifier;
	/**
	 * Sets both the character capacity of msTName and the length filter in showInputDialog, so a
	 * name typed in the dialog always fits the text entity.
	 */
	public static int NAME_LEN = 20;

	/**
	 * Binding is turned on so that a touch which starts on a button or on the scene keeps going to
	 * that target for the rest of the gesture.
	 */
	public StatusScene(GameActivity ga) {
		super(ga);

		setTouchAreaBindingEnabled(true);
		setOnSceneTouchListenerBindingEnabled(true);
	}

	/**
	 * Returns the seconds left in the current 20-second window of the wall clock, not of the
	 * stored timestamp: at second 7, left is 20 - 7 = 13, giving "(00:13)"; at second 18, left is
	 * 2 and the leading zero gives "(00:02)". The range is 1 to 20, and 20 appears when the second
	 * is a multiple of 20.
	 */
	private String getTimeString() {
		Time t = new Time();
		t.setToNow();
		String str = "";
		int left = 20 - (t.second % 20);
		if (left < 10) {
			str = "(00:0" + left;
		} else {
			str = "(00:" + left;
		}
		str += ")";
		return str;
	}

	/**
	 * Only acts when the guide is on step 15: it moves on to step 16, saves, and clears, so later
	 * calls do nothing.
	 */
	private void guideDone() {
		if (Guide.getCurrentStep() == 15) {
			Guide.showGuide(16);
			Guide.saveProgress();
			Guide.clear();
		}
	}

	/**
	 * Shows or hides every arena-only element together; the unlock tip is handled separately in
	 * setupScene.
	 */
	private void setArenaVisable(boolean p) {
		msNWon.setVisible(p);
		msNLost.setVisible(p);
		msLWon.setVisible(p);
		msLLost.setVisible(p);
		msBtnR.setVisible(p);
		msStartR.setVisible(p);
		msTEnrgCur.setVisible(p);
		msTEnrgTotal.setVisible(p);
		msTTime.setVisible(p);
		msNEnergy.setVisible(p);
		msEnergyS.setVisible(p);
		msEnergy.setVisible(p);
		msCountDownBar.setVisible(p);
		msCountDownBg.setVisible(p);
	}

	/**
	 * The name is re-centred inside the msText box after each change, because its width depends on
	 * the new text.
	 */
	private void updateName() {
		msTName.setText(Player.getPlayerName());
		msTName.setPosition(msText.getX() + (msText.getWidth() - msTName.getWidth()) / 2,
				msText.getY() + (msText.getHeight() - msTName.getHeight()) / 2);
	}

	/**
	 * Besides the text, this re-arms mTimeModifier, and each tick calls back into here, giving a
	 * one-second loop. Once stamina reaches its full value the modifier is not registered again,
	 * so ticking stops until this method runs again with stamina below full.
	 */
	private void updateStaminaText() {
		msTEnrgCur.setText("" + Player.getPlayerStamina());
		msTEnrgTotal.setText("/" + Player.getPlayerFullStamina());
		// Float arithmetic: 7 of 20 stamina gives 7 * 100 / 20 = 35 percent.
		msCountDownBar.setPercent(Player.getPlayerStamina() * 100.0f / Player.getPlayerFullStamina());
		msTTime.setText(getTimeString());
		// The total is right-aligned 9 px inside the arena panel edge and 8 px below the energy
		// icon; the current value is placed just left of it and then bottom-aligned to it, so the
		// two sizes of font share one baseline.
		msTEnrgTotal.setPosition(msArena.getX() + msArena.getWidth() - msTEnrgTotal.getWidth() - 9,
				msEnergy.getY() + msEnergy.getHeight() + 8);
		msTEnrgCur.setPosition(msTEnrgTotal.getX() - msTEnrgCur.getWidth() - 2,
				msTEnrgTotal.getY() + msTEnrgTotal.getHeight() - msTEnrgCur.getHeight());
		// The countdown sits 8 px left of the bar background and is centred on it vertically.
		msTTime.setPosition(msCountDownBg.getX() - msTTime.getWidth() - 8,
				msCountDownBg.getY() + (msCountDownBg.getHeight() - msTTime.getHeight()) / 2);
		if (Player.getPlayerStamina() >= Player.getPlayerFullStamina()) {
			msTTime.setVisible(false);
		} else {
			// The countdown shows only on the open arena panel (see setupScene).
			msTTime.setVisible(GameActivity.sCurrentStage > 5);
			// Unregister and reset before registering, so the one-second delay starts again from
			// zero and the modifier is never held twice.
			msTTime.unregisterEntityModifier(mTimeModifier);
			mTimeModifier.reset();
			msTTime.registerEntityModifier(mTimeModifier);
		}
	}

	/**
	 * Experience is read modulo 100 as progress inside the current level: exp 1234 gives 34, shown
	 * as "34/100" with the bar at 34 percent.
	 */
	private void updateText() {
		// Below 15 the bar is snapped straight to 0 before the new percent is set.
		if ((Player.getPlayerExp() % 100) < 15) {
			msProcessBar.setPercentDirect(0);
		}
		msProcessBar.setPercent((Player.getPlayerExp() % 100) / 100f * 100);
		msNEnergy.setNumberDirect(Player.getStamCost());
		msStageNumber.setNumberDirect(GameActivity.sCurrentStage);
		msTLv.setText("Level:" + Player.getPlayerLevel());
		msTExp.setText((Player.getPlayerExp() % 100) + "/100");
		msNWon.setNumberDirect(Player.getArenaWon());
		msNLost.setNumberDirect(Player.getArenaLost());
		updateStaminaText();

		// Fixed layout: the level text starts at x 410 and the experience text ends at x 720, both
		// with their bottom edge on y 125, the top of the progress bar background.
		msTLv.setPosition(410, 125 - msTLv.getHeight());
		msTExp.setPosition(720 - msTExp.getWidth(), 125 - msTExp.getHeight());

		// The tip only exists when initTextures and createBGAndSprites ran with the stage at 5 or
		// below.
		if (GameActivity.sCurrentStage <= 5)
			this.attachChild(msTUnlockTip);
	}

	@Override
	public boolean IsTexturesLoaded() {
		// False both before initTextures has created the texture and while it is not yet on the
		// hardware.
		if (mStatusTexture != null && mStatusTexture.isLoadedToHardware()) {
			return true;
		}
		return false;
	}

	@Override
	protected void attachEverything() {
		// Attach order is draw order. Each panel's background rectangle goes first so the frame
		// pieces draw over it, and the panel title art follows them.
		this.attachChild(msFrameLBg);
		this.attachChild(msFrameLR);
		this.attachChild(msFrameLT);
		this.attachChild(msFrameLL);
		this.attachChild(msFrameLB);
		this.attachChild(msLocal);
		this.attachChild(msLLocal);

		this.attachChild(msFrameRBg);
		this.attachChild(msFrameRR);
		this.attachChild(msFrameRT);
		this.attachChild(msFrameRL);
		this.attachChild(msFrameRB);
		this.attachChild(msArena);
		this.attachChild(msLArean);

		this.attachChild(msTopBar);
		this.attachChild(msStatus);
		this.attachChild(msProcessBarBg);
		this.attachChild(msProcessBar);
		this.attachChild(msText);
		this.attachChild(msBtnL);
		this.attachChild(msBtnR);
		this.attachChild(msEnergyS);
		this.attachChild(msEnergy);
		this.attachChild(msNEnergy);
		this.attachChild(msLStage);
		this.attachChild(msStageNumber);

		this.attachChild(msTEnrgCur);
		this.attachChild(msTEnrgTotal);
		this.attachChild(msTLv);
		this.attachChild(msTExp);
		this.attachChild(msTTime);
		this.attachChild(msTWelcome);

		// The start labels are attached after the buttons so they draw on top of them; the name
		// text follows for the same reason with msText.
		this.attachChild(msStartL);
		this.attachChild(msStartR);

		this.attachChild(msTName);

		this.attachChild(msLWon);
		this.attachChild(msLLost);

		// The same stored flag, defaulting to false, is checked in registerTouchAreas, so only the
		// attached button of the two is ever touchable.
		if (PreferencesUtil.getBoolean(mGameActivity, "vipcom.melvotec.fortconquere.GameActivity", false)) {
			this.attachChild(msVip);
		} else {
			this.attachChild(msVipGift);
		}

		this.attachChild(msNWon);
		this.attachChild(msNLost);
		this.attachChild(msCountDownBg);
		this.attachChild(msCountDownBar);
	}

	/**
	 * Every position here is derived from the regions and from earlier sprites, so the regions and
	 * fonts must already exist.
	 */
	@Override
	protected void createBGAndSprites() {
		setBackground(UICommonTextureMgr.sBackground);

		// Positioned on the background only once the background exists; the bar starts empty.
		msProcessBar = new TripleBarEntity(this.mrProcessBar, 11, 10);
		msProcessBar.setPercentDirect(0);
		msProcessBarBg = new Sprite(410, 125, this.mrProcessBarBg);
		msProcessBar.setPosition(msProcessBarBg.getX(), msProcessBarBg.getY());

		// Tapping the name box runs mTaskOpenInput, which opens the rename dialog.
		msText = new ComposedAnimatedButton(68, 106, mrText, mTaskOpenInput);

		msTopBar = new CoinBarEntity(this, 5);

		// The left panel is built from right to left: the right piece ends at x 395, and each next
		// piece overlaps the previous one by 0.4 px so no seam shows between them.
		msFrameLR = new Sprite(395 - this.mrFrameR.getWidth(), 156, this.mrFrameR);
		msFrameLT = new Sprite(msFrameLR.getX() - this.mrFrameT.getWidth() + 0.4f, msFrameLR.getY(),
				this.mrFrameT);
		msFrameLL = new Sprite(msFrameLT.getX() - this.mrFrameL.getWidth() + 0.4f, msFrameLR.getY(),
				this.mrFrameL);
		// The bottom piece is aligned to the bottom of the left piece.
		msFrameLB = new Sprite(msFrameLT.getX(), msFrameLL.getY() + msFrameLL.getHeight()
				- this.mrFrameB.getHeight(), this.mrFrameB);

		// The fill starts 1 px inside the left and top pieces and is 2 px larger than the gap they
		// leave, so it runs under the frame edges on every side.
		msFrameLBg = new Rectangle(msFrameLL.getX() + msFrameLL.getWidth() - 1,
				msFrameLT.getY() + msFrameLT.getHeight() - 1, msFrameLR.getX() - msFrameLL.getX()
						- msFrameLL.getWidth() + 2, msFrameLB.getY() - msFrameLT.getY()
						- msFrameLT.getHeight() + 2);
		msFrameLBg.setColor(0.06666667f, 0.08627451f, 0.10980392f);

		// The right panel mirrors the left one from x 405, leaving a 10 px gap, and is built left
		// to right with the same 0.4 px overlap.
		msFrameRL = new Sprite(405, msFrameLR.getY(), this.mrFrameL);
		msFrameRT = new Sprite(msFrameRL.getX() + msFrameRL.getWidth() - 0.4f, msFrameLR.getY(),
				this.mrFrameT);
		msFrameRR = new Sprite(msFrameRT.getX() + msFrameRT.getWidth() - 0.4f, msFrameLR.getY(),
				this.mrFrameR);
		msFrameRB = new Sprite(msFrameRT.getX(), msFrameLB.getY(), this.mrFrameB);
		// Reuses the left fill's y, width and height so both panels match.
		msFrameRBg = new Rectangle(msFrameRL.getX() + msFrameRL.getWidth() - 1, msFrameLBg.getY(),
				msFrameLBg.getWidth(), msFrameLBg.getHeight());
		msFrameRBg.setColor(0.06666667f, 0.08627451f, 0.10980392f);

		// Title art is centred over each fill and raised 3 px; the small labels sit 10 px inside
		// its lower corners.
		msLocal = new Sprite(msFrameLBg.getX() + (msFrameLBg.getWidth() - this.mrLocal.getWidth())
				/ 2, msFrameLBg.getY() - 3, this.mrLocal);
		msArena = new Sprite(msFrameRBg.getX() + (msFrameRBg.getWidth() - this.mrArena.getWidth())
				/ 2, msLocal.getY(), this.mrArena);
		msLLocal = new Sprite(msLocal.getX() + 10, msLocal.getY() + msLocal.getHeight()
				- this.mrLLocal.getHeight() - 10, this.mrLLocal);
		msLArean = new Sprite(msArena.getX() + msArena.getWidth() - this.mrLArean.getWidth() - 10,
				msLLocal.getY(), this.mrLArean);

		msStatus = new Sprite(80, 20, this.mrStatus);
		// Both buttons are centred in their panel at y 360 and share one region layout.
		msBtnL = new ComposedAnimatedButton(msFrameLBg.getX()
				+ (msFrameLBg.getWidth() - this.mrBtn.getTileWidth()) / 2, 360, this.mrBtn,
				mTaskStart);
		msBtnR = new ComposedAnimatedButton(msFrameRBg.getX()
				+ (msFrameRBg.getWidth() - this.mrBtn.getTileWidth()) / 2, msBtnL.getY(),
				this.mrBtn.deepCopy(), mTaskStartArena);
		// The stamina cost icon and its number sit 140 px into the arena button.
		msEnergyS = new Sprite(msBtnR.getX() + 140, msBtnR.getY()
				+ (msBtnR.getHeight() - this.mrEnergyS.getHeight()) / 2, this.mrEnergyS);
		msNEnergy = new NumberSprite(msEnergyS.getX() + msEnergyS.getWidth() - 10, msBtnR.getY()
				+ (msBtnR.getHeight() - this.mrNEnergy.getHeight()) / 2, this.mrNEnergy, 3, true);
		msNEnergy.setOffsetX(12);
		// Not attached to the scene; it is handed to ComfirmDlg as the icon when arena stamina is
		// too low, drawn 1.5 times larger from its top-left corner.
		msEnergyIcon = new Sprite(200, 180, mrEnergy);
		msEnergyIcon.setScaleCenter(0, 0);
		msEnergyIcon.setScale(1.5f);

		msStartL = new Sprite(msBtnL.getX() + (msBtnL.getWidth() - mrStart.getWidth()) / 2,
				msBtnL.getY() + (msBtnL.getHeight() - this.mrStart.getHeight()) / 2, this.mrStart);
		// Moved 36 px left of centre to make room for the cost icon on the same button.
		msStartR = new Sprite(msBtnR.getX() + (msBtnR.getWidth() - mrStart.getWidth()) / 2 - 36,
				msBtnR.getY() + (msBtnR.getHeight() - this.mrStart.getHeight()) / 2, this.mrStart);

		// The last argument is the character capacity: 4 for current stamina, 5 for "/" and the
		// total, and 10 for "Level:" plus up to four digits.
		msTEnrgCur = new ChangeableText(0, 0, mfFontYellow, "" + Player.getPlayerStamina(), 4);
		msTEnrgTotal = new ChangeableText(0, 0, mfFontYellowS, "/" + Player.getPlayerFullStamina(),
				5);

		msTLv = new ChangeableText(0, 0, mfFontWhite, "Level:" + Player.getPlayerLevel(), 10);
		msTExp = new ChangeableText(0, 0, mfFontGreen, Player.getPlayerExp() + "/"
				+ Player.getNexLvExp(), 12);
		// Ten characters are enough for the seven in "(00:13)".
		msTTime = new ChangeableText(0, 300, mfFontGray, getTimeString(), 10);
		msTWelcome = new Text(70, 82, mfFontDgreen, this.getString(R.id.coin_4));

		// Fires once, one second after it is registered; updateStaminaText resets and registers it
		// again, which makes it repeat.
		mTimeModifier = new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				updateTimeString();
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}
		});

		msTName = new ChangeableText(msText.getX() + 10, msText.getY(), mfFontWhiteDefault, "",
				NAME_LEN);
		msEnergy = new Sprite(msArena.getX() + msArena.getWidth() - mrEnergy.getWidth() - 5, 248,
				mrEnergy);

		// The countdown bar is placed at its background's position so it fills inside it.
		msCountDownBg = new Sprite(msArena.getX() + msArena.getWidth()
				- mrCountDownBarBg.getWidth() - 5, 340, mrCountDownBarBg);
		msCountDownBar = new TripleBarEntity(mrCountDownBar, 0, 0);
		msCountDownBar.setPosition(msCountDownBg);

		// Only built for stage 5 or below, and it uses fFont, which initTextures creates under the
		// same condition; it is centred over the right panel.
		if (GameActivity.sCurrentStage <= 5) {
			msTUnlockTip = new Text(200, 310, fFont, AppContext.getString(R.id.daily_buy_bt),
					HorizontalAlign.CENTER);
			msTUnlockTip.setPosition(msFrameRBg.getX() + msFrameRBg.getWidth() / 2
					- msTUnlockTip.getWidth() / 2, msTUnlockTip.getY());
		}

		msLStage = new Sprite(94, 260, mrLStage);
		msLWon = new Sprite(440, 255, mrLWon);
		msLLost = new Sprite(msLWon.getX(), msLWon.getY() + msLWon.getHeight(), mrLLost);

		// msVipGift and msVip share one position; attachEverything attaches only one of them.
		msVipGift = new ComposedAnimatedButton(msStatus.getX() + msStatus.getWidth() + 35, 5,
				mrVipGift, mShowVipGiftDialog);
		msVip = new ComposedAnimatedButton(msStatus.getX() + msStatus.getWidth() + 35, 5, mrVip,
				mShowVipDialog);

		// Digit sprites start right at the end of each label and are centred on it vertically.
		msStageNumber = new NumberSprite(msLStage.getX() + msLStage.getWidth(), msLStage.getY()
				+ (msLStage.getHeight() - this.mrNumber.getHeight()) / 2, this.mrNumber, 4, true);
		msStageNumber.setOffsetX(8);
		msNWon = new NumberSprite(msLWon.getX() + msLWon.getWidth(), msLWon.getY()
				+ (msLWon.getHeight() - this.mrNumberSmall.getHeight()) / 2, this.mrNumberSmall, 5,
				true);
		msNLost = new NumberSprite(msNWon.getX(), msLLost.getY()
				+ (msLLost.getHeight() - this.mrNumberSmall.getHeight()) / 2, this.mrNumberSmall, 5,
				true);
	}

	/**
	 * Credits one stamina point per whole 20 seconds since the saved stamp, then saves now rounded
	 * down to a multiple of 20000 ms. Example: stamp 100000, now 145500 gives 45 seconds and 2
	 * points, and 140000 is saved, so the 5.5 spare seconds count next time. If no stamp exists
	 * yet, the default is now and nothing is credited.
	 */
	public void handleEnergyRestore() {
		long now = System.currentTimeMillis();
		long pre = CCPrefs.getLong(mGameActivity, "time_stamp", now);
		long seconds = (now - pre) / 1000;
		// When the clock reads earlier than the stamp, seconds is not positive and no stamina is
		// added, but the stamp is still overwritten.
		if (seconds > 0) {
			Player.updatePlayerStamina((int) (seconds / 20));
		}
		now = (now - now % 20000);
		CCPrefs.saveLong(mGameActivity, "time_stamp", now);
	}

	/**
	 * Must run after initTextures, since every status region is cut from mStatusTexture; the
	 * number tiles come from GameDlg.tGameDlg, which must already be set up.
	 */
	@Override
	public void initTextureRegions() {
		this.mrProcessBar = PlistTextureRegionFactory.createFromAsset(mStatusTexture,
				"precess_bar.png");
		this.mrBtn = PlistTextureRegionFactory.createComposedFromAsset(mStatusTexture, "btn_up.png",
				"btn_down.png");
		this.mrFrameT = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "frame_top.png");
		this.mrFrameB = PlistTextureRegionFactory.createFromAsset(mStatusTexture,
				"frame_bottom.png");
		this.mrFrameL = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "frame_left.png");
		this.mrFrameR = PlistTextureRegionFactory
				.createFromAsset(mStatusTexture, "frame_right.png");
		this.mrLocal = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "p_local.png");
		this.mrArena = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "p_arena.png");
		this.mrStatus = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_status.png");
		this.mrText = PlistTextureRegionFactory.createComposedFromAsset(mStatusTexture, "text.png");
		this.mrEnergy = PlistTextureRegionFactory
				.createFromAsset(mStatusTexture, "icon_light.png");
		this.mrEnergyS = PlistTextureRegionFactory.createFromAsset(mStatusTexture,
				"icon_energy_s.png");
		this.mrProcessBarBg = PlistTextureRegionFactory.createFromAsset(mStatusTexture,
				"process_bar_bg.png");
		// Tiled regions are split into 10 columns and 1 row.
		this.mrNEnergy = PlistTextureRegionFactory.createTiledFromAsset(mStatusTexture,
				"z_energy.png", 10, 1);
		this.mrStart = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_start.png");
		this.mrLLocal = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_local.png");
		this.mrLArean = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_arena.png");
		this.mrCountDownBar = PlistTextureRegionFactory.createFromAsset(mStatusTexture,
				"countdown.png");
		this.mrCountDownBarBg = PlistTextureRegionFactory.createFromAsset(mStatusTexture,
				"countdown_bg.png");
		this.mrLStage = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_stage.png");
		this.mrLWon = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_won.png");
		this.mrLLost = PlistTextureRegionFactory.createFromAsset(mStatusTexture, "z_lost.png");
		this.mrVipGift = PlistTextureRegionFactory.createComposedFromAsset(mStatusTexture,
				"z_gift.png");
		this.mrVip = PlistTextureRegionFactory.createComposedFromAsset(mStatusTexture, "ic_vip.png");
		this.mrNumber = PlistTextureRegionFactory.createTiledFromAsset(GameDlg.tGameDlg,
				"z_number.png", 10, 1);
		this.mrNumberSmall = PlistTextureRegionFactory.createTiledFromAsset(GameDlg.tGameDlg,
				"z_number_small.png", 10, 1);
	}

	@Override
	public void initTextures() {
		AssetManager a = mGameActivity.getAssets();
		// The locale index selects the png and plist pair; only indexes 0 and 1 have entries in
		// these arrays.
		int position = AppContext.getLocale();
		String[] pngFiles = new String[] { "status.png", "status_kr.png" };
		String[] plistFiles = new String[] { "status.plist", "status_kr.plist" };
		mStatusTexture = PlistTexture.getPlistTexture(a, "gfx/cover/",
				pngFiles[position], plistFiles[position], TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Each font gets its own 256 by 256 atlas; the atlases and fonts are all handed to
		// AppContext to load together.
		mtFontWhite = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontWhite = new Font(mtFontWhite, AppContext.getTypeFace(2, true),
				24, true, Color.WHITE);

		// Default font
		mtFontWhiteDefault = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontWhiteDefault = new Font(mtFontWhiteDefault, AppContext.getTypeFace(0, false),
				26, true, Color.WHITE);

		mtFontGreen = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontGreen = new Font(mtFontGreen, AppContext.getTypeFace(2, false),
				20, true, Color.GREEN);

		mtFontYellow = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontYellow = new Font(mtFontYellow, AppContext.getTypeFace(2, false),
				28, true, Color.YELLOW);

		mtFontYellowS = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontYellowS = new Font(mtFontYellowS, AppContext.getTypeFace(2, false), 22,
				true, Color.YELLOW);

		mtFontGray = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontGray = new Font(mtFontGray, AppContext.getTypeFace(2, false), 24,
				true, Color.GRAY);

		mtFontDgreen = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mfFontDgreen = new Font(mtFontDgreen, AppContext.getTypeFace(2, true),
				22, true, Color.rgb(66, 128, 167));

		AppContext.loadTextures(mtFontWhite, mtFontGreen, mtFontYellow, mtFontYellowS, mtFontGray,
				mtFontDgreen, mtFontWhiteDefault);
		AppContext.loadFonts(mfFontWhite, mfFontGreen, mfFontYellow, mfFontYellowS, mfFontGray, mfFontDgreen,
				mfFontWhiteDefault);

		// The textures this scene depends on; onSwitchIn adds or removes the guide texture from
		// this list.
		mTexturesAL = new ArrayList<>();
		mTexturesAL.add(mStatusTexture);
		mTexturesAL.add(UICommonTextureMgr.tUICommon);
		mTexturesAL.add(UICommonTextureMgr.tBackground);
		mTexturesAL.add(ComfirmDlg.tDlg);
		mTexturesAL.add(GameDlg.tGameDlg);

		if (GameActivity.sCurrentStage <= 5) {
			// The tip font uses a wider 512 by 128 atlas and is size 30 for locale 0, 24
			// otherwise.
			tFont = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			fFont = new Font(tFont, AppContext.getTypeFace(2, true),
					AppContext.getLocale() == 0 ? 30 : 24, true, Color.rgb(11, 236, 242));
			AppContext.loadTextures(tFont);
			AppContext.loadFonts(fFont);
		}

	}

	/**
	 * Only type 0 is acted on. When Player.mArenaUseCrystalShowed is more than the player's
	 * crystals, the coin store opens; otherwise the crystal payment is made. The callback returns
	 * true in every case.
	 */
	private final ComfirmDlg.CallBack mCBArenaUseCrystal = new ComfirmDlg.CallBack() {

		@Override
		public boolean onCall(int type) {
			if (type == 0) {

				if (Player.mArenaUseCrystalShowed > Player.getCrystals()) {
					mGameActivity.mCoinStoreScene.setupScene();
				} else {
					Player.payArenaCrystal();
				}
			}
			return true;
		}
	};

	/**
	 * Posted to the update thread after a rename so the guide can move past the name step.
	 */
	private final Runnable mTaskChangeName = new Runnable() {
		@Override
		public void run() {
			showGuide();
		}
	};

	/**
	 * The dialog is built with Android views, so it is passed to the activity's UI thread instead
	 * of being run on the thread that handles the touch.
	 */
	private final Runnable mTaskOpenInput = new Runnable() {
		Runnable open = new Runnable() {
			@Override
			public void run() {
				showInputDialog();
			}
		};

		@Override
		public void run() {
			AppContext.getActivity().runOnUiThread(open);
		}
	};

	/**
	 * The game mode is set before the unit selection scene opens, and that scene runs with it.
	 */
	private final Runnable mTaskStart = new Runnable() {
		@Override
		public void run() {
			AppContext.setGameMode(AppContext.GAME_MODE_STAGE);
			mGameActivity.mUnitSelectScene.setupScene();
		}
	};

	private final Runnable mShowVipDialog = new Runnable() {
		@Override
		public void run() {
			mGameActivity.showVipDialog();
		}
	};

	private final Runnable mShowVipGiftDialog = new Runnable() {
		@Override
		public void run() {
			mGameActivity.showVipGiftDialog();
		}
	};

	/**
	 * Does nothing at stage 5 or below, the same threshold that hides the arena panel.
	 */
	private final Runnable mTaskStartArena = new Runnable() {
		@Override
		public void run() {
			if (GameActivity.sCurrentStage > 5) {

				if (Guide.getCurrentStep() == 14) {
					Guide.hide();
					Guide.saveProgress();
				}

				// The mode is set before the stamina check, so it is already arena mode when the
				// confirm dialog path is taken.
				AppContext.setGameMode(AppContext.GAME_MODE_ARENA);

				// With too little stamina the confirm dialog appears and mCBArenaUseCrystal
				// decides what happens; otherwise unit selection opens directly.
				if (Player.getStamCost() > Player.getPlayerStamina()) {
					ComfirmDlg.showDialog(StatusScene.this, ComfirmDlg.TYPE.ARENA_COST, msEnergyIcon,
							mCBArenaUseCrystal);
				} else {
					mGameActivity.mUnitSelectScene.setupScene();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Only the press of the back key is consumed, and the switch to the start menu is queued
		// on the update thread; other keys and actions return false.
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mGameActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						GameActivity.mStartMenuScene.setupScene();
					}
				});
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	/**
	 * Any scene touch first lets the guide finish step 15.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		guideDone();
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	@Override
	public boolean onSwitchIn(SmartScene s) {
		// The guide texture joins mTexturesAL only when Guide asks for it for this scene;
		// otherwise it is taken out, and the null check covers the case where it does not exist.
		if (!Guide.hasGuideDone()) {
			Guide.reloadStep();
		}
		if (Guide.shouldLoadTexture(this)) {
			mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
		} else if (UICommonTextureMgr.getGuideTexture() != null) {
			mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
		}
		return super.onSwitchIn(s);
	}

	/**
	 * Leaving the scene closes the guide step and saves a fresh stamina timestamp, so the time
	 * spent away is counted from here.
	 */
	@Override
	public void onSwitchOut(SmartScene s) {
		guideDone();
		handleEnergyRestore();
	}

	@Override
	protected void registerHandlers() {
		setOnSceneTouchListener(this);
	}

	@Override
	protected void registerTouchAreas() {
		registerTouchArea(msBtnL);
		registerTouchArea(msBtnR);
		registerTouchArea(msText);
		if (PreferencesUtil.getBoolean(mGameActivity, "vipcom.melvotec.fortconquere.GameActivity", false)) {
			registerTouchArea(msVip);
		} else {
			registerTouchArea(msVipGift);
		}

	}

	/**
	 * handleEnergyRestore runs before updateText so the stamina credited for time away shows at
	 * once; arena visibility is set before the text so the countdown visibility set by
	 * updateStaminaText is the last word.
	 */
	@Override
	public void setupScene() {
		super.setupScene();

		// Sound
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		GameActivity.sSoundPlayer.playBGMusic();

		mGameActivity.CheckAndHideAD();
		handleEnergyRestore();
		updateName();
		setArenaVisable(GameActivity.sCurrentStage > 5);
		if (msTUnlockTip != null)
			msTUnlockTip.setVisible(GameActivity.sCurrentStage <= 5 ? true : false);
		updateText();
		msTopBar.updateText();
		showGuide();
	}

	/**
	 * Step -100 is shown until name input has been shown. After that, step 0 is tried, then 14 and
	 * 15 once the arena is open; each showGuide result says whether a step was shown, and if none
	 * was the guide is hidden.
	 */
	public void showGuide() {
		if (!Guide.hasShowInputName()) {
			Guide.showGuide(-100);
		} else if (!Guide.hasGuideDone()) {
			boolean p = Guide.showGuide(0);
			if (!p && GameActivity.sCurrentStage > 5) {
				p = Guide.showGuide(14);
				if (!p)
					p = Guide.showGuide(15);
			}
			if (!p)
				Guide.hide();
		}
	}

	/**
	 * The field is single line, pre-filled with the current name and fully selected, and limited
	 * to NAME_LEN characters.
	 */
	public void showInputDialog() {
		final InputFilter.LengthFilter longLengthFilter = new InputFilter.LengthFilter(NAME_LEN);
		final EditText input = new EditText(mGameActivity);
		input.setSingleLine();
		input.setFilters(new InputFilter[] { longLengthFilter });
		input.append(Player.getPlayerName());
		input.selectAll();

		new AlertDialog.Builder(mGameActivity).setTitle(this.getString(R.id.coin_3))
				.setIcon(com.melvotec.fortconquere.R.drawable.gzcb_icon)
				.setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Editable value = input.getEditableText();
						String v = value.toString();
						// An empty entry leaves the name unchanged and does not advance the guide.
						if (v != null && !v.equals("")) {
							Player.setPlayerName(v);
							updateName();
							mGameActivity.runOnUpdateThread(mTaskChangeName);
						}
					}
				}).show();
	}

	/**
	 * Runs once a second from mTimeModifier. When the tick lands on a second divisible by 20, it
	 * credits the elapsed 20-second intervals through handleEnergyRestore.
	 */
	protected void updateTimeString() {
		Time t = new Time();
		t.setToNow();
		int left = 20 - (t.second % 20);
		// left is 20 only when the current second is a multiple of 20, the same boundary that
		// handleEnergyRestore rounds its stamp to.
		if (left == 20) {
			handleEnergyRestore();
		}

		// Also re-arms mTimeModifier for the next tick while stamina is below full.
		updateStaminaText();
	}
}
