// Stands in for AndEngine GLES1: a texture keeps its size and whether it was loaded.
package org.anddev.andengine.opengl.texture;

public abstract class Texture {
	private final int mWidth;
	private final int mHeight;
	private boolean mLoadedToHardware;

	public Texture(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	public void setLoadedToHardware(final boolean pLoadedToHardware) {
		this.mLoadedToHardware = pLoadedToHardware;
	}
}
