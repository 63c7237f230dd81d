// Stands in for AndEngine GLES1: an entity modifier that moves each of its values from a start to an
// end over its duration, in a straight line.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public abstract class EntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	protected float[] mFromTo;

	/** pFromTo holds start and end of each value in turn: from1, to1, from2, to2... */
	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final float... pFromTo) {
		super(pDuration, pListener);
		this.mFromTo = pFromTo;
	}

	@Override
	protected void onStarted(final IEntity pEntity) {
		this.apply(pEntity, 0);
	}

	@Override
	protected float onStep(final float pSecondsElapsed, final IEntity pEntity) {
		final float used = super.onStep(pSecondsElapsed, pEntity);
		this.apply(pEntity, this.mDuration <= 0 ? 1 : (this.mSecondsElapsed + used) / this.mDuration);
		return used;
	}

	private void apply(final IEntity pEntity, final float pTimePercent) {
		final float percent = this.ease(pTimePercent);
		final float[] values = new float[this.mFromTo.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = this.mFromTo[2 * i] + (this.mFromTo[2 * i + 1] - this.mFromTo[2 * i]) * percent;
		}
		this.onSetValues(pEntity, values);
	}

	/** The share of the way done at a share of the time (the same, unless overridden). */
	protected float ease(final float pTimePercent) {
		return pTimePercent;
	}

	protected void onSetValues(final IEntity pEntity, final float[] pValues) {
	}

	@Override
	public EntityModifier deepCopy() {
		final EntityModifier copy = (EntityModifier) super.deepCopy();
		copy.mFromTo = this.mFromTo.clone();
		return copy;
	}
}
