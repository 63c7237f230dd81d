// Stands in for AndEngine GLES1: a modifier that runs for its duration, telling its listeners when it
// starts and finishes.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseModifier<T> implements IModifier<T>, Cloneable {
	protected float mDuration;
	protected float mSecondsElapsed;
	protected boolean mFinished;
	protected boolean mStarted;
	protected ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();

	public BaseModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		this.mDuration = pDuration;
		this.addModifierListener(pModifierListener);
	}

	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mSecondsElapsed = 0;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onStarted(pItem);
			for (int i = 0; i < this.mModifierListeners.size(); i++) {
				this.mModifierListeners.get(i).onModifierStarted(this, pItem);
			}
		}
		final float used = this.onStep(pSecondsElapsed, pItem);
		this.mSecondsElapsed += used;
		if (this.isDone()) {
			this.mFinished = true;
			for (int i = 0; i < this.mModifierListeners.size(); i++) {
				this.mModifierListeners.get(i).onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	protected void onStarted(final T pItem) {
	}

	/** Moves on by at most pSecondsElapsed and returns the seconds used. */
	protected float onStep(final float pSecondsElapsed, final T pItem) {
		return Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
	}

	protected boolean isDone() {
		return this.mSecondsElapsed >= this.mDuration;
	}

	/** A fresh copy, reset and without listeners. */
	@SuppressWarnings("unchecked")
	@Override
	public BaseModifier<T> deepCopy() {
		try {
			final BaseModifier<T> copy = (BaseModifier<T>) this.clone();
			copy.mModifierListeners = new ArrayList<IModifierListener<T>>();
			copy.mFinished = false;
			copy.mStarted = false;
			copy.mSecondsElapsed = 0;
			return copy;
		} catch (final CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
