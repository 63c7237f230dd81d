// Stands in for AndEngine GLES1: moves an entity by a distance from where it is.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveByModifier extends EntityModifier {
	private final float mX;
	private final float mY;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		this(pDuration, pX, pY, null);
	}

	public MoveByModifier(final float pDuration, final float pX, final float pY, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pEntity) {
		final float used = super.onStep(pSecondsElapsed, pEntity);
		final float part = this.mDuration <= 0 ? 1 : used / this.mDuration;
		pEntity.setPosition(pEntity.getX() + this.mX * part, pEntity.getY() + this.mY * part);
		return used;
	}
}
