/*
 * Runs the shop screen, with a buy tab and a sell tab sharing one framed, horizontally draggable
 * strip. The buy tab lays the slots of Player.sAllGoods on mGoodsLayer; a tap opens ComfirmDlg,
 * whose mBuyTask callback charges coins or crystals and adds the card, or an eight-card troop
 * pack, to the player. The sell tab mirrors the player's card list into mAllCards on mCardsLayer;
 * a tap opens the sell dialog, whose mSellTask refunds the recycle value and removes the card.
 * createUI must have built the layers before setupScene refreshes both lists, the tabs and the
 * refresh cost. isInDlg is shared by the tap handlers, both callbacks and the back key.
 */
package com.melvotec.fortconquere.scenes;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.CoinBarEntity;
import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.GreedPool;
import com.melvotec.fortconquere.kits.NumberSprite;
import com.melvotec.fortconquere.kits.ObjectGenerator;
import com.melvotec.fortconquere.kits.ObjectPool;
import com.melvotec.fortconquere.layer.ComfirmDlg;
import com.melvotec.fortconquere.layer.DragLayer;
import com.melvotec.fortconquere.units.BlankCard;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.TroopsCard;
import com.melverio.andplugin.ComposedAnimatedButton;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.welmerel.logicbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

public class ShopScene extends SmartScene implements Scene.IOnSceneTouchListener {
    public interface POS {

    }

    /**
     * Origin and width of the shop frame; createUI derives every frame sprite and msFrameBg from
     * these, and msFrameBg is also the touch area of both drag layers.
     */
    public interface AREA_FRAME {
        static final int X = 77;
        static final int Y = 87;
        static final int W = 722;
    }

    /**
     * Attached after both drag layers, so it is drawn over cards scrolled past the frame's left
     * edge; it covers x 0 to 90.
     */
    public interface AREA_LEFT_COVER {
        static final int X = 0;
        static final int Y = 86;
        static final int W = 90;
        static final int H = 340;
    }

    /**
     * Drawn over the drag layers like the left cover; it spans x 775 to 800.
     */
    public interface AREA_RIGHT_COVER {
        static final int X = 775;
        static final int Y = 86;
        static final int W = 25;
        static final int H = 340;
    }

    /**
     * Index 0 is the buy tab and index 1 is the sell tab; the text labels sit 25 px right and 11
     * px below each tab origin.
     */
    public interface UI_TABS {
        static final int[] X = new int[] {
                4, 4
        };

        static final int[] Y = new int[] {
                107, 173
        };
    }

    public boolean bStoreFromWorld;

    protected TextureRegion[] mStorePriceTextureRegion;
    protected Sprite[] mStorePriceSprite;
    protected Sprite[] mStoreCoinSprite;
    protected TextureRegion mStoreCoin1TextureRegion;
    protected TextureRegion mStoreCoin2TextureRegion;

    protected TextureRegion mStoreCoinSelectedTextureRegion;
    protected Sprite mStoreCoinSelectedSprite;

    private SmartEntity mUILayer;
    private PlistTexture mUITexture;
    private CoinBarEntity mCoinBar;
    private ComposedAnimatedButton[] mUITabs;
    private Sprite msLNew;
    private Sprite msBuyLabel;
    public PlistTextureRegion mrTroopPack;
    private Sprite msSellLabel;
    private PlistTextureRegion mrBuyLabel;
    private PlistTextureRegion mrSellLabel;
    private PlistTextureRegion mrLSellSmall;

    private TextureRegion mUIRightCover;
    private TextureRegion mUILeftCover;
    private Sprite msFrameL;
    private Sprite msFrameR;
    private Sprite msFrameT;
    private Sprite msFrameB;
    private Rectangle msFrameBg;
    private PlistTextureRegion mrFrameL;
    private PlistTextureRegion mrFrameR;
    private PlistTextureRegion mrFrameT;
    private PlistTextureRegion mrFrameB;

    protected DragLayer mGoodsLayer;
    private SmartEntity mGoodsFrontLayer;

    protected DragLayer mCardsLayer;
    private SmartEntity mCardsFrontLayer;

    public static final int CARD_MARGIN = 169;
    private PlistComposedTextureRegion mrBtnRefresh;
    private ComposedAnimatedButton msBtnRefresh;
    private NumberSprite msCrystalNumber;
    private GreedPool<ComposedAnimatedButton> msCardBgPool;
    private ObjectPool<Sprite> msCoinIconsPool;
    private GreedPool<Sprite> msSmallSellPool;
    private GreedPool<ChangeableText> msCoinTextPool;
    private PlistComposedTextureRegion mrCardBg;

