// Stands in for AndEngine GLES1: a font keeps its size only; a character is taken as half
// the size wide and a line as the size high.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final float mSize;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mSize = pSize;
	}

	public int getLineHeight() {
		return Math.round(this.mSize);
	}

	public int getStringWidth(final String pText) {
		return Math.round(pText.length() * this.mSize / 2);
	}
}
