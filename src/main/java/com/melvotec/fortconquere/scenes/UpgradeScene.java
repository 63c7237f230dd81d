/*
 * Runs a two-panel upgrade screen: the left panel raises the fort level by spending coins, and the
 * right panel raises the stope level by spending crystals. initTextureRegions cuts its regions
 * from tUI, so initTextures must run first; createBGAndSprites then needs those regions and fonts
 * before attachEverything and registerTouchAreas use the sprites. Each upgrade button runs a
 * Runnable that opens a confirm dialog, and the dialog callback charges the currency, upgrades the
 * player and calls updateText to redraw both panels. The isInDlg flag is shared by the dialog
 * callbacks and the back-key task, so that back first dismisses an open dialog.
 */
package com.melvotec.fortconquere.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.CoinBarEntity;
import com.melvotec.fortconquere.layer.ComfirmDlg;
import com.melvotec.fortconquere.units.Player;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.welmerel.logicbox.R;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.util.HorizontalAlign;

public class UpgradeScene extends ButtonSupportScene {

    /**
     * Touch-area binding lets a button that took the down event keep getting the move and up
     * events after the finger slides off it.
     */
    public UpgradeScene(GameActivity activity) {
        super(activity);
        setTouchAreaBindingEnabled(true);
        setOnSceneTouchListenerBindingEnabled(true);
    }

    // Resources.
    private ChangeableText[] sTexts;

    private PlistTextureRegion rFrame;
    private PlistTextureRegion rIconWall;
    private PlistTextureRegion rIconStope;
    private PlistComposedTextureRegion rBtnUpgrade;
    private PlistTextureRegion rLWall;
    private PlistTextureRegion rLStope;

    private Sprite sFrameL;
    private Sprite sFrameR;
    private Sprite sIconWall;
    private Sprite sIconStope;
    private ComposedAnimatedButton sBtnWall;
    private ComposedAnimatedButton sBtnStope;
    private Sprite sLWall;
    private Sprite sLStope;
    private CoinBarEntity sTopBar;
    private Sprite sIconCoinL;
    private Sprite sIconCoinR;

    /**
     * True while a confirm dialog opened by this scene is showing. mBackTask reads it to decide
     * between closing the dialog and leaving the scene.
     */
    private boolean isInDlg = false;

    private PlistTexture tUI;

    private BitmapTextureAtlas tFontBlueB;
    private BitmapTextureAtlas tFontBlueS;
    private BitmapTextureAtlas tFontOrange;
    private BitmapTextureAtlas tFontWhite;
    private Font fBlueB;
    private Font fBlueS;
    private Font fOrange;
    private Font fWhite;

    /**
     * Minimum stage needed to upgrade the fort. For example, fort level 12 gives (12 - 9) * 5 =
     * 15. At level 9 or below the result is zero or negative, so the stage check in updateText
     * passes for any non-negative stage.
     */
    public int getCityWallUpRequire() {
        return (AppContext.getPlayer().getFortLevel() - 9) * 5;
    }

    /**
     * Minimum stage needed to upgrade the stope. For example, mineral level 7 gives (7 - 4) * 10 =
     * 30.
     */
    public int getStopeUpRequire() {
        return (AppContext.getPlayer().getMineralsLevel() - 4) * 10;
    }

    private Runnable upgradeWall = new Runnable() {
        @Override
        public void run() {
            // At the level cap no dialog opens. updateText shows the max-level text at this same
            // limit of 999.
            if (AppContext.getPlayer().getFortLevel() >= 999)
                return;
            isInDlg = true;
            // Only pType 0 buys the upgrade; any other value just clears isInDlg. The callback
            // returns false only after it has closed the dialog itself and opened the coin store.
            ComfirmDlg.showDialog(UpgradeScene.this , ComfirmDlg.TYPE.FORT, null, new ComfirmDlg.CallBack() {
                @Override
                public boolean onCall(int pType) {
                    if (pType == 0) {
                        // The price is read and charged before upgradeFort, so the player pays the
                        // cost of the current level, not the next one. A failed charge leaves the
                        // level unchanged.
                        if (!Player.changeCoins(-AppContext.getPlayer().getFortUpgradeMoney())) { // Not enough coins: open the store.
                            ComfirmDlg.close();
                            isInDlg = false;
                            AppContext.getActivity().mCoinStoreScene.setupScene();
                            return false;
                        }
                        AppContext.getPlayer().upgradeFort();
                        // Redraws both panels, since the level, price and coin colour have all
                        // changed.
                        updateText();
                    }
                    isInDlg = false;
                    return true;
                }
            });
        }
    };