    private AnimatedSprite[] msBuyBgs;
    private ComposedAnimatedSprite[] msGoodCoins;
    private ChangeableText[] msPriceTexts;
    private Font fFont;
    private BitmapTextureAtlas tFont;
    /**
     * Holds the array referenced by Player.sAllGoods when createBGAndSprites ran. A null slot is
     * one that has already been bought, and updateGoods, onPressDown and initCardView all skip it.
     */
    protected Card mAllGoods[] = null;
    /**
     * Display copies of the player's cards, padded with BlankCard entries. updateCards matches
     * them against the player's list with List.contains, so the matching depends on Card's equals.
     */
    private List<Card> mAllCards = new ArrayList<Card>();
    private ChangeableText msTRefreshTip;
    /**
     * Starts at 0, so the first updateTabs(0) only sets tile indexes and leaves the goods layer
     * visible and the cards layer hidden, as createUI set them.
     */
    private int curTab;
    /**
     * True while a buy or sell dialog is open; the back key then closes the dialog instead of
     * leaving the scene.
     */
    private boolean isInDlg = false;
    private final ComfirmDlg.CallBack mSellTask = new ComfirmDlg.CallBack() {
        @Override
        public boolean onCall(int selectButton) {
            // Button 0 is the branch that carries out the sale. Any other button, or a player
            // holding one card or none, only clears isInDlg, so the last card can never be sold.
            if ((selectButton != 0) || (AppContext.getPlayer().getAllCards().size() <= 1)) {
                isInDlg = false;
                return true;
            }
            if (mSellCard != null) {
                GameActivity.sSoundPlayer.stopAllSounds();
                GameActivity.sSoundPlayer.playSound(0);
                // The refund comes from the display copy in mAllCards, and the same copy is
                // removed from the player's list by equality.
                Player.changeCoins(mSellCard.getRecycleValue());
                mGameActivity.mPlayer.getAllCards().remove(mSellCard);
                // Detaching the back's children sends the small sell label back to msSmallSellPool
                // through its onDetached override.
                mSellCard.detachChildren();
                mGameActivity.mUnitSelectScene.onCardDechoose(mSellCard);
                mSellCard.detachSelf();
                mSellCard.getCardBack().detachChildren();
                // updateCards runs after the removal, so the sold card is missing from the
                // player's list and its slot closes.
                updateCards();
                mGameActivity.mPlayer.saveCardRecord();
                isInDlg = false;

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Got Coins", "" + mSellCard.getRecycleValue());
                return true;
            }
            // Reached only when mSellCard is null; isInDlg stays set.
            return false;
        }
    };

    /**
     * Set by the cards layer's onClick just before the sell dialog opens and read by mSellTask.
     */
    private Card mSellCard;
    /**
     * Goods slot under the last press, or -1 when the press hit no buy background. The dialog's
     * card is a copy of mAllGoods[mBuyIndex], and mBuyTask buys by this index, so it must not
     * change while the dialog is open.
     */
    private int mBuyIndex = 0;
    private final ComfirmDlg.CallBack mBuyTask = new ComfirmDlg.CallBack() {
        @Override
        public boolean onCall(int selectButton) {
            if (selectButton != 0) {
                // While the guide is at step 8, declining returns false and leaves isInDlg set.
                if (Guide.getCurrentStep() == 8) {
                    return false;
                }
            } else {
                // The owned-card limit is 40, and slot 0 is held to 32. With 32 cards an
                // eight-card troop pack brings the total to exactly 40.
                if ((mGameActivity.mPlayer.getAllCards().size() >= 40)
                        || ((mBuyIndex == 0) && (mGameActivity.mPlayer.getAllCards().size() > 32))) {
                    ComfirmDlg.close();
                    isInDlg = false;
                    return false;
                }
                Card newcard = mAllGoods[mBuyIndex];
                // useCrystalToBuy picks the currency. The price is passed negated, and a false
                // result sends the player to the coin store.
                boolean buysuccess = newcard.useCrystalToBuy() ? Player.changeCrystals(-newcard
                        .getValue()) : Player.changeCoins(-newcard.getValue());
                if (!buysuccess) {
                    ComfirmDlg.close();
                    isInDlg = false;
                    AppContext.getActivity().mCoinStoreScene.setupScene();
                    return false;
                }
                // The slot is nulled before the layout refresh so that updateGoods closes the gap
                // and onPressDown no longer matches it.
                mAllGoods[mBuyIndex] = null;
                newcard.getCardBack().detachSelf();
                if (newcard instanceof TroopsCard) {
                    // A troop pack gives one dragon card followed by seven random cards
                    for (int i = 8; i > 0; --i) {
                        Card card;
                        if (i == 8) {
                            // Chances for the first card are 20% for genDragonCard(2), 30% for
                            // genDragonCard(1) (rand from 0.2 to 0.5) and 50% for
                            // genDragonCard(0).
                            float rand = MathUtils.RANDOM.nextFloat();
                            if (rand < 0.2f) {
                                card = Card.genDragonCard(2);
                            } else if (rand < 0.5f) {
                                card = Card.genDragonCard(1);
                            } else {
                                card = Card.genDragonCard(0);
                            }
                        } else {
                            card = Card.genRandomCard();
                        }
                        mGameActivity.mPlayer.getAllCards().add(card);
                    }
                } else {
                    mGameActivity.mPlayer.getAllCards().add(newcard);
                }
                newcard.detachSelf();
                // The goods list is saved before the strip is re-laid and the guide advances; the
                // card record is saved last.
                mGameActivity.mPlayer.saveGoodsList();
                updateGoods();
                if (Guide.isConcerned()) {
                    Guide.saveProgress();
                    Guide.showGuide(9);
                }
                mGameActivity.mPlayer.saveCardRecord();
            }
            isInDlg = false;
            return true;
        }
    };

