/*
 * Connects a game activity to an SDK object, an ad helper and the shop, VIP and exit dialogs,
 * through a lazily created singleton. onCreate stores the activity and builds the SDK and ad
 * helper, and most other methods rely on that having run; onDestroy clears the singleton so the
 * next getInstance builds a fresh one. Ad requests go through a Handler: message 1 shows an
 * interstitial, message 2 a reward ad with arg1 choosing coins (0) or crystals (1), and message 5
 * grants that reward. Paid items go through miGameSDK.Buy with parallel ProductIDManager arrays,
 * and pay credits the bought amount. Many lifecycle hooks only log.
 */
package com.valvara.comm.api;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.units.Player;
import com.valvara.comm.R;
import com.valvara.comm.admanager.AdHelper;
import com.valvara.comm.utils.PreferencesUtil;

public class GzcbApi implements View.OnClickListener{
	public static final String mainClass = "com.melvotec.fortconquere.GameActivity";

	/**
	 * Shared instance: null until the first getInstance call, and set back to null by onDestroy.
	 */
	private static GzcbApi api;

	/**
	 * Set only by onCreate. Dialogs, sounds and the Handler all use it, and Handler cases 1 and 2
	 * skip their work while it or adHelper is null.
	 */
	private GameActivity activity;

	private GameSDK miGameSDK;
	public static GzcbApi getInstance() {
		if (api != null) {
			return api;
		} else {
			api = new GzcbApi();
			return api;
		}
	}
	/**
	 * Counts startGame calls and is only ever incremented.
	 */
	private int startGameTimes=0;
	private AdHelper adHelper;
	
	/**
	 * Must run before any method that uses activity, miGameSDK or adHelper.
	 */
	public void onCreate(GameActivity context) {
		AppLog.d("onCreate");
		activity = context;

		miGameSDK = new GameSDK(activity, null);
		miGameSDK.onCreate(false);
		adHelper = new AdHelper(mainClass, false, false, false, true, true);
	}
	/**
	 * Dropping the singleton means a later getInstance returns a new object without activity, SDK
	 * or ad helper until onCreate runs again.
	 */
	public void onDestroy() {
		AppLog.d("onDestroy");
		miGameSDK.onDestroy();
		api = null;
	}
	public void onPause() {
		AppLog.d("onPause");
		miGameSDK.onPause();
	}
	public void onResume() {
		AppLog.d("onResume");
		miGameSDK.onResume();
	}
	public void onStart() {
		AppLog.d("onStart");
	}
	public void onStop() {
		AppLog.d("onStop");
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.i("onActivityResult requestCode=" + requestCode);

	}
	public void myOrder() {
		AppLog.d("myOrder");
	}
	public void rewardVideo(int type) {
		AppLog.d("rewardVideo");
	}
	public void CheckAndHideAD() {
		AppLog.d("CheckAndHideAD");
	}
	public void CheckAndShowAD() {
		AppLog.d("CheckAndShowAD");
	}


	/**
	 * Compares the current scene's class name. On the status scene it offers the VIP dialog unless
	 * VIP is already recorded, and on the game scene it does nothing. The counter goes up on every
	 * call either way.
	 */
	public void startGame() {
		if (GameActivity.sCurrentScene.getClass().getName().equals(
				"com.melvotec.fortconquere.scenes.GameScene")) {

		} else if (GameActivity.sCurrentScene.getClass().getName()
				.equals("com.melvotec.fortconquere.scenes.StatusScene")) {
			// The preference key is "vip" followed by mainClass, giving
			// "vipcom.melvotec.fortconquere.GameActivity".
			if (!PreferencesUtil.getBoolean(activity, "vip" + mainClass,false)) {//未购买VIP
				showVipGiftDialog();
			}
		}
		startGameTimes++;
	}

