/*
 * Runs the box's MainActivity through Start with printing off, and plays the web page's side by
 * sending messages through the EgretNativeAndroid object, which records its replies as strings in
 * its calls list. Tests check those replies, popups, toasts, dialogs, the orders stored in
 * MyDBHelper and the Activities each message starts. send is the one path for messages: it clears
 * calls, waits and drains the main looper after each message, and returns a copy. Because it
 * returns a copy, a test can keep reading one batch while later sends clear the list.
 */
package com.welmerel.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvara.comm.api.GameSDK;
import com.valvara.comm.api.MyDBHelper;
import com.valvara.comm.api.MyOrder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;
    private EgretNativeAndroid egret;

    /** Starts the program as its launcher does, with the manifest's permissions granted. */
    @Before
    public void setUp() throws Exception {
        // launch(null) opens the splash without a mainClass extra, and the cast expects that path
        // to end at MainActivity; egret is the last EgretNativeAndroid created.
        Start app = new Start();
        app.print = false;
        app.launch(null);
        main = (MainActivity) app.activity;
        egret = EgretNativeAndroid.last;
    }

    private List<String> send(String... messages) throws Exception {
        egret.calls.clear();
        for (String message : messages) {
            egret.sendFromPage("sendToNative", message);
            // The pause gives work started by the message time to post its replies, which
            // idleMainLooper then runs.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        }
        return new ArrayList<>(egret.calls);
    }

    @Test
    public void pageRequestsGetTheirReplies() throws Exception {
        List<String> replies = send("getdeviceinfo", "getsdklogininfo", "check_text你好", "clickRank", "gonglue1", "costm1", "costm0");
        // The first two replies are matched only by their prefixes, since the rest of them is not
        // fixed here.
        assertTrue(replies.get(0).startsWith("Player:getdeviceinfoappid=5&channel=&pck=com.welmerel.logicbox&vcode=1&"));
        assertTrue(replies.get(1).startsWith("Player:getsdklogininfoopenid="));
        // The next five replies are expected in exactly this order.
        assertEquals(Arrays.asList("CheckText:green", "Game:openRank", "Game:costm1", "Game:openGonglue", "Game:openMarket"),
                replies.subList(2, 7));
    }

    @Test
    public void menuSendsItsStateAndOpensTheDailyPopupOnceWhenTodayIsUnsigned() throws Exception {
        List<String> replies = send("enter_sceneMenu;1500");
        assertEquals("Menu:shiming1", replies.get(0));
        assertEquals("Menu:vip0", replies.get(1));
        assertEquals("Menu:tooMany0", replies.get(2));
        assertTrue(replies.get(3).startsWith("Menu:gamesGroupIcon[\"resource/logicalbox/assets/ui/menu/menu_game0.png\","));
        // Entering the menu with today unsigned is expected to show the daily popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.daily_close).performClick();
        // Leaving and entering again must not open a second popup: the latest popup is still the
        // one closed above.
        send("leave_sceneMenu", "enter_sceneMenu;1500");
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        replies = send("enter_sceneGame;100");
        assertEquals(Arrays.asList("Game:showRank1", "Game:free1", "Game:jiaobiao1"), replies.subList(0, 3));
        assertTrue(replies.get(3).startsWith("Game:mcon[{\"id\":1,"));
    }

    @Test
    public void payRecordsAnUnpaidOrder() throws Exception {
        send("pay_sdk2");
        // The order is expected among the unpaid ones, with that name and the price string 1000,
        // and a toast reports the payment as unfinished.
        ArrayList<MyOrder> orders = new MyDBHelper(main).queryOrder(GameSDK.ORDER_UNPAID);
        assertEquals("10送5钻石", orders.get(0).goodsName);
        assertEquals("1000", orders.get(0).price);
        assertEquals("支付未完成：10送5钻石", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachGameOpensThroughASplash() throws Exception {
        String[] games = {"com.valvara.comm.api.LoadingActivity", "com.melverio.defender2.GameActivity",
                "com.melvotec.fortconquere.GameActivity", "com.valvara.comm.api.IdleLoadingActivity"};
        for (int i = 0; i < games.length; i++) {
            // clickGame2 to clickGame5 must each start a SplashActivity whose mainClass extra
            // names the matching entry of games, and clickGame1 must start nothing.
            send("clickGame" + (i + 2));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertTrue(intent.getComponent().getClassName().endsWith("SplashActivity"));
            assertEquals(games[i], intent.getStringExtra("mainClass"));
        }
        send("clickGame1");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickedImageReturnsAsBase64Jpeg() throws Exception {
        send("selectimg");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick sends nothing to the page.
        main.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertTrue(egret.calls.isEmpty());

        // A 40×30 PNG is written to a temporary file and returned as the pick; the reply must be
        // FeedBack: followed by Base64 that decodes into a bitmap.
        File png = tmp.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String reply = egret.calls.get(0);
        assertTrue(reply.startsWith("FeedBack:"));
        byte[] jpeg = Base64.decode(reply.substring("FeedBack:".length()), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    public void feedbackOpensTheMarketAppOnlyWhenInstalled() throws Exception {
        send("fankui");
        assertEquals("您需要通过“九游”才能打开，请安装“九游”后重试", ShadowToast.getTextOfLatestToast());
        PackageInfo market = new PackageInfo();
        market.packageName = "cn.ninegame.gamemanager";
        shadowOf(main.getPackageManager()).installPackage(market);
        send("fankui");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.ninegame.gamemanager", intent.getPackage());
        assertEquals("market://details?id=com.welmerel.logicbox", intent.getDataString());
    }

    @Test
    public void backAsksToExitOnlyOnTheMenu() throws Exception {
        // In the game scene, Back is expected to open no dialog.
        send("enter_sceneGame;100");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowDialog.getLatestDialog());
        send("enter_sceneMenu;1500");
        // The daily popup that entering the menu opens is dismissed first; Back then opens the
        // exit dialog, and its zsy_base_dialog_cancle view is expected to finish the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.zsy_base_dialog_cancle).performClick();
        assertTrue(main.isFinishing());
    }
}
