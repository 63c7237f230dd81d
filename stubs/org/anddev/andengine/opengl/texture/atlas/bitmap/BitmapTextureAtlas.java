// Stands in for AndEngine GLES1: an atlas of images, keeping only its size (nothing is drawn).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas extends Texture {
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight);
	}

	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource, final int pTexturePositionX, final int pTexturePositionY) {
	}

	public void clearTextureAtlasSources() {
	}
}
