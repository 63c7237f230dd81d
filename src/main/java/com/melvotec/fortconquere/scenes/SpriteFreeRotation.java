package com.melvotec.fortconquere.scenes;

import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A part that sits on another part, its host (a mouth on a head, an arm on an arm). It turns
 * and scales about a point of its own, and shows only while its host shows.
 */
public class SpriteFreeRotation extends Sprite {
	private BaseSprite mHost;

	public SpriteFreeRotation(float x, float y, TextureRegion region) {
		super(x, y, region);
	}

	/** The point, in this sprite, it turns and scales about. */
	public void setRotationAndScaleCenter(float x, float y) {
		setRotationCenter(x, y);
		setScaleCenter(x, y);
	}

	public void setHostSprite(BaseSprite host) {
		mHost = host;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mHost != null) {
			setVisible(mHost.isVisible());
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
