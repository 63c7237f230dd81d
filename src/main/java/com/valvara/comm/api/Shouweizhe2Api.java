/*
 * Keeps one shared instance that the game activity drives through its lifecycle hooks, and routes
 * purchases, ad requests, an exit prompt, gift-bag and VIP offers and a seven-day sign-in
 * calendar. onCreate stores the activity in a static field and builds miGameSDK and adHelper, so
 * it has to run before the hooks and dialogs that use them. Click listeners and a background
 * thread hand their work to mHandler: message 1 shows an interstitial, 2 a reward ad, 5 grants
 * gold or a magic stone, and 100 opens the sign-in dialog once the network time is known. Purchase
 * flags and sign-in state are read from PreferencesUtil under keys ending in mainClass, and every
 * reward updates Param and Save together. onDestroy clears the static fields, so the next
 * getAppConfig call builds a fresh instance.
 */
package com.valvara.comm.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melverio.defender2.Game;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.welmerel.logicbox.R;
import com.valvara.comm.admanager.AdHelper;
import com.valvara.comm.utils.PreferencesUtil;

import java.util.ArrayList;

/**
 * Implements OnClickListener so the ten item buttons in the shop dialog can all share one onClick,
 * which tells them apart by view id.
 */
public class Shouweizhe2Api implements OnClickListener {
    /**
     * Single instance handed out by getAppConfig; onDestroy sets it to null so a later call
     * creates a new one with a new handler.
     */
    private static Shouweizhe2Api api;
    /**
     * Static, so the anonymous listeners and the handler reach it without holding the instance; it
     * is null before onCreate and after onDestroy, which the dialog methods and handler cases test
     * for.
     */
    private static GameActivity activity;
    /**
     * Appended to every PreferencesUtil key this class uses and passed with each purchase request,
     * so the stored flags and sign-in days for this game never share keys with other entries.
     */
    public static final String mainClass = "com.melverio.defender2.GameActivity";
    private AdHelper adHelper;
    private GameSDK miGameSDK;
    /**
     * Server time in milliseconds, written by the thread started in sign() and read after message
     * 100 arrives; a value of 0 or less is taken to mean the lookup failed.
     */
    private long netMs;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread building this object,
     * so the first getAppConfig call must happen on a thread with a Looper (normally the main
     * thread) for these cases to run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Drops the message when onCreate has not run yet or onDestroy has already
                    // cleared the activity.
                    if ((adHelper == null) || (activity == null)) {
                        return;
                    }
                    adHelper.showInter(activity, true, false);
                    break;
                case 2:
                    if ((adHelper == null) || (activity == null)) {
                        return;
                    }
                    // arg1 carries the item code set in onClick (1 for the stone button, 0 for the
                    // coin button), the same codes that case 5 reads when granting.
                    adHelper.showReward(activity, this, msg.arg1, true, false, true);
                    break;
                case 100:
                    // netMs was set by the worker in sign() before it posted this message, so this
                    // read sees the lookup result.
                    if (netMs <= 0) {
                        Toast.makeText(activity, "请求签到数据失败，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                    } else {
                        showSignDialog();
                    }
                    break;
                case 5:
                    // Nothing is granted unless arg2 is 1. With arg1 0 the player gets 500 gold;
                    // with arg1 1, one magic stone; any other arg1 plays the coin sound but grants
                    // nothing.
                    if (msg.arg2 == 1) {
                        Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                        if (msg.arg1 == 0) {
                            Param.gold += 500;
                            // Param holds the in-memory count and Save the stored one; both are
                            // raised by the same amount so they stay in step.
                            Save.saveData("gold", Save.loadData("gold") + 500);
                        } else if (msg.arg1 == 1) {
                            Param.stone++;
                            Save.saveData("magicStone", Save.loadData("magicStone") + 1);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Scene ids recorded by onKeyDown and compared by isExit; both start at 0.
     */
    private int CurrentScene;
    private int TargetScene;

    /**
     * Lazy creation with no locking, so the instance and its handler are made on whichever thread
     * calls first.
     */
    public static Shouweizhe2Api getAppConfig() {
        if (api != null) {
            return api;
        }
        api = new Shouweizhe2Api();
        return api;
    }

    public void resetGame() {
        AppLog.d("resetGame");
    }

    /**
     * The activity is stored before the SDK and ad helper are built, and the handler cases and
     * dialogs depend on all three.
     */
    public void onCreate(GameActivity gameActivity) {
        AppLog.d("onCreate");
        activity = gameActivity;
        miGameSDK = new GameSDK(gameActivity, null);
        miGameSDK.onCreate(false);
        adHelper = new AdHelper(mainClass, false, false, false, true, true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.i("onActivityResult requestCode=" + requestCode);
    }

    /**
     * After this, activity and api are null and isfrist is reset, so the next showAd call is again
     * treated as the first.
     */
    public void onDestroy() {
        AppLog.d("onDestroy");
        miGameSDK.onDestroy();
        isfrist = false;
        activity = null;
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

    /**
     * item is either "shop" or a decimal number; Integer.parseInt throws NumberFormatException on
     * any other text. Numbers outside 1..8 and 20..22 are ignored.
     */
    public void buyItem(String item) {
        // A shop request opens the item dialog; numbers 1 to 8 index straight into the price, name
        // and id arrays, so those arrays need at least nine entries.
        AppLog.d("buyItem:" + item);
        if (item.equals("shop")) {
            Game.sound.playSound(Sounds.BUTTON_CLICK);
            showShopDialog();
        } else {
            int num = Integer.parseInt(item);
            if ((1 <= num) && (num <= 8)) {
                miGameSDK.Buy(ProductIDManager.swz2_prices[num], ProductIDManager.swz2_names[num], ProductIDManager.swz2_productIds[num], mainClass);
            } else if (num == 20) {
                // Passing true here does not change what showVIPDialog shows; that method never
                // reads its flag.
                showVIPDialog(true);
            } else if (num == 21) {
                // false means closing this gift bag does not chain on to the next offer, unlike a
                // call with true.
                showJuHuiGiftBag(false);
            } else if (num == 22) {
                showChaoZhiGiftBag(false);
            }
        }
    }

    /**
     * Only records the scenes; isExit later decides from them whether to show the exit prompt.
     */
    public void onKeyDown(int CurrentScene, int TargetScene) {
        AppLog.d("onKeyDown");
        this.CurrentScene = CurrentScene;
        this.TargetScene = TargetScene;
    }

    public static void hideAd() {
        AppLog.d("hideAd");
    }

    /**
     * Set on the first showAd call and cleared by onDestroy.
     */
    private static boolean isfrist = false;

    public static void initAd(Activity activity) {
        AppLog.d("initAd");
    }

    /**
     * The first call after start or onDestroy only flips isfrist to true and does nothing else.
     */
    public static void showAd(int isDead) {
        AppLog.d("showAd");
        if (!isfrist) {
            isfrist = !isfrist;
        } else if ((Game.CurrentScene == 1) && (Game.TargetScene == 1) && (Game._mainGame._isGameOver)) {
        }
    }

    public void loadInterstitial(Activity activity) {
        AppLog.d("loadInterstitial");
    }

    public void showAdInMore(Activity activity, LinearLayout viewLayout) {
        AppLog.d("showAdInMore");
    }

    /**
     * Posts message 1 rather than calling the ad helper, so the interstitial is requested on the
     * handler's thread whatever thread calls this.
     */
    public void showInterstitial() {
        AppLog.d("showInterstitial");
        mHandler.sendEmptyMessage(1);
    }

    public void stoplInterstitial() {
        AppLog.d("stoplInterstitial");
    }

    public boolean showMore() {
        AppLog.d("showMore");
        return true;
    }

    public boolean rate() {
        AppLog.d("rate");
        return true;
    }

    public boolean share() {
        AppLog.d("share");
        return true;
    }

    /**
     * Only when both scene ids are 0 is the exit prompt shown and false returned, telling the
     * caller not to exit itself; for example scenes 0 and 0 give false, while 0 and 1 give true.
     * The dialog is built through runOnUiThread so it is created on the UI thread whatever thread
     * calls.
     */
    public boolean isExit() {
        AppLog.d("isExit");
        if ((CurrentScene == TargetScene) && (CurrentScene == 0)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    showExitDialog();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * A non-cancelable prompt where only the cancel button finishes the activity; the ok button
     * and the close icon just dismiss it.
     */
    public void showExitDialog() {
        AppLog.d("showExitDialog");
        AlertDialog exitDialog = new AlertDialog.Builder(activity, com.valvara.comm.R.style.BaseDialogStyle).create();
        final View exitView = View.inflate(activity, R.layout.zsy_base_dialog_exit, null);
        exitDialog.setView(exitView);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
        // The window is sized in dp converted to pixels, 276 by 158 dp, once the dialog is
        // showing.
        exitDialog.getWindow().setLayout(Utils.dp2px(activity, 276.0F), Utils.dp2px(activity, 158.0F));
        ImageView ivclose = (ImageView) exitView.findViewById(R.id.iv_close);
        ImageView btnSure = (ImageView) exitView.findViewById(R.id.zsy_base_dialog_ok);
        ImageView btnCancel = (ImageView) exitView.findViewById(R.id.zsy_base_dialog_cancle);

        btnSure.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exitDialog.cancel();
                activity.finish();
            }
        });
        ivclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exitDialog.cancel();
            }
        });
    }

    /**
     * Connectivity is checked first so that offline users get the failure toast at once; the time
     * lookup then runs on a new thread and hands off to the handler with message 100, where the
     * dialog is built.
     */
    public void sign() {
        AppLog.d("sign");

        if (!Utils.isConnectInternet(activity)) {
            Toast.makeText(activity, "请求签到数据失败，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                netMs = Utils.getBaiduWebsiteMs();
                mHandler.sendEmptyMessage(100);
            }
        }).start();
    }

