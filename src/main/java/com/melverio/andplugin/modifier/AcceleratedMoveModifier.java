package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

/**
 * Moves an entity from wherever it is when the move starts to a target in a given time, speeding
 * up by pAcceleration pixels per second each second.
 */
public class AcceleratedMoveModifier extends MoveModifier {
	private final float mAcceleration;
	private float mDistance;

	public AcceleratedMoveModifier(final float pToX, final float pToY, final float pDuration, final float pAcceleration) {
		super(pDuration, 0, pToX, 0, pToY);
		this.mAcceleration = pAcceleration;
	}

	@Override
	protected void onStarted(final IEntity pEntity) {
		this.mFromTo[0] = pEntity.getX();
		this.mFromTo[2] = pEntity.getY();
		this.mDistance = (float) Math.hypot(this.mFromTo[1] - this.mFromTo[0], this.mFromTo[3] - this.mFromTo[2]);
		super.onStarted(pEntity);
	}

	/** s(t) = v0 t + a t^2 / 2 with v0 chosen so that s(T) is the whole distance. */
	@Override
	protected float ease(final float pTimePercent) {
		if (this.mDistance <= 0 || this.mDuration <= 0) {
			return pTimePercent;
		}
		final float t = pTimePercent * this.mDuration;
		final float v0 = this.mDistance / this.mDuration - this.mAcceleration * this.mDuration / 2;
		return (v0 * t + this.mAcceleration * t * t / 2) / this.mDistance;
	}
}
