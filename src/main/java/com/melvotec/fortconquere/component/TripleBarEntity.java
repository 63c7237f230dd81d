package com.melvotec.fortconquere.component;

import com.melverio.andplugin.PlistTextureRegion;
import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * A progress bar: its region is stretched to the share of its width that the percent gives, never
 * narrower than its two rounded ends. setPercent runs there in half a second.
 */
public class TripleBarEntity extends SmartEntity {
	private static final float SECONDS = 0.5f;

	private final Sprite mBar;
	private final float mFullWidth;
	private final float mEnds;
	private float mPercent;
	private float mTarget;

	/** capLeft and capRight: widths of the bar's ends. */
	public TripleBarEntity(PlistTextureRegion bar, int capLeft, int capRight) {
		super(0, 0);
		mBar = new Sprite(0, 0, bar);
		mFullWidth = bar.getWidth();
		mEnds = capLeft + capRight;
		attachChild(mBar);
	}

	public void setPercent(float percent) {
		mTarget = Math.max(0, Math.min(100, percent));
	}

	public void setPercentDirect(float percent) {
		setPercent(percent);
		show(mTarget);
	}

	private void show(float percent) {
		mPercent = percent;
		mBar.setVisible(percent > 0);
		mBar.setWidth(Math.max(mEnds, mFullWidth * percent / 100));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mPercent != mTarget) {
			float step = 100 * pSecondsElapsed / SECONDS;
			show(mPercent < mTarget ? Math.min(mTarget, mPercent + step) : Math.max(mTarget, mPercent - step));
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
