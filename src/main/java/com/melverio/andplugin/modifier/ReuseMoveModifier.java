package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveModifier;

/**
 * Moves an entity from wherever it is when the move starts to a target, at a speed in pixels per
 * second; reset(x, y) gives it a new target so that one instance serves every move.
 */
public class ReuseMoveModifier extends MoveModifier {
	private final float mSpeed;

	public ReuseMoveModifier(final float pToX, final float pToY, final float pSpeed) {
		super(0, 0, pToX, 0, pToY);
		this.mSpeed = pSpeed;
	}

	public void reset(final float pToX, final float pToY) {
		this.mFromTo[1] = pToX;
		this.mFromTo[3] = pToY;
		this.reset();
	}

	@Override
	protected void onStarted(final IEntity pEntity) {
		this.mFromTo[0] = pEntity.getX();
		this.mFromTo[2] = pEntity.getY();
		this.mDuration = (float) Math.hypot(this.mFromTo[1] - this.mFromTo[0], this.mFromTo[3] - this.mFromTo[2]) / this.mSpeed;
		super.onStarted(pEntity);
	}
}
