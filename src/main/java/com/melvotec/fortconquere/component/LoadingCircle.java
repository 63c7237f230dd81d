/*
 * Draws count dots on a circle of the given radius whose centre sits at (radius, radius) from the
 * entity. Nothing moves until animate sets a positive interval.
 */
package com.melvotec.fortconquere.component;

import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Dots on a circle, of which a bright one runs round while something loads.
 */
public class LoadingCircle extends SmartEntity {
	private final Sprite[] mDots;
	private float mInterval;
	private float mTime;
	private int mLit;

	public LoadingCircle(float x, float y, TextureRegion dot, int radius, int count) {
		super(x, y);
		mDots = new Sprite[count];
		for (int i = 0; i < count; i++) {
			double angle = 2 * Math.PI * i / count;
			// Dot i sits at angle 2πi/count; with count 4 and radius 10 the dots are at (20,10),
			// (10,20), (0,10) and (10,0).
			mDots[i] = new Sprite((float) (radius + radius * Math.cos(angle)), (float) (radius + radius * Math.sin(angle)), dot);
			attachChild(mDots[i]);
		}
	}

	/** The bright dot moves on every interval seconds. */
	public void animate(float interval) {
		mInterval = interval;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mInterval > 0) {
			// Loops so a long frame advances the lit dot several steps.
			for (mTime += pSecondsElapsed; mTime >= mInterval; mTime -= mInterval) {
				mLit = (mLit + 1) % mDots.length;
			}
			for (int i = 0; i < mDots.length; i++) {
				// How many steps dot i is behind the lit one; its alpha falls 0.15 a step, 1,
				// 0.85, 0.7, and stays at 0.2 from six steps behind.
				int behind = (mLit - i + mDots.length) % mDots.length;
				mDots[i].setAlpha(Math.max(0.2f, 1 - behind * 0.15f));
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
