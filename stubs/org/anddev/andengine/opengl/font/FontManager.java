// Stands in for AndEngine GLES1: fonts need no loading here.
package org.anddev.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font pFont) {
	}

	public void loadFonts(final Font... pFonts) {
	}
}
