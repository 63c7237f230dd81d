/*
 * Launches one of several bundled games through a randomly chosen splash activity. The chosen
 * game's entry activity, icon and label travel with the launch as intent extras. A single method
 * builds the intent, and the type code picks the target.
 */
package com.valvara.comm.api;

import android.app.Activity;
import android.content.Intent;

import com.melvotec.fortconquere.GameActivity;
import com.welmerel.logicbox.R;
import com.valvara.comm.admanager.AdHelper;
import com.valvara.comm.utils.UtilsApplication;

public class ClickMoreGame {
	
	/**
	 * Type codes 2, 3, 4 and 5 each fill the extras and start the activity. Any other value is
	 * only logged, and nothing is launched.
	 */
	public void startGame(Activity context,int type){
		AppLog.i("点击游戏"+type);

		// pick a random splash activity to launch the game through
		Class<?> cls = com.valvara.comm.utils.Utils.getActivitiesClass(context, UtilsApplication.SplashClasses[(int)(Math.random()*AdHelper.adControls.size())], null);
		Intent intent = new Intent(context, cls);
		// Every case sets the same extra keys: mainClass, iconResID and lableResID. The receiving
		// activity can therefore read them the same way whichever game was picked.
		intent.putExtra("isLaunch", true);
		switch (type) {
			case 2:
				intent.putExtra("mainClass", LoadingActivity.class.getName());
				intent.putExtra("iconResID", R.drawable.xxlzcwlm_icon);
				intent.putExtra("lableResID", com.worldgame.dreampet.R.string.xxlzcwlm_app_name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 5:
				intent.putExtra("mainClass", IdleLoadingActivity.class.getName());
				intent.putExtra("iconResID", R.drawable.idle_icon);
				intent.putExtra("lableResID", R.string.idle_name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 3:
				intent.putExtra("mainClass", com.melverio.defender2.GameActivity.class.getName());
				intent.putExtra("iconResID", R.drawable.swz2_icon);
				intent.putExtra("lableResID", R.string.swz2_app_name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 4:
				intent.putExtra("mainClass", GameActivity.class.getName());
				intent.putExtra("iconResID", R.drawable.gzcb_icon);
				intent.putExtra("lableResID", R.string.gzcb_app_name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;

			default:
				break;
		}
	}
	
}
