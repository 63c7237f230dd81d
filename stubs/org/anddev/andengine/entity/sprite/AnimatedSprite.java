// Stands in for AndEngine GLES1: a sprite of a tiled region whose tile changes with time. Loop count
// -1 runs for ever; 0 plays the tiles once, n plays them n + 1 times, then the listener is told.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends BaseSprite {
	public static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private float mFrameDuration;
	private float mProgress;
	private int mLoopCount;
	private boolean mLoopContinuous;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) this.mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return this.getTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public AnimatedSprite animate(final long pFrameDurationEach) {
		return this.animate(pFrameDurationEach, LOOP_CONTINUOUS, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		return this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount) {
		return this.animate(pFrameDurationEach, pLoopCount, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mFrameDuration = pFrameDurationEach / 1000f;
		this.mLoopCount = pLoopCount;
		this.mLoopContinuous = pLoopCount == LOOP_CONTINUOUS;
		this.mAnimationListener = pAnimationListener;
		this.mProgress = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
		return this;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final int tiles = this.getTextureRegion().getTileCount();
		final float total = this.mFrameDuration * tiles;
		this.mProgress += pSecondsElapsed;
		if (this.mProgress >= total) {
			this.mProgress = total > 0 ? this.mProgress % total : 0;
			if (!this.mLoopContinuous) {
				this.mLoopCount--;
			}
		}
		if (this.mLoopContinuous || this.mLoopCount >= 0) {
			this.setCurrentTileIndex(total > 0 ? Math.min(tiles - 1, (int) (this.mProgress / this.mFrameDuration)) : 0);
		} else {
			this.mAnimationRunning = false;
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationEnd(this);
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
