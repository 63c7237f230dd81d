package com.melverio.game.layout;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Builds an activity's content: gen makes the root RelativeLayout and lets fillup put the views in.
 */
public abstract class LayoutFactory {

	protected Activity _context;

	public LayoutFactory(Activity activity) {
		_context = activity;
	}

	public abstract void fillup(RelativeLayout layout);

	public View gen() {
		RelativeLayout layout = new RelativeLayout(_context);
		fillup(layout);
		return layout;
	}

	/** Adds the banner's container, placed by two RelativeLayout rules, for the ad SDK to fill. */
	protected void addAdView(RelativeLayout layout, int verb1, int verb2, int viewId) {
		FrameLayout adView = new FrameLayout(_context);
		adView.setId(viewId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(verb1);
		params.addRule(verb2);
		layout.addView(adView, params);
	}
}
