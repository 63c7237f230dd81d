// Stands in for AndEngine GLES1: runs its modifiers together until all have finished.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private IEntityModifier[] mModifiers;

	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		super(0, null);
		this.mModifiers = pModifiers;
		for (final IEntityModifier modifier : pModifiers) {
			this.mDuration = Math.max(this.mDuration, modifier.getDuration());
		}
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pEntity) {
		float used = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pEntity));
		}
		return used;
	}

	@Override
	protected boolean isDone() {
		for (final IEntityModifier modifier : this.mModifiers) {
			if (!modifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public ParallelEntityModifier deepCopy() {
		final ParallelEntityModifier copy = (ParallelEntityModifier) super.deepCopy();
		copy.mModifiers = new IEntityModifier[this.mModifiers.length];
		for (int i = 0; i < this.mModifiers.length; i++) {
			copy.mModifiers[i] = this.mModifiers[i].deepCopy();
		}
		return copy;
	}
}
