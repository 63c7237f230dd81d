package com.melvotec.fortconquere.layer;

import android.graphics.PointF;

import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A row that a finger drags sideways. A tap that does not drag is a click. When a drag ends, the
 * row springs back by what updateSpring sets (so it stays in bounds), then onStop settles it.
 */
public abstract class DragLayer extends SmartEntity {
	/** Moves under this many pixels are still a tap. */
	private static final float SLOP = 10;

	/** Where the row was made. */
	protected final PointF init;
	/** How far the row springs back when let go. */
	protected final Spring spring = new Spring();

	private boolean mEnableDrag = true;
	private boolean mDragging;
	private float mGrabX;
	private float mGrabLayerX;

	public DragLayer(float x, float y) {
		super(x, y);
		init = new PointF(x, y);
	}

	public void setEnableDrag(boolean enable) {
		mEnableDrag = enable;
	}

	/** Sets spring to the move that brings the row back in bounds. */
	protected abstract void updateSpring();

	/** Settles the row after a drag. */
	protected abstract void onStop();

	public abstract void onClick(float x, float y);

	/** A finger went down at x, y; nothing to show by default. */
	public void onPressDown(float x, float y) {
	}

	/** The finger came up at x, y; nothing to show by default. */
	public void onPressUp(float x, float y) {
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		float x = event.getX();
		if (event.isActionDown()) {
			clearEntityModifiers();
			mDragging = false;
			mGrabX = x;
			mGrabLayerX = getX();
			onPressDown(x, event.getY());
		} else if (event.isActionMove()) {
			if (mEnableDrag && (mDragging || Math.abs(x - mGrabX) > SLOP)) {
				mDragging = true;
				setPosition(mGrabLayerX + x - mGrabX, getY());
			}
		} else if (event.isActionUp()) {
			onPressUp(x, event.getY());
			if (mDragging) {
				updateSpring();
				setPosition(getX() + spring.dx, getY() + spring.dy);
				onStop();
			} else {
				onClick(x, event.getY());
			}
		}
		return true;
	}

	/** A move back, set with reset. */
	public static class Spring {
		public float dx;
		public float dy;

		public void reset(float dx, float dy) {
			this.dx = dx;
			this.dy = dy;
		}
	}
}