    /**
     * Offers products 10 and 11 together, skipped entirely once both flags are stored. When
     * isShowChaozhi is true, closing it leads on to the value gift bag.
     */
    private void showJuHuiGiftBag(final boolean isShowChaozhi) {
        if (activity == null) {
            return;
        }
        // Opens when either purchase flag is still false; for example with 10 bought and 11 not,
        // the dialog shows and only the first package switches to the finished image.
        if ((!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[10] + mainClass, false)) || (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[11] + mainClass, false))) {
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.OutsideTranslucentDialogStyle).create();
            final View dialogView = View.inflate(activity, R.layout.zsy_base_dialog_gift_juhui, null);
            dialog.setView(dialogView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setLayout(Utils.dp2px(activity, 352.0F), Utils.dp2px(activity, 252.0F));

            ImageView ivclose = (ImageView) dialogView.findViewById(R.id.iv_close);
            ImageView ivPackage1 = (ImageView) dialogView.findViewById(R.id.iv_select_package1);
            ImageView ivPackage2 = (ImageView) dialogView.findViewById(R.id.iv_select_package2);
            if (PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[10] + mainClass, false)) {
                ivPackage1.setImageResource(R.drawable.zsy_base_dialog_buyfinished);
            }
            if (PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[11] + mainClass, false)) {
                ivPackage2.setImageResource(R.drawable.zsy_base_dialog_buyfinished);
            }
            ivclose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    if (isShowChaozhi) {
                        showChaoZhiGiftBag(true);
                    }
                }
            });
            ivPackage1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    // The flag is read again at click time, so an item bought while the dialog was
                    // open is refused with a toast instead of being bought twice.
                    if (PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[10] + mainClass, false)) {
                        Toast.makeText(activity, "您已经购买过该商品，请看看其它的吧", Toast.LENGTH_SHORT).show();
                    } else {
                        miGameSDK.Buy(ProductIDManager.swz2_prices[10], ProductIDManager.swz2_names[10], ProductIDManager.swz2_productIds[10], mainClass);
                    }
                }
            });
            ivPackage2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    if (PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[11] + mainClass, false)) {
                        Toast.makeText(activity, "您已经购买过该商品，请看看其它的吧", Toast.LENGTH_SHORT).show();
                    } else {
                        miGameSDK.Buy(ProductIDManager.swz2_prices[11], ProductIDManager.swz2_names[11], ProductIDManager.swz2_productIds[11], mainClass);
                    }
                }
            });
        }
    }

    /**
     * Offers product 12 only while its flag is false, so a bought state never needs drawing here.
     * When isShowVIP is true, closing it leads on to the VIP offer.
     */
    private void showChaoZhiGiftBag(final boolean isShowVIP) {
        if (activity == null) {
            return;
        }
        if (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[12] + mainClass, false)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.OutsideTranslucentDialogStyle).create();
            View dialogView = View.inflate(activity, R.layout.zsy_base_dialog_gift_chaozhi, null);
            dialog.setView(dialogView);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(Utils.dp2px(activity, 276.0F), Utils.dp2px(activity, 186.0F));

            ImageView ivclose = (ImageView) dialogView.findViewById(R.id.iv_close);
            ImageView ivPackage2 = (ImageView) dialogView.findViewById(R.id.iv_package2_select);
            ivclose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    if (isShowVIP) {
                        showVIPDialog(true);
                    }
                }
            });
            ivPackage2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    miGameSDK.Buy(ProductIDManager.swz2_prices[12], ProductIDManager.swz2_names[12], ProductIDManager.swz2_productIds[12], mainClass);
                }
            });
        }
    }

    /**
     * Offers product 9, the item whose stored flag the sign-in code treats as VIP status, and is
     * skipped once that flag is true.
     */
    private void showVIPDialog(final boolean isShowGift) {
        if (activity == null) {
            return;
        }
        if (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false)) {
            final AlertDialog dialog = new AlertDialog.Builder(activity, com.valvara.comm.R.style.BaseDialogStyle).create();
            View dialogView = View.inflate(activity, R.layout.zsy_base_dialog_vip, null);

            // The shared VIP layout is reskinned with this game's background, title, price and
            // privilege images before it is shown.
            dialogView.findViewById(R.id.zsy_base_dialog_vip_layout).setBackgroundResource(R.drawable.bg_quick_settings);

            ((ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_title)).setImageResource(R.drawable.swz2_dialog_vip_title);
            ((ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_price)).setImageResource(R.drawable.swz2_dialog_vip_price);


            dialogView.findViewById(R.id.zsy_base_dialog_content_bg).setBackgroundResource(R.drawable.swz2_dialog_vip_content);
            dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege_bg1).setBackgroundResource(R.drawable.swz2_dialog_vip_privilege_bg);
            dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege_bg2).setBackgroundResource(R.drawable.swz2_dialog_vip_privilege_bg);
            dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege_bg3).setBackgroundResource(R.drawable.swz2_dialog_vip_privilege_bg);

            ImageView title1 = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege_title1);
            ImageView title2 = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege_title2);
            ImageView title3 = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege_title3);

            title1.setImageResource(R.drawable.swz2_dialog_vip_privilege1_title);
            title2.setImageResource(R.drawable.swz2_dialog_vip_privilege2_title);
            title3.setImageResource(R.drawable.swz2_dialog_vip_privilege3_title);

            ImageView image1 = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege1);
            ImageView image2 = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege2);
            ImageView image3 = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_privilege3);
            image1.setImageResource(R.drawable.swz2_dialog_vip_privilege1);
            image2.setImageResource(R.drawable.swz2_dialog_vip_privilege2);
            image3.setImageResource(R.drawable.swz2_dialog_vip_privilege3);


            dialog.setView(dialogView);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(Utils.dp2px(activity, 408), Utils.dp2px(activity, 255));

            ImageView ivclose = (ImageView) dialogView.findViewById(R.id.zsy_base_dialog_vip_close);
            ivclose.setImageResource(R.drawable.ic_quick_settings_close);
            ivclose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    // Closing without buying posts message 1, so an interstitial follows the
                    // dismissed offer.
                    mHandler.sendEmptyMessage(1);
                }
            });
            ImageView btnSure = (ImageView) dialogView.findViewById(R.id.iv_vip_sure);
            btnSure.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                    dialog.dismiss();
                    miGameSDK.Buy(ProductIDManager.swz2_prices[9], ProductIDManager.swz2_names[9], ProductIDManager.swz2_productIds[9], mainClass);
                }
            });
        }
    }

    // Starts a new seven-day sign-in period from netMs when today has no entry yet;
    // non-VIP users only get one the first time.
    private void SignInit() {
        // -2 is used as the default to mean no key is stored for today. For a VIP, a missing entry
        // for today restarts the period at today: with netMs on day D, keys D through D+6 are set
        // to 0. The offset is int arithmetic, but the largest is 6 * 86,400,000 = 518,400,000,
        // well under the int limit.
        if (PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false)) {
            AppLog.d("today:" + PreferencesUtil.getInt(activity, Utils.getToday(netMs) + mainClass, -2));
            if (PreferencesUtil.getInt(activity, Utils.getToday(netMs) + mainClass, -2) == -2) {
                PreferencesUtil.removeKey(activity, "firstDayMs" + mainClass);
                PreferencesUtil.putLong(activity, "firstDayMs" + mainClass, netMs);
                for (int i = 0; i < 7; i++) {
                    String day = Utils.getToday(netMs + i * 24 * 3600 * 1000);
                    PreferencesUtil.putInt(activity, day + mainClass, 0);
                }
            }
        } else if ((PreferencesUtil.getInt(activity, Utils.getToday(netMs) + mainClass, -2) == -2) && (!PreferencesUtil.hasKey(activity, "firstDayMs" + mainClass))) {
            PreferencesUtil.putLong(activity, "firstDayMs" + mainClass, netMs);
            for (int i = 0; i < 7; i++) {
                String day = Utils.getToday(netMs + i * 24 * 3600 * 1000);
                PreferencesUtil.putInt(activity, day + mainClass, 0);
            }
        }
    }

    /**
     * Builds the seven day strings from the stored period start, marks unsigned past days as
     * missed, draws each day's icon from its stored state, then binds one reward handler per day.
     */
    private void showSignDialog() {
        if (activity == null) {
            return;
        }
        SignInit();
        // Falls back to netMs when no period start is stored, which puts today in the first slot.
        long firstDayMs = PreferencesUtil.getLong(activity, "firstDayMs" + mainClass, netMs);
        String today = Utils.getToday(netMs);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Each slot adds i whole days to firstDayMs and formats the result through
            // Utils.getToday, the same function that builds the preference keys.
            String day = Utils.getToday(firstDayMs + i * 24 * 3600 * 1000);
            list.add(day);
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity, com.valvara.comm.R.style.BaseDialogStyle).create();
        View dialogView = View.inflate(activity, R.layout.zsy_base_dialog_swz2_sign_in, null);
        dialog.setView(dialogView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(Utils.dp2px(activity, 408), Utils.dp2px(activity, 250));

        LinearLayout layDay1 = (LinearLayout) dialogView.findViewById(R.id.ll_day1);
        LinearLayout layDay2 = (LinearLayout) dialogView.findViewById(R.id.ll_day2);
        LinearLayout layDay3 = (LinearLayout) dialogView.findViewById(R.id.ll_day3);
        LinearLayout layDay4 = (LinearLayout) dialogView.findViewById(R.id.ll_day4);
        LinearLayout layDay5 = (LinearLayout) dialogView.findViewById(R.id.ll_day5);
        LinearLayout layDay6 = (LinearLayout) dialogView.findViewById(R.id.ll_day6);
        LinearLayout layDay7 = (LinearLayout) dialogView.findViewById(R.id.ll_day7);

        final ImageView signedDay1 = (ImageView) dialogView.findViewById(R.id.signed_day1);
        final ImageView signedDay2 = (ImageView) dialogView.findViewById(R.id.signed_day2);
        final ImageView signedDay3 = (ImageView) dialogView.findViewById(R.id.signed_day3);
        final ImageView signedDay4 = (ImageView) dialogView.findViewById(R.id.signed_day4);
        final ImageView signedDay5 = (ImageView) dialogView.findViewById(R.id.signed_day5);
        final ImageView signedDay6 = (ImageView) dialogView.findViewById(R.id.signed_day6);
        final ImageView signedDay7 = (ImageView) dialogView.findViewById(R.id.signed_day7);

        AppLog.d(today);
        AppLog.d(list.toString());
        // Days before today that were never signed become "missed" (-1)
        for (String need : list) {
            // The scan stops at today, so only earlier days can become missed; with a start on day
            // D and today on D+2, days D and D+1 turn -1 if still 0, and D+2 to D+6 are untouched.
            // If today is not in the list at all, every slot still at 0 becomes -1.
            if (need.equals(today)) {
                break;
            }
            if (PreferencesUtil.getInt(activity, need + mainClass, 0) == 0) {
                PreferencesUtil.putInt(activity, need + mainClass, -1);
            }
        }
        // State codes per day: -1 missed shows the resign icon, 1 signed shows the signed icon,
        // and 0 or any other value leaves the icon as the layout sets it.
        if (PreferencesUtil.getInt(activity, list.get(0) + mainClass, 0) == -1) {
            signedDay1.setImageResource(R.drawable.ic_resign);
            signedDay1.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(0) + mainClass, 0) == 1) {
            signedDay1.setImageResource(R.drawable.ic_signed);
            signedDay1.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtil.getInt(activity, list.get(1) + mainClass, 0) == -1) {
            signedDay2.setImageResource(R.drawable.ic_resign);
            signedDay2.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(1) + mainClass, 0) == 1) {
            signedDay2.setImageResource(R.drawable.ic_signed);
            signedDay2.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtil.getInt(activity, list.get(2) + mainClass, 0) == -1) {
            signedDay3.setImageResource(R.drawable.ic_resign);
            signedDay3.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(2) + mainClass, 0) == 1) {
            signedDay3.setImageResource(R.drawable.ic_signed);
            signedDay3.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtil.getInt(activity, list.get(3) + mainClass, 0) == -1) {
            signedDay4.setImageResource(R.drawable.ic_resign);
            signedDay4.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(3) + mainClass, 0) == 1) {
            signedDay4.setImageResource(R.drawable.ic_signed);
            signedDay4.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtil.getInt(activity, list.get(4) + mainClass, 0) == -1) {
            signedDay5.setImageResource(R.drawable.ic_resign);
            signedDay5.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(4) + mainClass, 0) == 1) {
            signedDay5.setImageResource(R.drawable.ic_signed);
            signedDay5.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtil.getInt(activity, list.get(5) + mainClass, 0) == -1) {
            signedDay6.setImageResource(R.drawable.ic_resign);
            signedDay6.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(5) + mainClass, 0) == 1) {
            signedDay6.setImageResource(R.drawable.ic_signed);
            signedDay6.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtil.getInt(activity, list.get(6) + mainClass, 0) == -1) {
            signedDay7.setImageResource(R.drawable.ic_resign);
            signedDay7.setVisibility(View.VISIBLE);
        } else if (PreferencesUtil.getInt(activity, list.get(6) + mainClass, 0) == 1) {
            signedDay7.setImageResource(R.drawable.ic_signed);
            signedDay7.setVisibility(View.VISIBLE);
        }
        // VIP status for doubling is read once when the dialog opens, while the missed-day rule in
        // each handler reads the flag again on every click.
        final boolean isVIP = PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false);

        dialogView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                dialog.dismiss();
            }
        });
        // Every day handler follows the same rules. A future day is refused, and so is a day
        // already signed (1). A missed day (-1) may be signed only by a VIP. The reward doubles
        // only for a VIP signing on the day itself, and the state is set to 1 after the reward is
        // paid.
        // Day 1 pays 100 gold, or 200 for a VIP signing on that day.
        layDay1.setOnClickListener(new OnClickListener() {
            // Day 1 in the list is the period's start, which may be any date relative to today.
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(0) + mainClass, 0);
                int gold = 100;
                // compareTo compares the day strings character by character, so before, on and
                // after today are told apart only as far as Utils.getToday's format sorts like
                // dates.
                if (list.get(0).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(0).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                // The X2 suffix appears only for a VIP clicking on the day itself, matching the
                // doubling branch below; a VIP re-signing a missed day sees and gets the plain
                // amount.
                Toast.makeText(activity, "恭喜获得：" + gold + "金币" + ((!isVIP) || (list.get(0).compareTo(today) != 0) ? "" : " X2"), Toast.LENGTH_SHORT).show();
                if ((isVIP) && (list.get(0).compareTo(today) == 0)) {
                    // For example a VIP signing day 1 on that date gets 100 * 2 = 200 gold; the
                    // same VIP re-signing it two days later gets 100.
                    Param.gold += gold * 2;
                    Save.saveData("gold", Save.loadData("gold") + gold * 2);
                } else {
                    Param.gold += gold;
                    Save.saveData("gold", Save.loadData("gold") + gold);
                }
                signedDay1.setImageResource(R.drawable.ic_signed);
                signedDay1.setVisibility(View.VISIBLE);
                // The state is written only after the reward is paid, so reopening the dialog
                // later draws this day as signed and refuses a second claim.
                PreferencesUtil.putInt(activity, list.get(0) + mainClass, 1);
            }
        });
        // Day 2 pays one magic stone, or two for a VIP signing on that date.
        layDay2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(1) + mainClass, 0);
                // stone is the base amount; only the doubled branch multiplies it.
                int stone = 1;
                if (list.get(1).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(1).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                Toast.makeText(activity, "恭喜获得：" + stone + "水晶" + ((!isVIP) || (list.get(1).compareTo(today) != 0) ? "" : " X2"), Toast.LENGTH_SHORT).show();
                if ((isVIP) && (list.get(1).compareTo(today) == 0)) {
                    Param.stone += stone * 2;
                    // The stored magic stone count rises by the same amount as Param.stone.
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone * 2);
                } else {
                    Param.stone += stone;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone);
                }
                signedDay2.setImageResource(R.drawable.ic_signed);
                signedDay2.setVisibility(View.VISIBLE);
                PreferencesUtil.putInt(activity, list.get(1) + mainClass, 1);
            }
        });
        // Day 3 pays 200 gold, or 400 for a VIP signing on that date.
        layDay3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(2) + mainClass, 0);
                int gold = 200;
                if (list.get(2).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(2).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                Toast.makeText(activity, "恭喜获得：" + gold + "金币" + ((!isVIP) || (list.get(2).compareTo(today) != 0) ? "" : " X2"), Toast.LENGTH_SHORT).show();
                if ((isVIP) && (list.get(2).compareTo(today) == 0)) {
                    Param.gold += gold * 2;
                    Save.saveData("gold", Save.loadData("gold") + gold * 2);
                } else {
                    Param.gold += gold;
                    Save.saveData("gold", Save.loadData("gold") + gold);
                }
                signedDay3.setImageResource(R.drawable.ic_signed);
                signedDay3.setVisibility(View.VISIBLE);
                // Marks day 3 as signed so both the icon and later clicks see state 1.
                PreferencesUtil.putInt(activity, list.get(2) + mainClass, 1);
            }
        });
        // Day 4 pays two magic stones, or four for a VIP signing on that date.
        layDay4.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(3) + mainClass, 0);
                int stone = 2;
                if (list.get(3).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(3).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                // The suffix test is the same as the grant test below, so the toast and the amount
                // always agree.
                Toast.makeText(activity, "恭喜获得：" + stone + "水晶" + (isVIP && list.get(3).compareTo(today) == 0 ? " X2" : ""), Toast.LENGTH_SHORT).show();
                if ((isVIP) && (list.get(3).compareTo(today) == 0)) {
                    Param.stone += stone * 2;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone * 2);
                } else {
                    Param.stone += stone;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone);
                }
                signedDay4.setImageResource(R.drawable.ic_signed);
                signedDay4.setVisibility(View.VISIBLE);
                PreferencesUtil.putInt(activity, list.get(3) + mainClass, 1);
            }
        });
        // Day 5 pays 500 gold, or 1000 for a VIP signing on that date.
        layDay5.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(4) + mainClass, 0);
                int gold = 500;
                if (list.get(4).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(4).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Here the toast is raised before the sound, the reverse of the other days; the
                // grant itself is unaffected.
                Toast.makeText(activity, "恭喜获得：" + gold + "金币" + (isVIP && list.get(4).compareTo(today) == 0 ? " X2" : ""), Toast.LENGTH_SHORT).show();
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                if ((isVIP) && (list.get(4).compareTo(today) == 0)) {
                    Param.gold += gold * 2;
                    Save.saveData("gold", Save.loadData("gold") + gold * 2);
                } else {
                    Param.gold += gold;
                    Save.saveData("gold", Save.loadData("gold") + gold);
                }
                signedDay5.setImageResource(R.drawable.ic_signed);
                signedDay5.setVisibility(View.VISIBLE);
                PreferencesUtil.putInt(activity, list.get(4) + mainClass, 1);
            }
        });
        // Day 6 pays five magic stones, or ten for a VIP signing on that date.
        layDay6.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(5) + mainClass, 0);
                int stone = 5;
                if (list.get(5).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(5).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                Toast.makeText(activity, "恭喜获得：" + stone + "水晶" + (isVIP && list.get(5).compareTo(today) == 0 ? " X2" : ""), Toast.LENGTH_SHORT).show();
                if ((isVIP) && (list.get(5).compareTo(today) == 0)) {
                    Param.stone += stone * 2;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone * 2);
                } else {
                    Param.stone += stone;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone);
                }
                signedDay6.setImageResource(R.drawable.ic_signed);
                signedDay6.setVisibility(View.VISIBLE);
                PreferencesUtil.putInt(activity, list.get(5) + mainClass, 1);
            }
        });
        // Day 7 pays both currencies at once: 1000 gold and 10 magic stones, or 2000 and 20 for a
        // VIP signing on that date.
        layDay7.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int type = PreferencesUtil.getInt(activity, list.get(6) + mainClass, 0);
                int stone = 10;
                int gold = 1000;
                if (list.get(6).compareTo(today) <= 0) {
                    if (type == 1) {
                        Toast.makeText(activity, "您已经签到过了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((type == -1) && (!PreferencesUtil.getBoolean(activity, ProductIDManager.swz2_productIds[9] + mainClass, false))) {
                        Toast.makeText(activity, "只有会员才能补签哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (list.get(6).compareTo(today) > 0) {
                    Toast.makeText(activity, "未到签到日期哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Utils.loadAndPlaySound(activity, R.raw.swz2_get_coin);
                Toast.makeText(activity, "恭喜获得：" + gold + "金币+" + stone + "水晶" + (isVIP && list.get(6).compareTo(today) == 0 ? " X2" : ""), Toast.LENGTH_SHORT).show();
                // Both currencies are doubled under the same test, so a single click can never
                // double one without the other.
                if ((isVIP) && (list.get(6).compareTo(today) == 0)) {
                    Param.gold += gold * 2;
                    Save.saveData("gold", Save.loadData("gold") + gold * 2);
                    Param.stone += stone * 2;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone * 2);
                } else {
                    Param.gold += gold;
                    Save.saveData("gold", Save.loadData("gold") + gold);
                    Param.stone += stone;
                    Save.saveData("magicStone", Save.loadData("magicStone") + stone);
                }
                signedDay7.setImageResource(R.drawable.ic_signed);
                signedDay7.setVisibility(View.VISIBLE);
                // Day 7 is the last slot; no further period starts for a VIP until a date with no
                // stored key is reached.
                PreferencesUtil.putInt(activity, list.get(6) + mainClass, 1);
            }
        });
    }

    /**
     * Shows the shop with five stone and five coin buttons, all handled by this class's onClick;
     * only the close icon has its own listener.
     */
    private void showShopDialog() {
        if (activity == null) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity, com.valvara.comm.R.style.BaseDialogStyle).create();
        View dialogView = View.inflate(activity, R.layout.zsy_base_dialog_swz2_shop, null);
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Sized at 498 by 248 dp, converted to pixels for the window.
        dialog.getWindow().setLayout(Utils.dp2px(activity, 498.0F), Utils.dp2px(activity, 248.0F));

        ImageView ivclose = (ImageView) dialogView.findViewById(R.id.iv_close);
        dialogView.findViewById(R.id.stone_0).setOnClickListener(this);
        dialogView.findViewById(R.id.stone_1).setOnClickListener(this);
        dialogView.findViewById(R.id.stone_2).setOnClickListener(this);
        dialogView.findViewById(R.id.stone_3).setOnClickListener(this);
        dialogView.findViewById(R.id.stone_4).setOnClickListener(this);
        dialogView.findViewById(R.id.coin_0).setOnClickListener(this);
        dialogView.findViewById(R.id.coin_1).setOnClickListener(this);
        dialogView.findViewById(R.id.coin_2).setOnClickListener(this);
        dialogView.findViewById(R.id.coin_3).setOnClickListener(this);
        dialogView.findViewById(R.id.coin_4).setOnClickListener(this);

        ivclose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
                dialog.dismiss();
            }
        });
    }

    /**
     * The first button in each row requests a reward ad through message 2 instead of a purchase:
     * stone_0 sends arg1 1 and coin_0 sends arg1 0. The other stone buttons buy products 5 to 8
     * and the other coin buttons products 1 to 4.
     */
    @Override
    public void onClick(View v) {
        Utils.loadAndPlaySound(activity, R.raw.swz2_button_click);
        // A new Message is built on every click because a message handed to sendMessage belongs to
        // the handler's queue and cannot be sent again.
        Message msg = new Message();
        msg.what = 2;
        if (v.getId() == R.id.stone_0) {
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } else if (v.getId() == R.id.stone_1) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[5], ProductIDManager.swz2_names[5], ProductIDManager.swz2_productIds[5], mainClass);
        } else if (v.getId() == R.id.stone_2) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[6], ProductIDManager.swz2_names[6], ProductIDManager.swz2_productIds[6], mainClass);
        } else if (v.getId() == R.id.stone_3) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[7], ProductIDManager.swz2_names[7], ProductIDManager.swz2_productIds[7], mainClass);
        } else if (v.getId() == R.id.stone_4) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[8], ProductIDManager.swz2_names[8], ProductIDManager.swz2_productIds[8], mainClass);
        } else if (v.getId() == R.id.coin_0) {
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        } else if (v.getId() == R.id.coin_1) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[1], ProductIDManager.swz2_names[1], ProductIDManager.swz2_productIds[1], mainClass);
        } else if (v.getId() == R.id.coin_2) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[2], ProductIDManager.swz2_names[2], ProductIDManager.swz2_productIds[2], mainClass);
        } else if (v.getId() == R.id.coin_3) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[3], ProductIDManager.swz2_names[3], ProductIDManager.swz2_productIds[3], mainClass);
        } else if (v.getId() == R.id.coin_4) {
            miGameSDK.Buy(ProductIDManager.swz2_prices[4], ProductIDManager.swz2_names[4], ProductIDManager.swz2_productIds[4], mainClass);
        }
    }
}