    private Runnable upgradeStope = new Runnable() {
        @Override
        public void run() {
            if (AppContext.getPlayer().getMineralsLevel() >= 60)
                return;
            isInDlg = true;
            // Works like upgradeWall, but pays in crystals and caps the mineral level at 60.
            ComfirmDlg.showDialog(UpgradeScene.this , ComfirmDlg.TYPE.MINERAL, null, new ComfirmDlg.CallBack() {
                @Override
                public boolean onCall(int pType) {
                    if (pType == 0) {
                        // The price is taken at the current mineral level, before
                        // upgradeMineralsLevel raises it.
                        if (!Player.changeCrystals(-AppContext.getPlayer().getMineralsUpgradeMoney())) { // Not enough crystals: open the store.
                            ComfirmDlg.close();
                            isInDlg = false;
                            AppContext.getActivity().mCoinStoreScene.setupScene();
                            return false;
                        }
                        AppContext.getPlayer().upgradeMineralsLevel();
                        updateText();
                    }
                    isInDlg = false;
                    return true;
                }
            });
        }
    };

    private void updateText() {
        // Left.
        sTexts[0].setText(AppContext.getString(R.id.daily_vip_tips3, AppContext.getPlayer().getFortLevel()));
        // Centres the text in the left frame: frame x + (frame width - text width) / 2. For a 200
        // px frame and an 80 px text, the offset is 60 px.
        sTexts[0].setPosition(sFrameL.getX() + (sFrameL.getWidth() - sTexts[0].getWidth()) / 2,
                sTexts[0].getY());

        sTexts[1].setText(AppContext.getString(R.id.daily_year, AppContext.getPlayer().getCurLvFortHealth())); // Endurance.
        if (AppContext.getPlayer().getFortLevel() < 999)
            sTexts[2].setText(AppContext.getString(R.id.download_confirm_close, (AppContext.getPlayer().getCurLvFortHealth()+500))); // Next endurance.
        else
            sTexts[2].setText(AppContext.getString(R.id.daily_vip_tips1)); // Max level.
        // The extra -5 moves these rows 2.5 px left of true centre.
        sTexts[1].setPosition(
                sFrameL.getX() + (sFrameL.getWidth() - sTexts[1].getWidth() - 5) / 2,
                sTexts[1].getY());
        // Row 2 starts again from its initial Y because the locked branch below moves it down.
        // Using getY would make that shift grow with every call.
        sTexts[2].setPosition(
                sFrameL.getX() + (sFrameL.getWidth() - sTexts[2].getWidth() - 5) / 2,
                sTexts[2].getInitialY());

        sTexts[4].setText(String.valueOf(AppContext.getPlayer().getFortUpgradeMoney())); // upgrade money.
        // The cost turns red when it is more than the coins held and white otherwise. The button
        // stays usable, and the callback sends the player to the store.
        if (AppContext.getPlayer().getFortUpgradeMoney() > Player.getCoins())
            sTexts[4].setColor(1F, 0F, 0F);
        else
            sTexts[4].setColor(1F, 1F, 1F);
        // If the stage is below the requirement, the button is disabled and shows tile 2 (the
        // disable image). Row 2's next-value text is replaced by the requirement message, and the
        // cost row and its icon are hidden. The else branch undoes all of this, because the same
        // sprites are reused from one call to the next.
        if (GameActivity.sCurrentStage < getCityWallUpRequire()) {
            sBtnWall.setEnableAnimated(false);
            sBtnWall.setEnableTask(false);
            sBtnWall.setCurrentTileIndex(2);
            sTexts[2].setText(AppContext.getString(R.id.download_confirm_holder, getCityWallUpRequire()));
            sTexts[2].setPosition(
                    sFrameL.getX() + (sFrameL.getWidth() - sTexts[2].getWidth() - 5) / 2,
                    sTexts[2].getInitialY() + 22 - sTexts[2].getHeight() / 2);
            sTexts[4].setVisible(false);
            sTexts[3].setVisible(false);
            sIconCoinL.setVisible(false);
        } else {
            sBtnWall.setEnableAnimated(true);
            sBtnWall.setEnableTask(true);
            sBtnWall.setCurrentTileIndex(0);
            sTexts[4].setVisible(true);
            sTexts[3].setVisible(true);
            sIconCoinL.setVisible(true);
        }

        // Right.
        sTexts[5].setText(AppContext.getString(R.id.daily_vip_tips3, AppContext.getPlayer().getMineralsLevel())); // level.
        sTexts[5].setPosition(sFrameR.getX() + (sFrameR.getWidth() - sTexts[5].getWidth()) / 2,
                sTexts[5].getY());

        sTexts[6].setText(AppContext.getPlayer().getMineralsPerMin() + " Stones/Min"); // Stope per min.
        if (AppContext.getPlayer().getMineralsLevel() < 60)
            sTexts[7].setText(AppContext.getString(R.id.download_confirm_content,
                    (AppContext.getPlayer().getMineralsPerMin()+AppContext.getPlayer().getNextLvIncrPerMin(AppContext.getPlayer().getMineralsLevel())))); // Next stope per min.
        else
            sTexts[7].setText(AppContext.getString(R.id.daily_vip_tips2)); // Max level.
        sTexts[6].setPosition(
                sFrameR.getX() + (sFrameR.getWidth() - sTexts[6].getWidth() - 5) / 2,
                sTexts[6].getY());
        sTexts[7].setPosition(
                sFrameR.getX() + (sFrameR.getWidth() - sTexts[7].getWidth() - 5) / 2,
                sTexts[7].getInitialY());

        sTexts[9].setText(String.valueOf(AppContext.getPlayer().getMineralsUpgradeMoney())); // upgrade money.
        // Same red/white rule as the left panel, but checked against crystals.
        if (AppContext.getPlayer().getMineralsUpgradeMoney() > Player.getCrystals())
            sTexts[9].setColor(1F, 0F, 0F);
        else
            sTexts[9].setColor(1F, 1F, 1F);
        // Mirrors the left-panel lock logic, using the stope requirement and the right-side rows 7
        // to 9.
        if (GameActivity.sCurrentStage < getStopeUpRequire()) {
            sBtnStope.setEnableAnimated(false);
            sBtnStope.setEnableTask(false);
            sBtnStope.setCurrentTileIndex(2);
            sTexts[7].setText(AppContext.getString(R.id.download_confirm_holder, getStopeUpRequire()));
            sTexts[7].setPosition(
                    sFrameR.getX() + (sFrameR.getWidth() - sTexts[7].getWidth() - 5) / 2,
                    sTexts[7].getInitialY() + 22 - sTexts[7].getHeight() / 2);
            sTexts[9].setVisible(false);
            sTexts[8].setVisible(false);
            sIconCoinR.setVisible(false);
        } else {
            sBtnStope.setEnableAnimated(true);
            sBtnStope.setEnableTask(true);
            sBtnStope.setCurrentTileIndex(0);
            sTexts[9].setVisible(true);
            sTexts[8].setVisible(true);
            sIconCoinR.setVisible(true);
        }
    }

