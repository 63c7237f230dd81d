// Stands in for AndEngine GLES1: a scene background of one colour (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue) {
	}
}
