package com.melverio.defender2;

import android.app.Activity;

import com.valvara.comm.api.Shouweizhe2Api;

/**
 * The game's ads, handed on to Shouweizhe2Api's methods of the same names. The api is fetched at
 * each call, because it is made anew after each onDestroy.
 */
public class AdController {

	public static final AdController INSTANCE = new AdController();

	public static void showAd(int kind) {
		Shouweizhe2Api.showAd(kind);
	}

	public static void hideAd() {
		Shouweizhe2Api.hideAd();
	}

	public static void initAd(Activity activity) {
		Shouweizhe2Api.initAd(activity);
	}

	public void showInterstitial() {
		Shouweizhe2Api.getAppConfig().showInterstitial();
	}

	public void loadInterstitial(Activity activity) {
		Shouweizhe2Api.getAppConfig().loadInterstitial(activity);
	}

	public void stoplInterstitial() {
		Shouweizhe2Api.getAppConfig().stoplInterstitial();
	}
}
