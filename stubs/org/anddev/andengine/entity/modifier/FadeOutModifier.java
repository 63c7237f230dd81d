// Stands in for AndEngine GLES1: fades an entity from alpha 1 to 0.
package org.anddev.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, 1, 0, pListener);
	}
}
