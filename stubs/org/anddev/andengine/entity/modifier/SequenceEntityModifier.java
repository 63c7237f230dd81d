// Stands in for AndEngine GLES1: runs its modifiers one after another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private IEntityModifier[] mModifiers;
	private int mIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		super(0, pListener);
		this.mModifiers = pModifiers;
		for (final IEntityModifier modifier : pModifiers) {
			this.mDuration += modifier.getDuration();
		}
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pEntity) {
		float left = pSecondsElapsed;
		while (this.mIndex < this.mModifiers.length) {
			final IEntityModifier modifier = this.mModifiers[this.mIndex];
			left -= modifier.onUpdate(left, pEntity);
			if (!modifier.isFinished()) {
				break;
			}
			this.mIndex++;
		}
		return pSecondsElapsed - left;
	}

	@Override
	protected boolean isDone() {
		return this.mIndex >= this.mModifiers.length;
	}

	@Override
	public void reset() {
		super.reset();
		this.mIndex = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		final SequenceEntityModifier copy = (SequenceEntityModifier) super.deepCopy();
		copy.mModifiers = new IEntityModifier[this.mModifiers.length];
		for (int i = 0; i < this.mModifiers.length; i++) {
			copy.mModifiers[i] = this.mModifiers[i].deepCopy();
		}
		copy.mIndex = 0;
		return copy;
	}
}