	public void createAds() {
		AppLog.d("createAds");
	}
	public void onLoadComplete() {
		AppLog.d("onLoadComplete");
	}
	public void onLoadResources() {
		AppLog.d("onLoadResources");
	}
	public void onLoadScene() {
		AppLog.d("onLoadScene");
	}
	public void openMoreGameInterval() {
		AppLog.d("openMoreGameInterval");
		// Posts message 1 rather than calling adHelper directly, so the interstitial is shown on
		// the Handler's thread.
		mHandler.sendEmptyMessage(1);
	}
	
	public void openMoreGameScreen() {
		AppLog.d("openMoreGameScreen");
	}
	public void setADLeftBottom() {
		AppLog.d("setADLeftBottom");
	}
	public void startInitThread() {
		AppLog.d("startInitThread");
	}
	public void storeBuyCoin(String productID, String ucCustomInfo) {
		AppLog.d("storeBuyCoin:" + productID + ";" + ucCustomInfo);
	}
	/**
	 * Always returns 0 after logging, whatever the id.
	 */
	public static int getInt(int id){
		AppLog.d("getInt:" + id);
		return 0;
	}
	/**
	 * Always returns an empty string; the args are ignored.
	 */
	public static String getString(int id,Object... args) {
		AppLog.d("getString:" + id);
		return "";
	}
	public void openSetting() {
	}

	/**
	 * Indexes 1–4 add 500, 10000, 40000 or 240000 coins, and 5–8 add 2, 50, 200 or 1200 crystals.
	 * Any other index grants nothing and plays no sound.
	 */
	public void pay(int index){
	    switch (index) {
		case 1:
			Player.changeCoins(500);
			paySuccess();
			break;
		case 2:
			Player.changeCoins(10000);
			paySuccess();
			break;
		case 3:
			Player.changeCoins(40000);
			paySuccess();
			break;
		case 4:
			Player.changeCoins(240000);
			paySuccess();
			break;
		case 5:
			Player.changeCrystals(2);
			paySuccess();
			break;
		case 6:
			Player.changeCrystals(50);
			paySuccess();
			break;
		case 7:
			Player.changeCrystals(200);
			paySuccess();
			break;
		case 8:
			Player.changeCrystals(1200);
			paySuccess();
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the coin sound from the app assets. Any failure, such as a missing asset, is printed
	 * and swallowed, and the caller has already credited the reward by then.
	 */
	private void paySuccess() {
		try {
			AssetFileDescriptor afd = AppContext.getActivity().getAssets().openFd("mfx/6coin.ogg");
			MediaPlayer p = new MediaPlayer();
			p.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			afd.close();
			p.prepare(); 
			p.start();
			// The player releases itself when playback ends, since no reference to it is kept.
			p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the market URI from Utils. Any Throwable, such as there being no activity to handle
	 * the intent, is printed instead of propagating.
	 */
	public void openRateScreen() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(Utils.getMarketUri(activity)));
			activity.startActivity(intent);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Time of the last VIP toast, read and written only inside the UI-thread runnable.
	 */
	private long showTime=0L;

	public void showVipDialog() {
		Utils.loadAndPlaySound(activity, "mfx/3button.ogg");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Throttles the toast to once per 2000 ms. With showTime at t, a call at t+1500 is
				// skipped and one at t+2100 shows the toast and resets showTime.
				if (System.currentTimeMillis()-showTime>2000) {
					Toast.makeText(activity, "尊享VIP特权，免广告打搅", Toast.LENGTH_SHORT).show();
					showTime=System.currentTimeMillis();
				}
			}
		});
	}

