package com.melvotec.fortconquere.kits;

import com.melvotec.fortconquere.AppContext;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * The store's discount and the poster that announces it. The discount runs until the time (ms
 * since 1970) in the system property fortconquere.discountUntil; without it there is none.
 */
public class DiscountManager {
	private static DiscountManager sInstance;
	/** The poster, at most 512x512. */
	public static IBitmapTextureAtlasSource pic;

	public static DiscountManager getInstance() {
		if (sInstance == null) {
			sInstance = new DiscountManager();
			pic = new AssetBitmapTextureAtlasSource(AppContext.getActivity(), "gfx/discount/poster.png");
		}
		return sInstance;
	}

	public boolean inDiscountTime() {
		return System.currentTimeMillis() < Long.getLong("fortconquere.discountUntil", 0);
	}
}
