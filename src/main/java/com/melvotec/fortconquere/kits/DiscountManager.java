package com.melvotec.fortconquere.kits;

import com.melvotec.fortconquere.AppContext;

import java.util.Calendar;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * The store's weekend discount and the poster that announces it.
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

	/** The discount runs on Saturdays and Sundays. */
	public boolean inDiscountTime() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}
}
