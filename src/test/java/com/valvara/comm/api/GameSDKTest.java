package com.valvara.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvara.comm.pay.PayService;
import com.valvara.comm.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    @After
    public void tearDown() {
        PayService.answerPaidForTest(false);
    }

    @Test
    public void buyAnswersUnpaidAndRecordsTheOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK sdk = new GameSDK(activity, null);
        sdk.onCreate(false);
        sdk.Buy(800, "VIP尊享", "swz2_vip", "Game");

        ArrayList<MyOrder> orders = new MyDBHelper(activity).queryOrder(GameSDK.ORDER_UNPAID);
        assertEquals(1, orders.size());
        assertEquals("VIP尊享", orders.get(0).goodsName);
        assertEquals("800", orders.get(0).price);
        assertFalse(PreferencesUtil.getBoolean(activity, "swz2_vipGame", false));
        assertEquals("支付未完成：VIP尊享", ShadowToast.getTextOfLatestToast());

        PayService.answerPaidForTest(true);
        sdk.Buy(800, "VIP尊享", "swz2_vip", "Game");
        assertEquals(1, new MyDBHelper(activity).queryOrder(GameSDK.ORDER_PAID).size());
        assertTrue(PreferencesUtil.getBoolean(activity, "swz2_vipGame", false));
    }
}
