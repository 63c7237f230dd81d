// Stands in for AndEngine GLES1: loading a texture just marks it loaded.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public boolean loadTexture(final Texture pTexture) {
		pTexture.setLoadedToHardware(true);
		return true;
	}

	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.loadTexture(texture);
		}
	}

	public boolean unloadTexture(final Texture pTexture) {
		pTexture.setLoadedToHardware(false);
		return true;
	}

	public void unloadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.unloadTexture(texture);
		}
	}
}
