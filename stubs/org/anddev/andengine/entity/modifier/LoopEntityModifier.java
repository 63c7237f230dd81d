// Stands in for AndEngine GLES1: runs its modifier a number of times, or for ever (count -1).
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		this(pModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount) {
		super(pLoopCount < 0 ? Float.POSITIVE_INFINITY : pModifier.getDuration() * pLoopCount, null);
		this.mModifier = pModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pEntity) {
		float left = pSecondsElapsed;
		while (!this.isDone()) {
			final float used = this.mModifier.onUpdate(left, pEntity);
			left -= used;
			if (!this.mModifier.isFinished()) {
				break;
			}
			this.mLoop++;
			if (!this.isDone()) {
				this.mModifier.reset();
			}
			if (used <= 0) {
				break;
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	protected boolean isDone() {
		return this.mLoopCount >= 0 && this.mLoop >= this.mLoopCount;
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoop = 0;
		this.mModifier.reset();
	}

	@Override
	public LoopEntityModifier deepCopy() {
		final LoopEntityModifier copy = (LoopEntityModifier) super.deepCopy();
		copy.mModifier = this.mModifier.deepCopy();
		copy.mLoop = 0;
		return copy;
	}
}
