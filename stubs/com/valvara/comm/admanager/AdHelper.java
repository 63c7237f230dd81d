package com.valvara.comm.admanager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.ViewGroup;

import com.valvara.comm.api.AppLog;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ad SDKs (splash, banner, interstitial, rewarded video): it shows no ad. A
 * rewarded video counts as watched, so the reward code runs: the handler gets what 5, arg1 the
 * kind asked for, arg2 1.
 */
public class AdHelper {

	/** The ad networks in use; a splash is picked among as many splash activities. */
	public static List<String> adControls = Arrays.asList("gdt", "kuaishou");

	public static void onCreate(Application application) {
		AppLog.i("广告(替身) 初始化");
	}

	public AdHelper(String mainClass, boolean splash, boolean nativeAd, boolean banner, boolean inter, boolean video) {
		AppLog.i("广告(替身) " + mainClass);
	}

	public void showInter(Activity activity, boolean a, boolean b) {
		AppLog.i("广告(替身) 插屏");
	}

	public void showBanner(Activity activity, ViewGroup container, boolean a, int[] sizes, boolean b) {
		AppLog.i("广告(替身) 横幅");
	}

	public void closeBanner() {
		AppLog.i("广告(替身) 关闭横幅");
	}

	public void showReward(Activity activity, Handler handler, int type, boolean a, boolean b, boolean c) {
		AppLog.i("广告(替身) 激励视频 " + type);
		handler.obtainMessage(5, type, 1).sendToTarget();
	}
}
