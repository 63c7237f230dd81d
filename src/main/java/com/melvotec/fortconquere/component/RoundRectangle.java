package com.melvotec.fortconquere.component;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * A box with rounded corners drawn from one frame stretched to its size, never smaller than its
 * two corners.
 */
public class RoundRectangle extends SmartEntity {
	private final Sprite mBox;
	private final int mCorner;

	public RoundRectangle(PlistTexture texture, String frame, int corner) {
		super(0, 0);
		mCorner = corner;
		mBox = new Sprite(0, 0, PlistTextureRegionFactory.createFromAsset(texture, frame));
		attachChild(mBox);
	}

	public void setSize(float width, float height) {
		mBox.setWidth(Math.max(width, 2 * mCorner));
		mBox.setHeight(Math.max(height, 2 * mCorner));
	}

	public float getWidth() {
		return mBox.getWidth();
	}

	public float getHeight() {
		return mBox.getHeight();
	}
}
