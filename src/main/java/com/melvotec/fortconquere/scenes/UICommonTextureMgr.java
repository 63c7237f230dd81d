/*
 * init must run once before any field here is read. It reads the common and guide sheets, puts the
 * background in its own atlas, cuts the regions from the common sheet, then makes two fonts on
 * atlases of their own. Only after all that does it load the textures and fonts together and fill
 * the grey cover pool. Every field stays null until init has run.
 */
package com.melvotec.fortconquere.scenes;

import android.graphics.Color;

import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.kits.GreedPool;
import com.melvotec.fortconquere.kits.ObjectGenerator;
import com.melvotec.fortconquere.kits.ObjectPool;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.background.Background;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Textures, regions and fonts the menus share: the common sheet (icons, buttons, cards, guide
 * arrows), the menu background and the guide's sheet.
 */
public class UICommonTextureMgr {
	public static PlistTexture tUICommon;
	/** The menu background, 400x240, drawn twice its size; its edges cover scrolling rows. */
	public static BitmapTextureAtlas tBackground;
	public static Background sBackground;
	private static PlistTexture tGuide;

	public static PlistTextureRegion rLStage, rLNew, rIconCoin, rIconCrystal, rIconCrystalBig, rArrowV, rArrowH, rHelpHand, rHelpStope,
			rHelpFireBall, rHelpDrag, rCardBlank;
	public static PlistTiledTextureRegion rNStage;
	/** Tile 0 open, 1 locked. */
	public static PlistComposedTextureRegion mrCardSlot;
	/** Tile 0 coin, 1 crystal. */
	public static PlistComposedTextureRegion rIconCoinCrystal;
	/** One tile per camp. */
	public static PlistComposedTextureRegion rCampIcon;
	public static PlistComposedTextureRegion rBtnUpgrade, rBtnEvolve, rBtnMarket, rTab;
	/** The card of each camp. */
	public static final PlistTextureRegion[] rCard = new PlistTextureRegion[3];

	public static Font fTotalCoin;
	public static Font fCard;
	/** Grey covers over cards that are taken. */
	public static ObjectPool<Rectangle> spGrayCoverPool;

	public static void init(GameActivity activity) {
		tUICommon = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/common/", "ui_common.png", "ui_common.plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		tGuide = PlistTexture.getPlistTexture(activity.getAssets(), "gfx/common/", "guide.png", "guide.plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// 512x256 is a power-of-two size that holds the 400x240 image placed at 0, 0.
		tBackground = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR);
		TextureRegion bg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tBackground, activity, "gfx/common/ui_bg.jpg", 0, 0);
		// Stretched to 800x480, the sprite draws the 400x240 image at twice its size, filling the
		// screen.
		sBackground = new SpriteBackground(new Sprite(0, 0, 800, 480, bg));

		// region() cuts from tUICommon, so these lines must stay after tUICommon is set above.
		rLStage = region("z_stage.png");
		// Ten tiles in one row, so a tile index from 0 to 9 picks a digit's picture, as
		// NumberSprite does.
		rNStage = PlistTextureRegionFactory.createTiledFromAsset(tUICommon, "stage_number.png", 10, 1);
		rLNew = region("new.png");
		rIconCoin = region("icon_coin.png");
		rIconCrystal = region("icon_crystal.png");
		rIconCrystalBig = region("icon_crystal_big.png");
		rArrowV = region("arrow_v.png");
		rArrowH = region("arrow_h.png");
		rHelpHand = region("help_hand.png");
		rHelpStope = region("help_stope.png");
		rHelpFireBall = region("help_fireball.png");
		rHelpDrag = region("help_drag.png");
		rCardBlank = region("card_blank.png");
		// rCard has three entries, so this reads card_0.png to card_2.png; the index is the camp.
		for (int i = 0; i < rCard.length; i++) {
			rCard[i] = region("card_" + i + ".png");
		}
		mrCardSlot = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "slot_open.png", "slot_locked.png");
		// Reuses the frames already cut for rIconCoin and rIconCrystal, as tiles 0 and 1 of one
		// region.
		rIconCoinCrystal = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "icon_coin.png", "icon_crystal.png");
		rCampIcon = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "camp_0.png", "camp_1.png", "camp_2.png");
		// Each button has two tiles: the up frame is tile 0 and the down frame tile 1.
		rBtnUpgrade = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "btn_upgrade_up.png", "btn_upgrade_down.png");
		rBtnEvolve = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "btn_evolve_up.png", "btn_evolve_down.png");
		rBtnMarket = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "btn_market_up.png", "btn_market_down.png");
		rTab = PlistTextureRegionFactory.createComposedFromAsset(tUICommon, "tab.png", "tab_chosen.png");

		BitmapTextureAtlas coinFont = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlas cardFont = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Both fonts use typeface 2 and differ in the bold flag and size: 22 for coin totals, 16
		// for card text.
		fTotalCoin = new Font(coinFont, AppContext.getTypeFace(2, false), 22, true, Color.WHITE);
		fCard = new Font(cardFont, AppContext.getTypeFace(2, true), 16, true, Color.WHITE);
		// The two font atlases are loaded with the sheets, since each font draws into its own
		// atlas.
		AppContext.loadTextures(tUICommon, tGuide, tBackground, coinFont, cardFont);
		AppContext.loadFonts(fTotalCoin, fCard);

		// Starts with six covers; when get finds none free, the generator makes another. Each
		// cover is 10x10 and black at 0.6 alpha, so users set its size, as GameDlg does with
		// 800x480.
		spGrayCoverPool = new GreedPool<Rectangle>(new ObjectGenerator<Rectangle>() {
			@Override
			public Rectangle newObject() {
				Rectangle cover = new Rectangle(0, 0, 10, 10);
				cover.setColor(0, 0, 0, 0.6f);
				return cover;
			}
		}, 6);
	}

	/** The guide's sheet, with its text box "help_text_bg.png". */
	public static PlistTexture getGuideTexture() {
		return tGuide;
	}

	/**
	 * Cuts one named frame from the common sheet.
	 */
	private static PlistTextureRegion region(String frame) {
		return PlistTextureRegionFactory.createFromAsset(tUICommon, frame);
	}
}