    /**
     * Up to four placeholders that pad the goods strip to four visible slots; they are kept here
     * so updateGoods reuses them across calls.
     */
    private BlankCard[] mBlankCards = new BlankCard[4];

    /**
     * Touch areas are checked front to back so the topmost entity gets a touch first. Binding
     * keeps a drag delivered to the area where it began.
     */
    public ShopScene(GameActivity activity) {
        super(activity);
        setOnAreaTouchTraversalFrontToBack();
        setTouchAreaBindingEnabled(true);
        setOnSceneTouchListenerBindingEnabled(true);
    }

    @Override
    public boolean IsTexturesLoaded() {
        // Readiness is judged only by GameSceneTextureMgr.mDragonWingTextures, not by this scene's
        // own textures.
        return GameSceneTextureMgr.mDragonWingTextures.isLoadedToHardware();
    }

    @Override
    protected void initTextures() {
        mTexturesAL = new ArrayList<>();
        AssetManager am = mGameActivity.getAssets();
        int index = AppContext.getLocale();
        String pngfile = new String[] {
                "shop.png", "shop_kr.png"
        }[index];
        index = AppContext.getLocale();
        String plistfile = new String[] {
                "shop.plist", "shop_kr.plist"
        }[index];
        mUITexture = PlistTexture.getPlistTexture(am, "gfx/store/", pngfile, plistfile,
                TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        mTexturesAL.add(UICommonTextureMgr.tBackground);
        mTexturesAL.add(UICommonTextureMgr.tUICommon);
        mTexturesAL.add(mUITexture);
        mTexturesAL.add(ComfirmDlg.tDlg);
        tFont = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fFont = new Font(tFont, AppContext.getTypeFace(2, true), 24, true, Color.rgb(
                11, 236, 242));
        AppContext.loadTextures(tFont);
        AppContext.loadFonts(fFont);

    }

    @Override
    protected void initTextureRegions() {
        mrSellLabel = PlistTextureRegionFactory.createFromAsset(mUITexture, "z_sell.png");
        mrLSellSmall = PlistTextureRegionFactory.createFromAsset(mUITexture, "z_sell_small.png");
        mrBuyLabel = PlistTextureRegionFactory.createFromAsset(mUITexture, "z_buy.png");
        mrFrameL = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_l.png");
        mrFrameR = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_r.png");
        mrFrameT = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_t.png");
        mrFrameB = PlistTextureRegionFactory.createFromAsset(mUITexture, "frame_b.png");

        mrBtnRefresh = PlistTextureRegionFactory.createComposedFromAsset(mUITexture,
                "btn_refresh_up.png", "btn_refresh_down.png");
        mrCardBg = PlistTextureRegionFactory.createComposedFromAsset(mUITexture, "buy_bg.png",
                "buy_bg_chosen.png");

        // The left cover cuts 45x170 from the shared background and AREA_LEFT_COVER stretches it
        // to 90x340. The right cover stretches 12x170 to 25x340.
        mUILeftCover = new TextureRegion(UICommonTextureMgr.tBackground, 0, 43, 45, 170);
        mUIRightCover = new TextureRegion(UICommonTextureMgr.tBackground, 387, 43, 12, 170);

        mrTroopPack = PlistTextureRegionFactory.createFromAsset(mUITexture, "troops_pack.png");

    }

    @Override
    protected void createBGAndSprites() {
        // Must precede createUI, which sizes msBuyBgs and the price arrays from mAllGoods.length.
        mAllGoods = Player.sAllGoods;
        createUI();
    }

    @Override
    protected void registerHandlers() {
        setOnSceneTouchListener(this);
    }

    @Override
    protected void attachEverything() {
    }

    @Override
    protected void registerTouchAreas() {
        for (int i = 0; i < mUITabs.length; i++) {
            registerTouchArea(mUITabs[i]);
        }
        registerTouchArea(mCardsLayer);
        registerTouchArea(mGoodsLayer);
        registerTouchArea(msBtnRefresh);
    }

    protected void createUI() {
        setBackground(UICommonTextureMgr.sBackground);
        mUILayer = new SmartEntity(0, 0);

        mGoodsLayer = new DragLayer(98, 98) {
            static final int W = 690;
            final ReuseMoveModifier modifier = new ReuseMoveModifier(0, 0, 240);

            @Override
            public boolean contains(float pX, float pY) {
                // Hit-testing msFrameBg instead of the layer's own bounds lets a drag start
                // anywhere inside the frame, and a hidden layer takes no touch.
                return msFrameBg.contains(pX, pY) && isVisible();
            }

            @Override
            protected void updateSpring() {
                // Computes the pull-back offset. The left bound is init.x, and with four or more
                // children the right bound is init.x + W - n*169 - 15. Example: 6 children and
                // init.x 98 give 98 + 690 - 1014 - 15 = -241, so x = -300 springs back by 59. With
                // fewer than four children any leftward shift returns to init.x.
                if (getX() - init.x > 0) {
                    spring.reset(init.x - getX(), 0);
                } else if (getChildCount() >= 4 && getX() < init.x + W - getChildCount() * 169 - 15) {
                    spring.reset(init.x + W - getChildCount() * 169 - 15 - getX(), 0);
                } else if (getChildCount() < 4 && getX() < init.x) {
                    spring.reset(init.x - getX(), 0);
                } else {
                    spring.reset(0, 0);
                }
            }

            @Override
            protected void onStop() {
                // Snaps to the nearest whole card step. Example: an offset of -250 gives -1.48,
                // which rounds to -1, so the target is init.x - 169.
                int i = Math.round((getX() - init.x) / 169f);
                modifier.reset(i * CARD_MARGIN + init.x, getY());
                registerEntityModifier(modifier);
            }

            @Override
            public void onClick(float pX, float pY) {
                if (mBuyIndex < 0 || mBuyIndex >= msBuyBgs.length) {
                    return;
                }
                Card card = mAllGoods[mBuyIndex];
                // Skips empty slots and blanks. During guide step 7 it also allows only camp 1
                // cards whose price does not exceed the player's coins.
                if (card == null || card instanceof BlankCard || 
                        (Guide.getCurrentStep() == 7 && 
                        (card.getUnit().getCamp() != 1 || card.getValue() > Player.getCoins()))) {
                    return;
                }
                isInDlg = true;
                ComfirmDlg.showDialog(ShopScene.this, ComfirmDlg.TYPE.BUY, mAllGoods[mBuyIndex]
                        .deepCopy(), mBuyTask);
                Guide.showGuide(8);
            }

            @Override
            public void onPressDown(float pX, float pY) {
                // msBuyBgs[i] is the back of mAllGoods[i] (see initCardView), so the hit index is
                // also the goods slot; a bought slot's back is detached and takes no press. -1
                // means the press missed every buy background.
                mBuyIndex = -1;
                for (int i = 0; i < msBuyBgs.length; i++) {
                    if (mAllGoods[i] != null && msBuyBgs[i].contains(pX, pY)) {
                        mBuyIndex = i;
                        break;
                    }
                }
                if (mBuyIndex >= 0) {
                    // Tile 1 is the pressed look, and onPressUp restores tile 0 on the same slot.
                    msBuyBgs[mBuyIndex].setCurrentTileIndex(1);
                }
            }

            @Override
            public void onPressUp(float pX, float pY) {
                if (mBuyIndex >= 0 && mBuyIndex < msBuyBgs.length) {
                    msBuyBgs[mBuyIndex].setCurrentTileIndex(0);
                }
            }
        };

        mGoodsFrontLayer = new SmartEntity(0, 0);
        mCardsFrontLayer = new SmartEntity(0, 0);
        // Same spring and snap rules as the goods layer; it starts hidden because the buy tab
        // opens first.
        mCardsLayer = new DragLayer(98, 98) {
            static final int W = 690;
            final ReuseMoveModifier modifier = new ReuseMoveModifier(0, 0, 240);

            @Override
            public boolean contains(float pX, float pY) {
                return msFrameBg.contains(pX, pY) && isVisible();
            }

            @Override
            protected void updateSpring() {
                if (getX() - init.x > 0) {
                    spring.reset(init.x - getX(), 0);
                } else if (getChildCount() >= 4 && getX() < init.x + W - getChildCount() * 169 - 15) {
                    spring.reset(init.x + W - getChildCount() * 169 - 15 - getX(), 0);
                } else if (getChildCount() < 4 && getX() < init.x) {
                    spring.reset(init.x - getX(), 0);
                } else {
                    spring.reset(0, 0);
                }
            }

            @Override
            protected void onStop() {
                int i = Math.round((getX() - init.x) / 169f);
                modifier.reset(i * CARD_MARGIN + init.x, getY());
                registerEntityModifier(modifier);
            }

            // The card whose back was hit on the last press down, or null.
            Card chosenCard;

            @Override
            public void onClick(float pX, float pY) {
                // The release point must still be inside the pressed card's back for the sell
                // dialog to open.
                if (chosenCard != null
                        && chosenCard.getCardBack().contains(pX, pY)) {
                    mSellCard = chosenCard;
                    isInDlg = true;
                    ComfirmDlg
                            .showDialog(ShopScene.this, ComfirmDlg.TYPE.SELL, chosenCard.deepCopy(),
                                    mSellTask);
                }
            }

            @Override
            public void onPressDown(float pX, float pY) {
                chosenCard = null;
                for (int i = 0; i < mAllCards.size(); i++) {
                    Card card = mAllCards.get(i);
                    // Entries without a back are skipped; updateCards gives backs only to copies
                    // of real cards, not to padding blanks.
                    if (card.getCardBack() != null && card.getCardBack().contains(pX, pY)) {
                        chosenCard = card;
                        ((ComposedAnimatedButton) chosenCard.getCardBack()).onPressDown();
                        break;
                    }
                }
            }

            @Override
            public void onPressUp(float pX, float pY) {
                if (chosenCard != null) {
                    ((ComposedAnimatedButton) chosenCard.getCardBack()).onPressUp();
                }
            }
        };
        mCardsLayer.setVisible(false);
        mCardsFrontLayer.setVisible(false);
        mUITabs = new ComposedAnimatedButton[2];
        // Each tab's Runnable captures its own index and passes it to updateTabs; the width is
        // trimmed by 4 px after creation.
        for (int i = 0; i < mUITabs.length; i++) {
            final int index = i;
            mUITabs[i] = new ComposedAnimatedButton(UI_TABS.X[i], UI_TABS.Y[i],
                    UICommonTextureMgr.rTab.deepCopy(), new Runnable() {

                        @Override
                        public void run() {
                            updateTabs(index);
                        }
                    });
            mUITabs[i].setCurrentTileIndex(0);
            mUITabs[i].setWidth(mUITabs[i].getWidth() - 4);
        }

        // The buy tab starts highlighted, matching curTab 0.
        mUITabs[0].setCurrentTileIndex(1);
        msLNew = new Sprite(10, -15, UICommonTextureMgr.rLNew);
        msLNew.setBlendFunction(770, 772);
        msLNew.setVisible(false);
        mUITabs[0].attachChild(msLNew);
        msBuyLabel = new Sprite(UI_TABS.X[0] + 25, UI_TABS.Y[0] + 11, mrBuyLabel);
        msSellLabel = new Sprite(UI_TABS.X[1] + 25, UI_TABS.Y[1] + 11, mrSellLabel);

        msFrameL = new Sprite(AREA_FRAME.X, AREA_FRAME.Y, mrFrameL);
        // The right frame piece ends 1 px inside the frame's right edge at x = 77 + 722 = 799.
        msFrameR = new Sprite(AREA_FRAME.X + AREA_FRAME.W - mrFrameR.getWidth() - 1,
                AREA_FRAME.Y, mrFrameR);
        msFrameT = new Sprite(AREA_FRAME.X + msFrameL.getWidth() - 0.5f, AREA_FRAME.Y, mrFrameT);
        msFrameB = new Sprite(msFrameT.getX(), AREA_FRAME.Y + msFrameL.getHeight()
                - mrFrameB.getHeight(), mrFrameB);
        // Sits 5 px inside the left frame piece and spans 712 px across and the height between the
        // top and bottom pieces. Both drag layers use it as their touch area.
        msFrameBg = new Rectangle(msFrameL.getX() + 5, msFrameT.getY() + msFrameT.getHeight(),
                AREA_FRAME.W - 10, msFrameB.getY() - msFrameT.getY() - msFrameT.getHeight());
        msFrameBg.setColor(0.06666667f, 0.08627451f, 0.10980392f);

        // Attach order is draw order. The bottom frame, background and layers come first, then the
        // covers and tabs, and the side and top frame pieces go on top.
        mUILayer.attachChild(msFrameB);

        mCoinBar = new CoinBarEntity(this, 0);

        mUILayer.attachChild(msFrameBg);

        mUILayer.attachChild(mGoodsLayer);
        mUILayer.attachChild(mGoodsFrontLayer);
        mUILayer.attachChild(mCardsLayer);
        mUILayer.attachChild(mCardsFrontLayer);

        mUILayer.attachChild(new Sprite(AREA_LEFT_COVER.X, AREA_LEFT_COVER.Y, AREA_LEFT_COVER.W,
                AREA_LEFT_COVER.H, mUILeftCover));
        mUILayer.attachChild(new Sprite(AREA_RIGHT_COVER.X, AREA_RIGHT_COVER.Y,
                AREA_RIGHT_COVER.W, AREA_RIGHT_COVER.H, mUIRightCover));

        for (int i = 0; i < mUITabs.length; i++) {
            mUILayer.attachChild(mUITabs[i]);
        }

        mUILayer.attachChild(msSellLabel);
        mUILayer.attachChild(msBuyLabel);
        mUILayer.attachChild(msFrameL);
        mUILayer.attachChild(msFrameR);
        mUILayer.attachChild(msFrameT);

        // The coin icon, small sell label and price text pools get their objects back through
        // onDetached, so detaching them, for example with getCardBack().detachChildren(), recycles
        // them.
        msCardBgPool = new GreedPool<ComposedAnimatedButton>(
                new ObjectGenerator<ComposedAnimatedButton>() {

                    @Override
                    public ComposedAnimatedButton newObject() {
                        return new ComposedAnimatedButton(0, 0, mrCardBg.deepCopy());
                    }
                }, 5);

        msCoinIconsPool = new GreedPool<Sprite>(new ObjectGenerator<Sprite>() {

            @Override
            public Sprite newObject() {
                return new Sprite(18, 242, UICommonTextureMgr.rIconCoin) {
                    @Override
                    public void onDetached() {
                        super.onDetached();
                        msCoinIconsPool.put(this);
                    };
                };
            }
        }, 5);
        msSmallSellPool = new GreedPool<Sprite>(new ObjectGenerator<Sprite>() {

            @Override
            public Sprite newObject() {
                return new Sprite(61, 242, mrLSellSmall) {
                    @Override
                    public void onDetached() {
                        super.onDetached();
                        msSmallSellPool.put(this);
                    };
                };
            }
        }, 5);
        msCoinTextPool = new GreedPool<ChangeableText>(new ObjectGenerator<ChangeableText>() {

            @Override
            public ChangeableText newObject() {
                return new ChangeableText(50, 247, UICommonTextureMgr.fTotalCoin,
                        "0", 10) {
                    @Override
                    public void onDetached() {
                        msCoinTextPool.put(this);
                    };
                };
            }
        }, 5);
        
        msBtnRefresh = new ComposedAnimatedButton(620, 414, mrBtnRefresh, new Runnable() {

            @Override
            public void run() {
                // Charges getRefreshCrystal crystals. On success the goods are regenerated and
                // re-laid; otherwise the coin store opens.
                if (Player.changeCrystals(-getRefreshCrystal())) {
                   clearGoods();
                   updateGoods();
                } else {
                    AppContext.getActivity().mCoinStoreScene.setupScene();
                }

            }
        }) {
            
            @Override
            public boolean contains(float pX, float pY) {
                return super.contains(pX, pY) && mGoodsLayer.isVisible();
            }
            
        };
        
        // Shows the refresh cost on the button; setupScene sets its value and position.
        msCrystalNumber = new NumberSprite(msBtnRefresh.getX() + 7, msBtnRefresh.getY() + 3, mUITexture, "n_crystals.png", 2, true);

        mGoodsFrontLayer.attachChild(msBtnRefresh);
        mGoodsFrontLayer.attachChild(msCrystalNumber);
        
        // Buy background i belongs to goods slot i, which lets onPressDown map a hit back to a
        // slot. Each background carries a pooled price text and a currency icon as children.
        msBuyBgs = new AnimatedSprite[mAllGoods.length];
        msPriceTexts = new ChangeableText[msBuyBgs.length];
        msGoodCoins = new ComposedAnimatedSprite[msBuyBgs.length];

        for (int i = 0; i < msBuyBgs.length; i++) {
            msPriceTexts[i] = msCoinTextPool.get();
            msBuyBgs[i] = new ComposedAnimatedSprite(0, 0, mrCardBg.deepCopy());
            // Tile 0 is the coin icon and tile 1 the crystal icon; initCardView picks one per
            // card.
            msGoodCoins[i] = new ComposedAnimatedSprite(18, 242, UICommonTextureMgr.rIconCoinCrystal.deepCopy());
            
            msBuyBgs[i].attachChild(msPriceTexts[i]);
            msBuyBgs[i].attachChild(msGoodCoins[i]);
        }
        mUILayer.attachChild(mCoinBar);
        
        // Created with a large placeholder number so the text buffer is big enough for later updates
        msTRefreshTip = new ChangeableText(120, 415, fFont, AppContext.getString(R.id.daily_conse5, Integer.valueOf(99999999)));
        mGoodsFrontLayer.attachChild(msTRefreshTip);
        initCardView();
    }

    private void initCardView() {
        // Fills the price and currency of each non-null slot and attaches its card. The back is
        // set at (-8, -8) so it frames the card, and updateGoods places cards at +8.
        for (int i = 0; i < mAllGoods.length; i++) {
            Card card = mAllGoods[i];
            if (card == null) {
                continue;
            }
            msPriceTexts[i].setText(String.valueOf(card.getValue()));
            if (card.useCrystalToBuy()) {
                msGoodCoins[i].setCurrentTileIndex(1);
            } else {
                msGoodCoins[i].setCurrentTileIndex(0);
            }
            card.setCardBack(msBuyBgs[i]);
            card.getCardBack().setPosition(-8, -8);
            
            mGoodsLayer.attachChild(card);
        }
    }
    
    private void setGoodsLayerPos(int index) {
        // Scrolls the goods layer so the card at index lines up with the layer's initial x.
        // Example: a card at x 346 gives 98 - 346 = -248. Out-of-range or bought slots are
        // ignored.
        if (index >= mAllGoods.length || index < 0) {
            return;
        }
        Card card = mAllGoods[index];
        if (card == null) {
            return;
        }
        mGoodsLayer.setPosition(mGoodsLayer.getInitialX() - card.getX(), mGoodsLayer.getY());
    }

    private void updateCards() {
        // Rebuilds mAllCards from the player's list. It adds copies of new cards, drops entries
        // the player no longer holds, pads to four, trims extra blanks from the end, sorts and
        // lays out at i*169 + 8.
        List<Card> cards = mGameActivity.mPlayer.getAllCards();
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (!mAllCards.contains(card)) {
                card = card.deepCopyWithoutScale();
                mAllCards.add(card);
                card.setCardBack(msCardBgPool.get());
                card.getCardBack().setPosition(-8, -8);
                card.getCardBack().attachChild(msSmallSellPool.get());
                mCardsLayer.attachChild(card);
                // This position is replaced by the layout loop at the end of this call.
                card.setPosition(805, 8);
            }
        }
        // Runs backwards so remove(i) does not skip the element after a removed one.
        for (int i = mAllCards.size() - 1; i >= 0; i--) {
            if (!cards.contains(mAllCards.get(i))) {
                mAllCards.get(i).detachChildren();
                mAllCards.get(i).detachSelf();
                if (mAllCards.get(i).getCardBack() != null) {
                    mAllCards.get(i).getCardBack().detachChildren();
                }

                mAllCards.remove(i);
            }
        }

        // Pads to four entries so the sell strip always shows at least four slots.
        while (mAllCards.size() < 4) {
            BlankCard card = BlankCard.get(true);
            card.setType(1);
            mCardsLayer.attachChild(card);
            mAllCards.add(card);
        }

        // Only blanks at the end of the list are removed, and only while more than four entries
        // remain.
        while (mAllCards.size() > 4 && mAllCards.get(mAllCards.size() - 1) instanceof BlankCard) {
            Card card = mAllCards.remove(mAllCards.size() - 1);
            card.detachSelf();
        }
        Player.sortCards(mAllCards, 3);
        for (int i = 0; i < mAllCards.size(); i++) {
            Card card = mAllCards.get(i);
            // Sets each card to full size before it is positioned.
            card.setIsSmall(false);
            card.setPosition(i * CARD_MARGIN + 8, 8);
        }
    }

