package com.worldgame.dreampet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the downloaded game, whose code is not here: it shows the game's name.
 */
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(R.string.xxlzcwlm_app_name);
		setContentView(name);
	}
}
