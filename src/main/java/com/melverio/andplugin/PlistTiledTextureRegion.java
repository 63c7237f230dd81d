package com.melverio.andplugin;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** One frame of a sheet cut into equal tiles, such as a strip of the digits 0 to 9. */
public class PlistTiledTextureRegion extends TiledTextureRegion {
	public PlistTiledTextureRegion(final PlistTexture pTexture, final int[] pFrame, final int pTileColumns, final int pTileRows) {
		super(pTexture, pFrame[0], pFrame[1], pFrame[2], pFrame[3], pTileColumns, pTileRows);
	}

	@Override
	public PlistTiledTextureRegion deepCopy() {
		return (PlistTiledTextureRegion) super.deepCopy();
	}
}