    private void updateGoods() {
        // Packs non-null goods to the left: m counts only placed cards, so slots [A, null, B] put
        // A at 8 and B at 177.
        int count = 0;
        for (int i = 0, m = 0; i < mAllGoods.length; i++) {
            Card card = mAllGoods[i];
            if (card == null) {
                continue;
            }
            card.setPosition(m * CARD_MARGIN + 8, 8);
            if (card.getCardBack() != null) {
                card.getCardBack().setPosition(-8, -8);
            }
            m++;
            count++;
        }
        // With more than four goods no padding is needed, and any reused blanks are detached.
        if (count > 4) {
            for (int i = 0; i < mBlankCards.length; i++) {
                if (mBlankCards[i] != null) {
                    mBlankCards[i].detachSelf();
                }
            }
        }
        // Fills positions count through 3. Example: with count 2, blanks go to x 338 and 507,
        // without the +8 offset real cards get.
        for (int i = count; i < 4; i++) {
            BlankCard blank = mBlankCards[i];
            if (blank == null) {
                blank = BlankCard.get(true);
            }
            blank.setType(1);
            mBlankCards[i] = blank;
            blank.setPosition(i * CARD_MARGIN, 8);
            mGoodsLayer.attachChild(blank);
        }
    }
    
    public void clearGoods() {
        // With no goods array yet, only a new list is generated and nothing is re-laid.
        if (mAllGoods == null) {
            mGameActivity.mPlayer.genGoodsList();
            return;
        }
        for (int i = 0; i < mAllGoods.length; i++) {
            // Each slot's buy background is detached and the card's back reference cleared, so
            // initCardView can hand the backgrounds to the new goods.
            msBuyBgs[i].detachSelf();
            if (mAllGoods[i] != null) {
                mAllGoods[i].setCardBack(null);
                mAllGoods[i].detachSelf();
            }
        }
        mGameActivity.mPlayer.genGoodsList();
        initCardView();
    }
    
