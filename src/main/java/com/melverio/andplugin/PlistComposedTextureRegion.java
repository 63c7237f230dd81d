/*
 * Lets each tile of a tiled region be a separate frame with its own rectangle. The base region is
 * set up from frame 0, with one column per frame and one row. The size and position getters then
 * read the current tile's row of mFrames instead.
 */
package com.melverio.andplugin;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** Tiles that are whole frames of a sheet, each with its own place and size. */
public class PlistComposedTextureRegion extends TiledTextureRegion {
	private final int[][] mFrames;

	public PlistComposedTextureRegion(final PlistTexture pTexture, final int[][] pFrames) {
		// pFrames[0] must exist, so an empty frame array throws an ArrayIndexOutOfBoundsException
		// here.
		super(pTexture, pFrames[0][0], pFrames[0][1], pFrames[0][2], pFrames[0][3], pFrames.length, 1);
		this.mFrames = pFrames;
	}

	@Override
	public int getTileWidth() {
		return this.mFrames[this.getCurrentTileIndex()][2];
	}

	@Override
	public int getTileHeight() {
		return this.mFrames[this.getCurrentTileIndex()][3];
	}

	@Override
	public int getTexturePositionOfCurrentTileX() {
		return this.mFrames[this.getCurrentTileIndex()][0];
	}

	@Override
	public int getTexturePositionOfCurrentTileY() {
		return this.mFrames[this.getCurrentTileIndex()][1];
	}

	@Override
	public PlistComposedTextureRegion deepCopy() {
		return (PlistComposedTextureRegion) super.deepCopy();
	}
}
