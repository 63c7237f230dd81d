/*
 * Looks up frames by name through PlistTexture.getFrame and wraps them as a single region, an
 * evenly tiled region or a composed region. An unknown name throws IllegalArgumentException from
 * getFrame before any region is built.
 */
package com.melverio.andplugin;

/** Makes regions of the frames of a sheet, by frame name. */
public class PlistTextureRegionFactory {
	public static PlistTextureRegion createFromAsset(final PlistTexture pTexture, final String pFrameName) {
		return new PlistTextureRegion(pTexture, pTexture.getFrame(pFrameName));
	}

	public static PlistTiledTextureRegion createTiledFromAsset(final PlistTexture pTexture, final String pFrameName, final int pTileColumns,
			final int pTileRows) {
		return new PlistTiledTextureRegion(pTexture, pTexture.getFrame(pFrameName), pTileColumns, pTileRows);
	}

	/** Tile i is the frame pFrameNames[i]. */
	public static PlistComposedTextureRegion createComposedFromAsset(final PlistTexture pTexture, final String... pFrameNames) {
		// An empty name list gives an empty array, which the composed region's constructor cannot
		// take.
		final int[][] frames = new int[pFrameNames.length][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pTexture.getFrame(pFrameNames[i]);
		}
		return new PlistComposedTextureRegion(pTexture, frames);
	}
}