    private void updateCoinText() {
        mCoinBar.updateText();
    }

    private void updateTabs(int index) {
        // (1 - index) % 2 picks the other tab: 0 for index 1 and 1 for index 0. Tiles update even
        // when the tab is unchanged, but the early return then skips the sound and refresh.
        mUITabs[index].setCurrentTileIndex(1);
        mUITabs[(1 - index) % 2].setCurrentTileIndex(0);
        if (curTab == index) {
            return;
        }
        curTab = index;
        GameActivity.sSoundPlayer.stopAllSounds();
        GameActivity.sSoundPlayer.playSound(0);
        if (curTab == 0) {
            mGoodsLayer.setVisible(true);
            mGoodsFrontLayer.setVisible(true);
            mCardsLayer.setVisible(false);
            mCardsFrontLayer.setVisible(false);
            updateGoods();
        } else {
            mGoodsLayer.setVisible(false);
            mGoodsFrontLayer.setVisible(false);
            mCardsLayer.setVisible(true);
            mCardsFrontLayer.setVisible(true);
            updateCards();
        }
    }

    private Runnable mBackTask = new Runnable() {

        @Override
        public void run() {
            // During the guide any dialog is closed first, and since isInDlg is then false the
            // scene goes on to unit selection.
            if (Guide.isConcerned()) {
                isInDlg = false;
                ComfirmDlg.close();
            }

            // Otherwise a back press with a dialog open only closes the dialog and stays in the
            // shop.
            if (isInDlg) {
                isInDlg = false;
                ComfirmDlg.close();
                return;
            }
            mGameActivity.mUnitSelectScene.setupScene();
        }
    };

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Back is handled on ACTION_DOWN only, posted to the engine's update thread so the
                // scene change runs there; returning true consumes the key.
                mGameActivity.runOnUpdateThread(mBackTask);
                return true;
            }
        }
        return false;

    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Consumes every scene touch, so none passes to anything behind the scene.
        return true;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
    }
    
    private int getRefreshCrystal() {
        // Four times the stage's base crystal count; a base of 2 makes a refresh cost 8.
        return 4 * GameScene.getBaseCrystal(GameActivity.sCurrentStage);
    }
    
    @Override
    public boolean onSwitchIn(SmartScene from) {
        // Adds or removes the guide texture in mTexturesAL before the superclass handles the
        // switch.
        if (Guide.shouldLoadTexture(this)) {
            mTexturesAL.add(UICommonTextureMgr.getGuideTexture());
        } else {
            if (UICommonTextureMgr.getGuideTexture() != null) {
                mTexturesAL.remove(UICommonTextureMgr.getGuideTexture());
            }
        }
        return super.onSwitchIn(from);
    }

    @Override
    public void onSwitchOut(SmartScene to) {
        // Leaving for unit selection while the guide is at step 9 or earlier reloads the current
        // guide step.
        if (Guide.getCurrentStep() <= 9) {
            if (to == AppContext.getActivity().mUnitSelectScene) {
                Guide.reloadStep();
            }
        }
    }
    
    @Override
    public void setupScene() {
        // Switches scenes, then refreshes both lists before attaching mUILayer, so the strips are
        // laid out before they are drawn.
        swithToScene();
        GameActivity.sSoundPlayer.stopAllSounds();
        GameActivity.sSoundPlayer.playSound(0);
        GameActivity.sSoundPlayer.playBGMusic();
        attachEverything();
        updateGoods();
        updateCards();
        attachChild(mUILayer);
        updateCoinText();
        int currentstage = GameActivity.sCurrentStage - 1;
        // currentstage is the stage minus one. The new badge can show when that is a multiple of
        // ten and the stage is above 10; for example, stage 21 gives 20. CCPrefs makes it show
        // only once.
        if ((currentstage % 10 == 0) && (GameActivity.sCurrentStage > 10)) {
            if (!CCPrefs.hasNewChecked(mGameActivity)) {
                CCPrefs.setNewChecked(mGameActivity, true);
                msLNew.setVisible(true);
                mGameActivity.mUnitSelectScene.mmLNew.reset();
                msLNew.clearEntityModifiers();
                msLNew.registerEntityModifier(mGameActivity.mUnitSelectScene.mmLNew);
            } else {
                msLNew.setVisible(false);
            }
        } else {
            msLNew.setVisible(false);
        }
        // Returns to the buy tab. If curTab was already 0, visibility is left as it is.
        updateTabs(0);
        // Resets the goods strip to its starting scroll position.
        mGoodsLayer.setPosition(mGoodsLayer.getInitialX(), mGoodsLayer.getInitialY());

        // At guide step 7 dragging is off. The strip scrolls to the first camp 1, quality 0 card
        // priced below the player's coins, and the arrow is placed 35% of the card's width from
        // its left edge in scene coordinates.
        if (Guide.isConcerned() && Guide.showGuide(7)) {
            mGoodsLayer.setEnableDrag(false);
            for (int i =0; i < mAllGoods.length; i++) {
                Card card = mAllGoods[i];
                if (card == null || card.getUnit() == null) {
                    continue;
                }
                if ((card.getUnit().getCamp() == 1)
                        && (card.getValue() < Player.getCoins())
                        && (card.getUnit().getQuality() == 0)) {
                    setGoodsLayerPos(i);
                    Guide.instance.sArrowV.setPosition(card.getWidth() * 0.35f + (mGoodsLayer.getX() + card.getX()), Guide.instance.sArrowV.getY());
                    break;
                }
            }
        } else {
            mGoodsLayer.setEnableDrag(true);
        }
        mGameActivity.CheckAndHideAD();
        
        // Names the next stage that is a multiple of ten: a currentstage of 23 or 20 both give 30.
        msTRefreshTip.setText(AppContext.getString(R.id.daily_conse5, (currentstage / 10) * 10 + 10));
        msCrystalNumber.setNumberDirect(getRefreshCrystal());
        // A single-digit cost is drawn 8 px right of the number's initial position.
        if (getRefreshCrystal() < 10) {
            msCrystalNumber.setPosition(msCrystalNumber.getInitialX() + 8, msCrystalNumber.getInitialY());
        } else {
            msCrystalNumber.setPosition(msCrystalNumber.getInitialX(), msCrystalNumber.getInitialY());
        }
    }

}