    @Override
    public void initTextureRegions() {
        rFrame = PlistTextureRegionFactory.createFromAsset(tUI, "upgrade_bg.png");
        rIconWall = PlistTextureRegionFactory.createFromAsset(tUI, "icon_wall.png");
        rIconStope = PlistTextureRegionFactory.createFromAsset(tUI, "icon_stope.png");
        // The three tiles keep the order of the arguments: up, down, disable. updateText picks
        // tile 0 for the usable button and tile 2 for the locked one.
        rBtnUpgrade = PlistTextureRegionFactory.createComposedFromAsset(tUI, "btn_upgrade_up.png", "btn_upgrade_down.png", "btn_upgrade_disable.png");
        rLWall = PlistTextureRegionFactory.createFromAsset(tUI, "z_city_wall.png");
        rLStope = PlistTextureRegionFactory.createFromAsset(tUI, "z_stope.png");
    }

    @Override
    public void initTextures() {
        AssetManager am = mGameActivity.getAssets();
        // AppContext.getLocale() indexes both arrays, so it must return 0 or 1.
        String[] files = {"upgrade.png", "upgrade_kr.png"};
        String[] plists = {"upgrade.plist", "upgrade_kr.plist"};
        tUI = PlistTexture.getPlistTexture(am, "gfx/unit_evolve/", files[AppContext.getLocale()], plists[AppContext.getLocale()], TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        tFontBlueB = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        tFontBlueS = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        tFontOrange = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        tFontWhite = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Each font needs its own atlas, and the atlases are loaded before the fonts that draw
        // into them.
        AppContext.loadTextures(tFontBlueB, tFontBlueS, tFontOrange, tFontWhite);

        // The two blue fonts differ only in size (26 for level titles, 20 for stat rows). Orange
        // is used for the next-value and lock message, and white for the cost row.
        fBlueB = new Font(tFontBlueB, AppContext.getTypeFace(2, false), 26, true, Color.rgb(11, 236, 242));
        fBlueS = new Font(tFontBlueS, AppContext.getTypeFace(2, false), 20, true, Color.rgb(11, 236, 242));
        fOrange = new Font(tFontOrange, AppContext.getTypeFace(2, true), 20, true, Color.rgb(0xfd, 0x66, 0x0b));
        fWhite = new Font(tFontWhite, AppContext.getTypeFace(1, false), 20, true, Color.WHITE);
        AppContext.loadFonts(fBlueB, fBlueS, fOrange, fWhite);

        // Lists the textures this scene uses, including the dialog atlas and the shared common UI
        // and background atlases.
        mTexturesAL = new ArrayList<>();
        mTexturesAL.add(tUI);
        mTexturesAL.add(ComfirmDlg.tDlg);
        mTexturesAL.add(UICommonTextureMgr.tUICommon);
        mTexturesAL.add(UICommonTextureMgr.tBackground);
    }

    @Override
    public void setupScene() {
        // The panels are refreshed on every entry, because coins, crystals, levels or stage may
        // have changed elsewhere, for example in the coin store.
        swithToScene();
        GameActivity.sSoundPlayer.stopAllSounds();
        GameActivity.sSoundPlayer.playSound(0);
        GameActivity.sSoundPlayer.playBGMusic();
        updateText();
        sTopBar.updateText();
        mGameActivity.CheckAndShowAD();
    }

    @Override
    protected void attachEverything() {
        // Children are drawn in attach order, so the frames go under the icons and buttons, and
        // the texts go on top.
        setBackground(UICommonTextureMgr.sBackground);

        attachChild(sTopBar);
        attachChild(sFrameL);
        attachChild(sFrameR);
        attachChild(sIconWall);
        attachChild(sIconStope);
        attachChild(sBtnWall);
        attachChild(sBtnStope);
        attachChild(sLWall);
        attachChild(sLStope);
        attachChild(sIconCoinL);
        attachChild(sIconCoinR);
        for (int i = 0; i < sTexts.length; i++) {
            attachChild(sTexts[i]);
        }
    }

    @Override
    protected void createBGAndSprites() {
        sTopBar = new CoinBarEntity(this, 3);

        // The frames sit around x = 400: the left one ends at 385 and the right one starts at 415,
        // leaving a 30 px gap.
        sFrameL = new Sprite(385 - rFrame.getWidth(), 85, rFrame);
        sFrameR = new Sprite(415, 85, rFrame);

        // The icons are centred in their frames, and the right icon reuses the left one's Y so
        // both line up.
        sIconWall = new Sprite(sFrameL.getX() + (sFrameL.getWidth() - rIconWall.getWidth()) / 2, 176, rIconWall);
        sIconStope = new Sprite(sFrameR.getX() + (sFrameR.getWidth() - rIconStope.getWidth()) / 2, sIconWall.getY(), rIconStope);
        sIconWall.setScaleY(AppContext.getScaleYMakeup());
        sIconStope.setScaleY(AppContext.getScaleYMakeup());

        sBtnWall = new ComposedAnimatedButton(sFrameL.getX() + (sFrameL.getWidth() - rBtnUpgrade.getTileWidth()) / 2, 342, rBtnUpgrade, upgradeWall);
        // deepCopy gives the stope button its own region, so the two buttons can show different
        // tiles when only one is locked.
        sBtnStope = new ComposedAnimatedButton(sFrameR.getX() + (sFrameR.getWidth() - rBtnUpgrade.getTileWidth()) / 2, sBtnWall.getY(), rBtnUpgrade.deepCopy(), upgradeStope);

        sLWall = new Sprite(sFrameL.getX() + (sFrameL.getWidth() - rLWall.getWidth()) / 2, 98, rLWall);
        sLStope = new Sprite(sFrameR.getX() + (sFrameR.getWidth() - rLStope.getWidth()) / 2, sLWall.getY(), rLStope);

        // Indexes 0 to 4 are the left panel and 5 to 9 the right panel. In each panel the five
        // rows are: level, current value, next value or lock message, cost label, cost amount. The
        // last number in a constructor is the most characters that text can hold.
        sTexts = new ChangeableText[10];
        sTexts[0] = new ChangeableText(203, 130, fBlueB, "", 8);
        sTexts[1] = new ChangeableText(196, 156, fBlueS, "", 10);
        sTexts[2] = new ChangeableText(196, 296.2f, fOrange, "", HorizontalAlign.CENTER, 40);
        sTexts[3] = new ChangeableText(177, 318.0f, fWhite, AppContext.getString(R.id.download_confirm_progress_bar, ": "));
        // The cost amount sits 76 px to the right of its label, on the same line.
        sTexts[4] = new ChangeableText(sTexts[3].getX() + 76, sTexts[3].getY(), fWhite, "", 10);

        sTexts[5] = new ChangeableText(520, sTexts[0].getY(), fBlueB, "", 8);
        sTexts[6] = new ChangeableText(500, sTexts[1].getY(), fBlueS, "", 20);
        sTexts[7] = new ChangeableText(523, sTexts[2].getY(), fOrange, "", HorizontalAlign.CENTER, 40);
        sTexts[8] = new ChangeableText(513, sTexts[3].getY(), fWhite, AppContext.getString(R.id.download_confirm_progress_bar, ": "));
        sTexts[9] = new ChangeableText(sTexts[8].getX() + 76, sTexts[3].getY(), fWhite, "", 10);

        // The coin icon ends where the cost amount starts and is centred vertically on the label
        // row. The right side uses the crystal icon at the same Y.
        sIconCoinL = new Sprite(sTexts[4].getX() - UICommonTextureMgr.rIconCoin.getWidth(),
                sTexts[3].getY() + (sTexts[3].getHeight() - UICommonTextureMgr.rIconCoin.getHeight()) / 2,
                UICommonTextureMgr.rIconCoin);
        sIconCoinR = new Sprite(sTexts[9].getX() - UICommonTextureMgr.rIconCrystal.getWidth(), sIconCoinL.getY(), UICommonTextureMgr.rIconCrystal);
    }

    @Override
    protected void registerTouchAreas() {
        // Only the two upgrade buttons take touches.
        registerTouchArea(sBtnWall);
        registerTouchArea(sBtnStope);
    }

    @Override
    public boolean IsTexturesLoaded() {
        // Only the scene's own UI atlas is checked; the fonts and shared textures are not.
        if (tUI != null && tUI.isLoadedToHardware())
            return true;
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back action is queued on the engine's update thread so the dialog and scene
            // changes happen there. Returning true consumes the key.
            mGameActivity.runOnUpdateThread(mBackTask);
            return true;
        }
        return false;
    }

    private final Runnable mBackTask = new Runnable() {

        public void run() {
            // The first back press closes an open dialog and stays on this scene. Only a press
            // with no dialog open goes to the unit select scene.
            if (isInDlg) {
                isInDlg = false;
                ComfirmDlg.close();
                return;
            }

            mGameActivity.mUnitSelectScene.setupScene();
        }
    };
}
