// Stands in for AndEngine GLES1: turns an entity by an angle from where it is.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class RotationByModifier extends EntityModifier {
	private final float mAngle;

	public RotationByModifier(final float pDuration, final float pAngle) {
		super(pDuration, null);
		this.mAngle = pAngle;
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pEntity) {
		final float used = super.onStep(pSecondsElapsed, pEntity);
		pEntity.setRotation(pEntity.getRotation() + this.mAngle * (this.mDuration <= 0 ? 1 : used / this.mDuration));
		return used;
	}
}
