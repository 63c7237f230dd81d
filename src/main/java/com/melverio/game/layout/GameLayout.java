/*
 * Fills a RelativeLayout for the game screen: a GL2DView built on the _context inherited from
 * LayoutFactory fills the whole layout, then addAdView is called with the horizontal-centre and
 * parent-bottom rules.
 */
package com.melverio.game.layout;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melverio.defender2.AppConfig;
import com.melverio.game.opengl.GL2DView;
import com.welmerel.logicbox.R;

public class GameLayout extends LayoutFactory {

	public GameLayout(Activity activity) {
		super(activity);
	}

	@Override
	public void fillup(RelativeLayout layout) {
		GL2DView gl2d = new GL2DView(_context);

		gl2d.setId(AppConfig.getResId(R.drawable.bg_progressbar));

		// Added first, so views added to the layout later draw above it.
		layout.addView(gl2d, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		addAdView(layout, RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.ALIGN_PARENT_BOTTOM,
				AppConfig.getResId(R.drawable.bg_package1_outside));
	}

}
