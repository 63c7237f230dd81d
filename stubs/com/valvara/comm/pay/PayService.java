package com.valvara.comm.pay;

import android.app.Activity;

import com.valvara.comm.api.AppLog;

/**
 * Stand-in for the payment service behind GameSDK.Buy. No payment can be made here: it answers
 * unpaid. Only a test's own call to answerPaidForTest makes it answer paid.
 */
public class PayService {

	private static boolean answerPaid;

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static boolean pay(Activity activity, String orderNo, int price, String goodsName) {
		AppLog.i("支付服务(替身) " + orderNo + " " + goodsName + " " + price + "分: " + (answerPaid ? "已支付" : "未支付"));
		return answerPaid;
	}
}
