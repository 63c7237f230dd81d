// Stands in for AndEngine GLES1: a region cut into equal tiles, columns first; it holds the current
// tile, so each sprite needs its own copy.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends BaseTextureRegion {
	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight,
			final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	public int getTileWidth() {
		return this.mWidth / this.mTileColumns;
	}

	public int getTileHeight() {
		return this.mHeight / this.mTileRows;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	/** Left edge of the current tile in the texture. */
	public int getTexturePositionOfCurrentTileX() {
		return this.mTexturePositionX + this.mCurrentTileIndex % this.mTileColumns * this.getTileWidth();
	}

	public int getTexturePositionOfCurrentTileY() {
		return this.mTexturePositionY + this.mCurrentTileIndex / this.mTileColumns * this.getTileHeight();
	}

	@Override
	public TiledTextureRegion deepCopy() {
		return (TiledTextureRegion) super.deepCopy();
	}
}
