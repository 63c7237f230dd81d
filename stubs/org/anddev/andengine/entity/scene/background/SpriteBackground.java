// Stands in for AndEngine GLES1: a scene background showing a sprite (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.BaseSprite;

public class SpriteBackground extends Background {
	private final BaseSprite mSprite;

	public SpriteBackground(final BaseSprite pSprite) {
		super(0, 0, 0);
		this.mSprite = pSprite;
	}

	public BaseSprite getSprite() {
		return this.mSprite;
	}
}
