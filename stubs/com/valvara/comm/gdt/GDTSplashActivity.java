package com.valvara.comm.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvara.comm.utils.Utils;
import com.valvara.comm.utils.UtilsApplication;

/**
 * Stand-in for an ad network's splash screen: it shows no ad. It opens the class named by the
 * mainClass extra, else the box's main Activity, and finishes.
 */
public class GDTSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mainClass = getIntent().getStringExtra("mainClass");
		Class<?> cls = mainClass == null ? UtilsApplication.mainActivity
				: Utils.getActivitiesClass(this, mainClass, UtilsApplication.mainActivity);
		startActivity(new Intent(this, cls));
		finish();
	}
}
