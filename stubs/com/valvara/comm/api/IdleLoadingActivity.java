package com.valvara.comm.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welmerel.logicbox.R;

/**
 * Stand-in for the idle game, whose code is not here: it shows the game's name.
 */
public class IdleLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(R.string.idle_name);
		setContentView(name);
	}
}
