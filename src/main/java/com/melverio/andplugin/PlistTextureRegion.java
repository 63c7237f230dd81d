/*
 * Wraps one named frame of a sheet as a single region, reading x, y, width and height from the
 * four-int array that PlistTexture.getFrame returns.
 */
package com.melverio.andplugin;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** One frame of a sheet. */
public class PlistTextureRegion extends TextureRegion {
	public PlistTextureRegion(final PlistTexture pTexture, final int[] pFrame) {
		super(pTexture, pFrame[0], pFrame[1], pFrame[2], pFrame[3]);
	}

	@Override
	public PlistTextureRegion deepCopy() {
		return (PlistTextureRegion) super.deepCopy();
	}
}
