package com.valvara.comm.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.valvara.comm.pay.PayService;
import com.valvara.comm.utils.PreferencesUtil;
import com.welmerel.logicbox.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Purchases and exit for the box (with its Egret runtime) and the games (runtime null). Each order
 * is kept in MyDBHelper's t_order: state 0 when asked, then 1 paid or 2 unpaid. A paid product sets
 * the flag productId + mainClass that the games read.
 */
public class GameSDK {

	public static final int ORDER_NEW = 0;
	public static final int ORDER_PAID = 1;
	public static final int ORDER_UNPAID = 2;

	private final Activity activity;
	private MyDBHelper myDBHelper;

	public GameSDK(Activity activity, EgretNativeAndroid nativeAndroid) {
		this.activity = activity;
	}

	public void onCreate(boolean isBox) {
		AppLog.d("GameSDK onCreate isBox=" + isBox);
		myDBHelper = new MyDBHelper(activity);
	}

	public void onPause() {
		AppLog.d("GameSDK onPause");
	}

	public void onResume() {
		AppLog.d("GameSDK onResume");
	}

	public void onDestroy() {
		AppLog.d("GameSDK onDestroy");
		myDBHelper.close();
	}

	/** price in fen. */
	public void Buy(int price, String goodsName, String productId, String mainClass) {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		String orderNo = productId + "_" + System.currentTimeMillis();
		AppLog.i("下单 " + orderNo + " " + goodsName + " " + price);
		myDBHelper.insertData(orderNo, time, String.valueOf(price), goodsName, ORDER_NEW, productId, 0);
		boolean paid = PayService.pay(activity, orderNo, price, goodsName);
		myDBHelper.updateData(orderNo, paid ? ORDER_PAID : ORDER_UNPAID);
		if (paid) {
			PreferencesUtil.putBoolean(activity, productId + mainClass, true);
			Utils.showToast(activity, "购买成功：" + goodsName);
		} else {
			Utils.showToast(activity, "支付未完成：" + goodsName);
		}
	}

	/** Asks before leaving: OK and close keep playing, cancel ends the activity. */
	public void Exit() {
		final AlertDialog exitDialog = new AlertDialog.Builder(activity, com.valvara.comm.R.style.BaseDialogStyle).create();
		View exitView = View.inflate(activity, R.layout.zsy_base_dialog_exit, null);
		exitDialog.setView(exitView);
		exitDialog.setCancelable(false);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.show();
		exitDialog.getWindow().setLayout(Utils.dp2px(activity, 276), Utils.dp2px(activity, 158));
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();
				if (v.getId() == R.id.zsy_base_dialog_cancle) {
					activity.finish();
				}
			}
		};
		exitView.findViewById(R.id.iv_close).setOnClickListener(close);
		exitView.findViewById(R.id.zsy_base_dialog_ok).setOnClickListener(close);
		exitView.findViewById(R.id.zsy_base_dialog_cancle).setOnClickListener(close);
	}
}