	/**
	 * Checks the VIP preference again on the UI thread. If VIP is recorded it shows a toast;
	 * otherwise it opens a non-cancellable 400×267 dp offer dialog whose buy button purchases
	 * product index 9.
	 */
	public void showVipGiftDialog() {
		Utils.loadAndPlaySound(activity, "mfx/3button.ogg");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (PreferencesUtil.getBoolean(activity, "vip" + mainClass,false)) {//已购买VIP
					Toast.makeText(activity, "您已经购买过VIP产品，不能再次购买", Toast.LENGTH_SHORT).show();
				}else {
					final AlertDialog dialog = new AlertDialog.Builder(
							activity,R.style.BaseDialogStyle).create();
					View view = View.inflate(activity, com.welmerel.logicbox.R.layout.zsy_base_dialog_gzcb_vip, null);
				dialog.setView(view);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The window size is set after show so that the dialog's own layout does not
				// replace it when the window attaches.
				dialog.getWindow().setLayout(Utils.dp2px(activity, 400), Utils.dp2px(activity, 267));
				ImageView ivClose= (ImageView) view.findViewById(com.welmerel.logicbox.R.id.iv_close);
				ImageView ivOk= (ImageView) view.findViewById(com.welmerel.logicbox.R.id.iv_buy);
				ivOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						// The prices, names and productIds arrays are indexed in parallel, so the
						// same index must be used for all three.
						miGameSDK.Buy(ProductIDManager.gzcb_prices[9], ProductIDManager.gzcb_names[9], ProductIDManager.gzcb_productIds[9], mainClass);
					}
				});
				ivClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.loadAndPlaySound(activity, "mfx/dlg_ok.ogg");
						dialog.cancel();
					}
				});
				
				}
			}
		});
	}

	/**
	 * Requests a reward ad with arg1 1, which Handler case 5 later turns into one crystal.
	 */
	public void showmFreeCryctal() {
		Utils.loadAndPlaySound(activity, "mfx/3button.ogg");
		Message message = new Message();
		message.what = 2;
		message.arg1 = 1;
		mHandler.sendMessage(message);
	}

	/**
	 * Requests a reward ad with arg1 0, which Handler case 5 later turns into 200 coins.
	 */
	public void showFreeCoin() {
		Utils.loadAndPlaySound(activity, "mfx/3button.ogg");
		Message message = new Message();
		message.what = 2;
		message.arg1 = 0;
		mHandler.sendMessage(message);
	}

	public void showShop() {
		showShopDialog();
	}

	public void onKeyDown(int keyCode, KeyEvent event){
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this object.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adHelper!=null&&activity!=null) {
					adHelper.showInter(activity, true, false);
				}
				break;
			
			case 2:
				if (adHelper!=null&&activity!=null) {
					// Passes this Handler to the ad helper. Case 5 is the only branch that grants
					// the reward: arg2 1 means granted, arg1 0 gives 200 coins and arg1 1 gives
					// one crystal.
					adHelper.showReward(activity, this, msg.arg1, true, false, true);
				}
				break;
			case 5:
				if (msg.arg2==1) {
					Utils.loadAndPlaySound(activity, "mfx/6coin.ogg");
					if (msg.arg1==0) {
						Player.changeCoins(200);
					}else if (msg.arg1==1) {
						Player.changeCrystals(1);
					}
				}
				break;
			}
		}
	};

	/**
	 * Replaced on each showShopDialog call and kept so onClick can dismiss the shop after a
	 * choice.
	 */
	AlertDialog shopDialog;
	public void showShopDialog() {
		AppLog.d("showShopDialog");

		// Returns silently when onCreate has not run.
		if (activity==null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.loadAndPlaySound(activity, "mfx/3button.ogg");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.BaseDialogStyle);
				// Builds a non-cancellable 498×248 dp dialog and registers this object as the
				// listener for all ten item buttons.
				shopDialog = builder.create();
				View view = View.inflate(activity, com.welmerel.logicbox.R.layout.zsy_base_dialog_gzcb_shop, null);
				shopDialog.setView(view);
				shopDialog.setCancelable(false);
				shopDialog.setCanceledOnTouchOutside(false);
				shopDialog.show();
				shopDialog.getWindow().setLayout(Utils.dp2px(activity, 498), Utils.dp2px(activity, 248));
				ImageView ivClose = (ImageView) view.findViewById(com.welmerel.logicbox.R.id.iv_close);
				view.findViewById(com.welmerel.logicbox.R.id.stone_0).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.stone_1).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.stone_2).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.stone_3).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.stone_4).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.coin_0).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.coin_1).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.coin_2).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.coin_3).setOnClickListener(GzcbApi.this);
				view.findViewById(com.welmerel.logicbox.R.id.coin_4).setOnClickListener(GzcbApi.this);
				ivClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.loadAndPlaySound(activity, "mfx/dlg_cancel.ogg");
						shopDialog.dismiss();
						
					}
				});
				
			}
		});
	}

	/**
	 * Unlike the other dialogs it does not switch to the UI thread, so it must be called on it.
	 * The ok and close buttons just cancel; the cancle button also finishes the activity.
	 */
	public void showExitDialog() {
		AppLog.d("showExitDialog");
		final AlertDialog dialog = new AlertDialog.Builder(
				activity,R.style.BaseDialogStyle).create();
		View view = View.inflate(activity, com.welmerel.logicbox.R.layout.zsy_base_dialog_exit, null);
		dialog.setView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setLayout(Utils.dp2px(activity, 276), Utils.dp2px(activity, 158));
		ImageView ivClose= (ImageView) view.findViewById(com.welmerel.logicbox.R.id.iv_close);
		ImageView ivOk= (ImageView) view.findViewById(com.welmerel.logicbox.R.id.zsy_base_dialog_ok);
		ImageView ivCancle= (ImageView) view.findViewById(com.welmerel.logicbox.R.id.zsy_base_dialog_cancle);
		ivOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ivCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				activity.finish();
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Shared handler for the shop buttons. coin_0 and stone_0 request a free reward ad; coin_1 to
	 * coin_4 buy indexes 5 to 8, and stone_1 to stone_4 buy indexes 1 to 4.
	 */
	@Override
	public void onClick(View v) {
		Utils.loadAndPlaySound(activity, "mfx/dlg_ok.ogg");
		// A message is built on every click but sent only for the two free (_0) buttons.
		Message message = new Message();
		message.what = 2;
		switch (v.getId()) {
		case com.welmerel.logicbox.R.id.coin_0:
			message.arg1 = 0;
			mHandler.sendMessage(message);
			if(shopDialog!=null) shopDialog.dismiss();
			break;
		case com.welmerel.logicbox.R.id.coin_1:
			// The shop is dismissed before Buy, so the purchase flow does not open on top of it.
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[5], ProductIDManager.gzcb_names[5], ProductIDManager.gzcb_productIds[5], mainClass);
			break;
		case com.welmerel.logicbox.R.id.coin_2:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[6], ProductIDManager.gzcb_names[6], ProductIDManager.gzcb_productIds[6], mainClass);
			break;
		case com.welmerel.logicbox.R.id.coin_3:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[7], ProductIDManager.gzcb_names[7], ProductIDManager.gzcb_productIds[7], mainClass);
			break;
		case com.welmerel.logicbox.R.id.coin_4:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[8], ProductIDManager.gzcb_names[8], ProductIDManager.gzcb_productIds[8], mainClass);
			break;
		case com.welmerel.logicbox.R.id.stone_0:
			message.arg1 = 1;
			mHandler.sendMessage(message);
			if(shopDialog!=null) shopDialog.dismiss();
			break;
		case com.welmerel.logicbox.R.id.stone_1:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[1], ProductIDManager.gzcb_names[1], ProductIDManager.gzcb_productIds[1], mainClass);
			break;
		case com.welmerel.logicbox.R.id.stone_2:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[2], ProductIDManager.gzcb_names[2], ProductIDManager.gzcb_productIds[2], mainClass);
			break;
		case com.welmerel.logicbox.R.id.stone_3:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[3], ProductIDManager.gzcb_names[3], ProductIDManager.gzcb_productIds[3], mainClass);
			break;
		case com.welmerel.logicbox.R.id.stone_4:
			if(shopDialog!=null) shopDialog.dismiss();
			miGameSDK.Buy(ProductIDManager.gzcb_prices[4], ProductIDManager.gzcb_names[4], ProductIDManager.gzcb_productIds[4], mainClass);
			break;
		}
	}
}
