package com.melverio.andplugin;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A button of a composed region: a press shows tile 1, the release shows the off tile again and,
 * when it ends on the button, runs the click task once.
 */
public class ComposedAnimatedButton extends ComposedAnimatedSprite {
	private Runnable mClickTask;
	private boolean mEnableAnimated = true;
	private boolean mEnableTask = true;
	private boolean mPressed;
	private int mOffTileIndex;
	private int mFrameCount;
	private int mAreaExtend;

	public ComposedAnimatedButton(final float pX, final float pY, final PlistComposedTextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion, null);
	}

	public ComposedAnimatedButton(final float pX, final float pY, final PlistComposedTextureRegion pTextureRegion, final Runnable pClickTask) {
		super(pX, pY, pTextureRegion);
		this.mClickTask = pClickTask;
		this.mFrameCount = pTextureRegion.getTileCount();
	}

	public void setClickTask(final Runnable pClickTask) {
		this.mClickTask = pClickTask;
	}

	/** Whether a press changes the tile. */
	public void setEnableAnimated(final boolean pEnableAnimated) {
		this.mEnableAnimated = pEnableAnimated;
	}

	/** Whether a release runs the click task. */
	public void setEnableTask(final boolean pEnableTask) {
		this.mEnableTask = pEnableTask;
	}

	/** The tile shown when not pressed. */
	public void setOffTileIndex(final int pOffTileIndex) {
		this.mOffTileIndex = pOffTileIndex;
	}

	/** How many tiles the button uses: with one, a press leaves the tile as it is. */
	public void setFrameCount(final int pFrameCount) {
		this.mFrameCount = pFrameCount;
	}

	/** Widens the touch area by pAreaExtend on every side. */
	public void setAreaExtend(final int pAreaExtend) {
		this.mAreaExtend = pAreaExtend;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= -this.mAreaExtend && local[0] <= this.mWidth + this.mAreaExtend && local[1] >= -this.mAreaExtend
				&& local[1] <= this.mHeight + this.mAreaExtend;
	}

	public void onPressDown() {
		this.mPressed = true;
		if (this.mEnableAnimated && this.mFrameCount > 1) {
			this.setCurrentTileIndex(1);
		}
	}

	public void onPressUp() {
		this.mPressed = false;
		if (this.mEnableAnimated) {
			this.setCurrentTileIndex(this.mOffTileIndex);
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			this.onPressDown();
		} else if (pSceneTouchEvent.isActionUp() && this.mPressed) {
			this.onPressUp();
			if (this.mEnableTask && this.mClickTask != null && this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				this.mClickTask.run();
			}
		}
		return true;
	}
}
