// Stands in for AndEngine GLES1: keeps the view at a width to height ratio (unused: nothing is drawn).
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
