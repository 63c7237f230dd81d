package com.melvotec.fortconquere.layer;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.scenes.SmartEntity;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;

/**
 * A dialog at the end of a battle, drawn from the dialog sheet over a grey cover. Subclasses
 * build it in init: regions, sprites, then what is attached.
 */
public abstract class GameDlg extends SmartEntity {
	public static PlistTexture tGameDlg;

	/** Dims the screen behind the dialog. */
	protected Rectangle sGrayCover;
	/** The "XP" label. */
	protected Sprite sXP;

	public static void initTexture() {
		tGameDlg = PlistTexture.getPlistTexture(AppContext.getAssets(), "gfx/game_common/", "game_dlg.png", "game_dlg.plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		AppContext.loadTextures(tGameDlg);
	}

	protected void init() {
		initRegion();
		initSprite();
		attachEverything();
	}

	protected void initRegion() {
		sGrayCover = UICommonTextureMgr.spGrayCoverPool.get();
		sGrayCover.setPosition(0, 0);
		sGrayCover.setSize(800, 480);
		sXP = new Sprite(0, 0, PlistTextureRegionFactory.createFromAsset(tGameDlg, "xp_s.png"));
	}

	protected abstract void initSprite();

	protected abstract void attachEverything();
}
