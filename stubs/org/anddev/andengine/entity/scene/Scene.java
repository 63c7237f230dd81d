// Stands in for AndEngine GLES1: the root of a scene tree. A touch goes to the area bound by the last
// press, then to the registered touch areas (in order, or last first after
// setOnAreaTouchTraversalFrontToBack), then to the scene touch listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.Background;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private IOnAreaTouchListener mOnAreaTouchListener;
	private boolean mFrontToBack;
	private boolean mTouchAreaBindingEnabled;
	private boolean mOnSceneTouchListenerBindingEnabled;
	/**
	 * One bound area and one bound listener serve all fingers, since these events carry no pointer
	 * id; AndEngine keeps a binding per pointer.
	 */
	private ITouchArea mBoundTouchArea;
	private IOnSceneTouchListener mBoundOnSceneTouchListener;

	/** Nothing is drawn, so the background is not kept. */
	public void setBackground(final Background pBackground) {
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
		this.mOnAreaTouchListener = pOnAreaTouchListener;
	}

	public void setOnAreaTouchTraversalFrontToBack() {
		this.mFrontToBack = true;
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		this.mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	public void setOnSceneTouchListenerBindingEnabled(final boolean pOnSceneTouchListenerBindingEnabled) {
		this.mOnSceneTouchListenerBindingEnabled = pOnSceneTouchListenerBindingEnabled;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean down = pSceneTouchEvent.isActionDown();
		final boolean end = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL;
		if (!down) {
			final IOnSceneTouchListener boundListener = this.mBoundOnSceneTouchListener;
			if (boundListener != null) {
				if (end) {
					this.mBoundOnSceneTouchListener = null;
				}
				if (boundListener.onSceneTouchEvent(this, pSceneTouchEvent)) {
					return true;
				}
			}
			final ITouchArea boundArea = this.mBoundTouchArea;
			if (boundArea != null) {
				if (end) {
					this.mBoundTouchArea = null;
				}
				if (this.onAreaTouchEvent(pSceneTouchEvent, boundArea)) {
					return true;
				}
			}
		}
		final ITouchArea[] areas = this.mTouchAreas.toArray(new ITouchArea[0]);
		for (int i = 0; i < areas.length; i++) {
			final ITouchArea area = areas[this.mFrontToBack ? areas.length - 1 - i : i];
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && this.onAreaTouchEvent(pSceneTouchEvent, area)) {
				if (down && this.mTouchAreaBindingEnabled) {
					this.mBoundTouchArea = area;
				}
				return true;
			}
		}
		final IOnSceneTouchListener listener = this.mOnSceneTouchListener;
		if (listener != null && listener.onSceneTouchEvent(this, pSceneTouchEvent)) {
			if (down && this.mOnSceneTouchListenerBindingEnabled) {
				this.mBoundOnSceneTouchListener = listener;
			}
			return true;
		}
		return false;
	}

	private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])
				|| (this.mOnAreaTouchListener != null && this.mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, pTouchArea, local[0], local[1]));
	}

	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnAreaTouchListener {
		boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
