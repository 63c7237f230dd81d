package com.melverio.andplugin;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

/** An animated sprite whose tiles are the frames of a composed region. */
public class ComposedAnimatedSprite extends AnimatedSprite {
	public ComposedAnimatedSprite(final float pX, final float pY, final PlistComposedTextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
	}
}
