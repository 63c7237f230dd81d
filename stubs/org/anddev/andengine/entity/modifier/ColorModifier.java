// Stands in for AndEngine GLES1: changes an entity's colour.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ColorModifier extends EntityModifier {
	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen,
			final float pFromBlue, final float pToBlue) {
		super(pDuration, null, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float[] pValues) {
		// Entity here drops the colour; AndEngine's entity keeps it.
		pEntity.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
