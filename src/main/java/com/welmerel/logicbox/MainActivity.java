/*
 * Hosts a native-rendered game in a full-screen activity and bridges it to Android services, ads,
 * payments and a daily popup. onCreate configures and starts the native player and registers one
 * "sendToNative" callback. That callback parses string commands from the game page and answers
 * through callExternalInterface on named channels such as "Menu", "Game", "Player" and "FeedBack".
 * Scene enter and leave commands push UI data and trigger ads. Delayed or background work is
 * routed to the main thread through mHandler by message code. Shared state includes Config sizes
 * (from layout and from the game), isMenu for the back key, curLevel and isShowVipDialog.
 */
package com.welmerel.logicbox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valvara.comm.admanager.AdHelper;
import com.valvara.comm.api.AppLog;
import com.valvara.comm.api.ClickMoreGame;
import com.valvara.comm.api.GameSDK;
import com.valvara.comm.api.MyDBHelper;
import com.valvara.comm.utils.AppContants;
import com.valvara.comm.utils.ControlInfo;
import com.valvara.comm.utils.PreferencesUtil;
import com.valvara.comm.utils.Utils;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    // 游戏根布局
    FrameLayout rootFrameLayout = null;

    /**
     * Static suffix passed to the ad helper and to gameSDK.Buy, and appended to the
     * "logicalboxVip" preference key; while it stays empty, that key is just "logicalboxVip".
     */
    public static String mainClass = "";  // 游戏类别
    /**
     * True between the Menu scene's enter and leave commands; onKeyDown calls gameSDK.Exit() only
     * while it is set.
     */
    private boolean isMenu = false;
    /**
     * Set by each "enterLevel<n>" command and read only by the replay and undo log lines.
     */
    private int curLevel = 1; // 玩家当前所在关卡
    /**
     * Flipped to true on the first "enterLevel" command; nothing in this class reads it
     * afterwards.
     */
    private boolean compensateOrderFinish = false;  // 补单是否完成
    private boolean isLoginActivon = false; // 在线登录是否被激活
    /**
     * Sent to the Menu page as "shiming1" or "shiming0"; nothing here assigns it, so the page
     * always receives "shiming1".
     */
    private boolean realname = true; // 实名信息是否完整
    private long cuttime = 0;
    /**
     * Once set, the Menu-entry popup request is skipped, so re-entering Menu starts at most one
     * popup per activity instance.
     */
    private boolean isShowVipDialog;  // 是否弹出限时VIP界面
    // 商品名称列表（商城系统）
    public static String[] goods = {"2钻石", "6送2钻石", "10送5钻石", "21送12钻石", "10送30钻石", "50送50钻石", "VIP尊享", "VIP尊享"};
    // 商品价格列表（商城系统）
    public static int[] prices = {200, 600, 1000, 2100, 4000, 5000, 660, 1500};
    // 商品钻石数列表（商城系统，含赠送）
    public static int[] stones = {2, 8, 15, 33, 70, 100, 15, 15};

    // 商品ID列表
    public static String[] productIds = {"boxDiamonds_0", "boxDiamonds_1", "boxDiamonds_2", "boxDiamonds_3", "boxDiamonds_4", "boxDiamonds_5", "boxDiamonds_6", "boxDiamonds_7"};
    private MyDBHelper myDBHelper; // 数据库辅助类
    private AdHelper adHelper; // 广告辅助类
    /**
     * Created in onCreate; every message to the game page goes through its
     * callExternalInterface(channel, payload).
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Stays null if onCreate returns early on a failed native check, which is why the lifecycle
     * forwards test it for null.
     */
    private GameSDK gameSDK; // 游戏SDK管理器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request starts before player setup, and setup continues whatever the
        // outcome; denial only leads to the dialog in checkPermission.
        checkPermission();

        nativeAndroid = new EgretNativeAndroid(this);
        // Returning here leaves no content view, and gameSDK, adHelper and myDBHelper stay null.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * Config instance, used to configure various options during initialization
         * 配置实例，用于配置初始化期间的各种选项
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        // The bridge callback is installed before initialize() loads the local page URL.
        setExternalInterfaces();

        if (!nativeAndroid.initialize("http://local/logicalbox.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        rootFrameLayout = nativeAndroid.getRootFrameLayout();
        setContentView(rootFrameLayout);
        // A view reports width and height 0 until it has been laid out, so the size is read 500 ms
        // later; enterscene treats appHeight <= 0 as "not known yet" and skips its padding math.
        rootFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Config.appWidth = rootFrameLayout.getWidth();
                Config.appHeight = rootFrameLayout.getHeight();
                AppLog.i("RootFrame y坐标 " + rootFrameLayout.getY());
                AppLog.i("RootFrame 尺寸 " + Config.appWidth + "*" + Config.appHeight);
            }
        }, 500);
        myDBHelper = new MyDBHelper(this);
        // GameSDK receives the native player so it can talk to the game page as well as this
        // activity.
        gameSDK = new GameSDK(this, nativeAndroid);
        gameSDK.onCreate(true);
        // This helper is used only by mHandler codes 1, 3 and 4; its boolean flags are passed
        // through as they stand.
        adHelper = new AdHelper(mainClass,false, false,true, true, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        if (gameSDK != null) {
            gameSDK.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        if (gameSDK != null) {
            gameSDK.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameSDK != null) {
            gameSDK.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result;
        // Request code 100 is the one the SELECTIMG command uses for its image picker.
        switch (requestCode) {
            case RESULT_OK:
                break;
            case 100:
                AppLog.i("相册返回数据： ");
                // A cancelled pick gives null data, and nothing is sent back to the page.
                if (data == null) {
                    return;
                }
                Uri imageUri = data.getData();
                Bitmap bm;
                try {
                    // The picked image is decoded and re-encoded by bitmapToBase64 (JPEG of about
                    // 100 KB or less) and sent on the "FeedBack" channel; an IOException is only
                    // logged.
                    InputStream in = getContentResolver().openInputStream(imageUri);
                    bm = BitmapFactory.decodeStream(in);
                    in.close();
                    result = bitmapToBase64(bm);
                    nativeAndroid.callExternalInterface("FeedBack", result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 按键处理
     *
     * @param keyCode 按键
     * @param event   事件
     * @return 处理结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed. Outside the Menu scene it does nothing; on Menu it hands
            // the exit to gameSDK.Exit().
            case KeyEvent.KEYCODE_BACK:
                if (isMenu) {
                    gameSDK.Exit();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setExternalInterfaces() {
        // Every command from the game arrives here as one string. Checks run top to bottom and
        // most return on their first match, so the order decides which branch wins. Prefix
        // commands are matched with contains(), and their payload is whatever replace() leaves
        // after removing the marker.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                AppLog.i("message : " + message);
                // 处理游戏界面指令
                if (message.contains(MessageType.ENTER_SCENE)) {
                    AppLog.d("" + MessageType.ENTER_SCENE);
                    // The remaining payload is "name;y", for example "Menu;1200", which enterscene
                    // splits on ';'.
                    enterscene(message.replace(MessageType.ENTER_SCENE, ""));
                    return;
                }
                if (message.contains(MessageType.LEAVE_SCENE)) {
                    leavescene(message.replace(MessageType.LEAVE_SCENE, ""));
                    return;
                }
                if (message.contains(MessageType.RESIZEUI)) {
                    // For example "750x1334" gives designWidth 750 and designHeight 1334. A
                    // missing or non-numeric part throws out of the callback before any Config
                    // field is set.
                    String info = message.replace(MessageType.RESIZEUI, "");
                    String[] wh = info.split("x");
                    Config.designWidth = Integer.parseInt(wh[0]);
                    Config.designHeight = Integer.parseInt(wh[1]);
                    AppLog.i("游戏设计尺寸 " + Config.designWidth + "x" + Config.designHeight);
                    // The banner (handler code 3) is requested 3 s after the design size arrives,
                    // so enterscene can already scale with it.
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                    return;
                }
                if (message.equals(MessageType.GETDEVICEINFO)) {
                    AppLog.i("获取设备信息");
                    // The reply repeats the GETDEVICEINFO marker, then key=value pairs joined by
                    // '&', with the display written as "width*height".
                    String deviceInfo = MessageType.GETDEVICEINFO + "appid=" + AppContants.appid + "&channel=" + AppContants.channel + "&pck="
                            + getPackageName() + "&vcode=" + DeviceTool.getAppVersionNo(MainActivity.this) + "&device_id=" + DeviceTool.getUniqueSerialNumber()
                            + "&androidid=" + DeviceTool.getAndroidId(MainActivity.this) + "&model=" + DeviceTool.getBuildBrandModel()
                            + "&display=" + DeviceTool.getScreenWidths(MainActivity.this)
                            + "*" + DeviceTool.getScreenHeights(MainActivity.this) + "&osversion="
                            + DeviceTool.getOsVersion() + "&osapiver=" + DeviceTool.getSdkInt();
                    nativeAndroid.callExternalInterface("Player", deviceInfo);
                    return;
                }
                if (message.equals(MessageType.GETSDKLOGININFO)) {
                    AppLog.w("获取第三方登录信息");
                    // openid and name both carry the Android ID, and photo is left empty.
                    String info = MessageType.GETSDKLOGININFO + "openid=" + Utils.getAndroidID(MainActivity.this)
                            + "&name=" + Utils.getAndroidID(MainActivity.this)
                            + "&photo=";
                    nativeAndroid.callExternalInterface("Player", info);
                    return;
                }
                if (message.contains(MessageType.PAY_SDK)) {// 购买商品
                    // The number indexes the parallel goods, prices and productIds arrays. For
                    // example "2" gives price 1000, "10送5钻石" and "boxDiamonds_2". An index outside
                    // 0–7 throws.
                    int id = Integer.parseInt(message.replace(MessageType.PAY_SDK, ""));
                    AppLog.i("购买商品 " + id);
                    gameSDK.Buy(prices[id], goods[id], productIds[id], mainClass);
                    return;
                }
                if (message.contains(MessageType.CHECK_TEXT)) {
                    AppLog.i("需要检测的文本 " + message.replace(MessageType.CHECK_TEXT, ""));
                    // The reply is always "green"; the text itself is only logged.
                    nativeAndroid.callExternalInterface("CheckText", "green");
                    return;
                }
                if (message.equals(MessageType.SELECTIMG)) {
                    AppLog.i("选择截图");
                    // The picked image comes back in onActivityResult under request code 100.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 100);
                    return;
                }
                // 处理游戏界面按钮
                if (message.equals("fankui")) {
                    AppLog.i("点击反馈按钮");
                    try {
                        // The market page is opened only when that package is installed; otherwise
                        // a toast asks the user to install it. Any Throwable is only logged.
                        if (com.valvara.comm.api.Utils.isInstalled("cn.ninegame.gamemanager", MainActivity.this)) {
                            com.valvara.comm.api.Utils.jumpToAppMarket(MainActivity.this, "cn.ninegame.gamemanager");
                        } else {
                            Toast.makeText(MainActivity.this, "您需要通过“九游”才能打开，请安装“九游”后重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (message.equals("shiming")) {
                    AppLog.i("点击实名按钮");
                    return;
                }
                if (message.equals("clickRank")) {
                    AppLog.i("点击排行榜按钮");
                    nativeAndroid.callExternalInterface("Game", "openRank");
                    return;
                }
                if (message.contains("clickGame")) {
                    // For example "clickGame3" passes index 3 to ClickMoreGame.startGame.
                    int index = Integer.parseInt(message.replace("clickGame", ""));
                    AppLog.i("点击游戏" + index);
                    new ClickMoreGame().startGame(MainActivity.this, index);
                    return;
                }
                if (message.equals("gonglue0")) {
                    AppLog.i("点击免费版攻略按钮");
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                if (message.contains("enterLevel")) {
                    // For example "enterLevel12" sets curLevel to 12 and then requests an
                    // interstitial through handler code 1.
                    curLevel = Integer.parseInt(message.replace("enterLevel", ""));
                    AppLog.i("进入了第" + curLevel + "关");
                    if (!compensateOrderFinish) {
                        compensateOrderFinish = true;
                    }
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                if (message.equals("replay")) {
                    AppLog.i("第" + curLevel + "关点击重玩按钮");
                    return;
                }
                if (message.equals("prevStep")) {
                    AppLog.i("第" + curLevel + "关点击撤销按钮");
                    return;
                }
                if (message.equals("gonglue1")) {
                    AppLog.i("点击收费版攻略按钮");
                    // Sends "costm1" on the Game channel. The "costm1" and "costm0" commands
                    // handled just below open the guide or the market.
                    nativeAndroid.callExternalInterface("Game", "costm" + 1);
                    return;
                }
                if (message.equals("costm1")) {
                    AppLog.i("钻石消费成功");
                    nativeAndroid.callExternalInterface("Game", "openGonglue");
                    return;
                }
                if (message.equals("costm0")) {
                    AppLog.i("钻石不足");
                    nativeAndroid.callExternalInterface("Game", "openMarket");
                    return;
                }
                if (message.equals("vipGift")) {
                    AppLog.i("点击vip礼包按钮");

                    // The time is fetched on a worker thread and posted as code 100, so the popup
                    // is built on the main thread. Without a network only a toast is shown.
                    if (com.valvara.comm.api.Utils.isConnectInternet(MainActivity.this)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long cuttime = com.valvara.comm.api.Utils.getBaiduWebsiteMs();  // 获取网络时间
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = cuttime;
                                mHandler.sendMessage(msg);//发送消息到主线程

                            }
                        }).start();
                    } else {
                        com.valvara.comm.api.Utils.showToast(MainActivity.this, "无法访问网络！");
                        return;
                    }
                }
                if (message.equals("dailyReward")){
                    AppLog.i("点击每日奖励按钮");

                    // Same path as the vipGift branch: both end in the code 100 popup.
                    if (com.valvara.comm.api.Utils.isConnectInternet(MainActivity.this)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long cuttime = com.valvara.comm.api.Utils.getBaiduWebsiteMs();  // 获取网络时间
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = cuttime;
                                mHandler.sendMessage(msg);//发送消息到主线程

                            }
                        }).start();
                    } else {
                        com.valvara.comm.api.Utils.showToast(MainActivity.this, "无法访问网络！");
                        return;
                    }
                }
            }
        });
    }

    /**
     * Converts the scene's Y from design units to container pixels to size the strip below it.
     * Example: appHeight 1600, designHeight 2000, y 1500 gives y 1200 and paddingY 400. If
     * appHeight ≥ designHeight, y is used unscaled. paddingY is only logged.
     */
    private void enterscene(String msg) {
        int paddingY = 0;
        String[] split = msg.split(";");
        String name = split[0];
        int y = Integer.parseInt(split[1]);
        // appHeight is still 0 if this runs before the 500 ms size read in onCreate has happened.
        if (Config.appHeight <= 0){
            AppLog.i("未正确获取到游戏容器高度，不添加广告（视频广告除外）");
        }else {
            if (Config.appHeight < Config.designHeight){  // 即适配后的游戏界面高度小于设计尺寸，则进行等比例缩放
                y = (int) ((float)y /(float)Config.designHeight*Config.appHeight);
            }
            paddingY = Config.appHeight-y;
            AppLog.i("空白起始Y坐标: " + y + ", 空白区域高度: " + paddingY);
        }
        if (name.equals("Menu")) {
            AppLog.i("进入了首页界面");

            isMenu = true;
            nativeAndroid.callExternalInterface("Menu", "shiming" + (realname ? 1 : 0));// 发送实名信息
            // VIP state comes from the preference "logicalboxVip"+mainClass, which defaults to
            // false.
            if (PreferencesUtil.getBoolean(this, "logicalboxVip" + mainClass, false)) {// 发送vip信息
                nativeAndroid.callExternalInterface("Menu", "vip1");
            } else {
                nativeAndroid.callExternalInterface("Menu", "vip0");
            }
            // 发送右侧游戏组入口图标信息
            if (ControlInfo.instance.moreGame) {
                // These paths become a JSON-like array. With two icons a and b the payload would
                // be gamesGroupIcon["a","b"]. Without moreGame, only the first icon is sent.
                // "tooMany0" is sent before the list either way.
                ArrayList<String> icons = new ArrayList<String>();
                icons.add("resource/logicalbox/assets/ui/menu/menu_game0.png");
                icons.add("resource/logicalbox/assets/ui/menu/menu_game1.png");
                icons.add("resource/logicalbox/assets/ui/menu/menu_game2.png");
                icons.add("resource/logicalbox/assets/ui/menu/menu_game3.png");
                icons.add("resource/logicalbox/assets/ui/menu/menu_game4.png");
                nativeAndroid.callExternalInterface("Menu", "tooMany0");
                String menus = "";
                for (int i = 0; i < icons.size(); i++) {
                    if (i == icons.size() - 1) {
                        menus += "\"" + icons.get(i) + "\"";
                    } else {
                        menus += "\"" + icons.get(i) + "\",";
                    }
                }
                String m = "gamesGroupIcon[" + menus + "]";
                nativeAndroid.callExternalInterface("Menu", m);
                AppLog.d("menus:" + m);
            } else {
                nativeAndroid.callExternalInterface("Menu", "tooMany0");
                nativeAndroid.callExternalInterface("Menu", "gamesGroupIcon[\"resource/logicalbox/assets/ui/menu/menu_game0.png\"]");
            }
            // 限时礼包弹窗
            Calendar now = Calendar.getInstance(Locale.CHINA);
            now.setTimeInMillis(System.currentTimeMillis());
            int day = CalendarManager.getDayOfMonth(now);
            int year = CalendarManager.getYear(now);
            int month = CalendarManager.getMonth(now);
            AppLog.w("year:" + year + ";month:" + month + ";day:" + day);
            // The popup thread starts only when the database returns 0 for today's year, month and
            // day, the network is up, it hasn't been requested in this instance, and the
            // "vipChecked" preference is true (its default).
            if (myDBHelper.queryData(year, month, day) == 0) {
                if (com.valvara.comm.api.Utils.isConnectInternet(this)) {
                    if (!isShowVipDialog && PreferencesUtil.getBoolean(MainActivity.this, "vipChecked", true)) {
                        isShowVipDialog = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The time is posted as msg.obj with code 100 because the popup
                                // must be created on the main thread.
                                long cuttime = com.valvara.comm.api.Utils.getBaiduWebsiteMs();  // 获取网络时间
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = cuttime;
                                mHandler.sendMessage(msg);//发送消息到主线程

                            }
                        }).start();
                    }

                }

            }
        } else if (name.equals("Game")) {
            AppLog.i("进入了游戏界面");
            nativeAndroid.callExternalInterface("Game", "showRank1");
            nativeAndroid.callExternalInterface("Game", "free1");
            if (ControlInfo.instance.moreGame) {
                nativeAndroid.callExternalInterface("Game", "jiaobiao1");
            } else {
                nativeAndroid.callExternalInterface("Game", "jiaobiao0");
            }
            // The diamond catalogue is pushed as a JSON array string after the "mcon" prefix. Its
            // values are written out here, apart from the goods and prices arrays.
            nativeAndroid.callExternalInterface("Game", "mcon" + "[{\"id\":1,\"name\":\"钻石1\",\"price\":2,\"value\":2,\"add\":0},{\"id\":2,\"name\":\"钻石2\",\"price\":6,\"value\":6,\"add\":2},{\"id\":3,\"name\":\"钻石3\",\"price\":10,\"value\":10,\"add\":5},{\"id\":4,\"name\":\"钻石4\",\"price\":21,\"value\":21,\"add\":12},{\"id\":5,\"name\":\"钻石5\",\"price\":40,\"value\":40,\"add\":30},{\"id\":6,\"name\":\"钻石6\",\"price\":50,\"value\":50,\"add\":50}]");
        } else if (name.equals("ChooseLv")) {
            AppLog.i("进入了关卡选择界面");

        } else if (name.equals("FeedBack")) {
            AppLog.i("打开了反馈界面，该界面不设广告位");

        } else if (name.equals("Market")) {
            AppLog.i("打开了商城界面，该界面不设广告位");

        } else if (name.equals("Privacy")) {
            AppLog.i("打开了隐私政策界面，该界面不设广告位");

        } else if (name.equals("Rank")) {
            AppLog.i("打开了排行榜界面");

        } else if (name.equals("WalkThrough")) {
            AppLog.i("打开了攻略界面");

        } else if (name.equals("Win")) {
            // The logged height is appHeight*(800/designHeight); for example 1600*800/2000 = 640.
            // An interstitial follows through code 1.
            AppLog.i("打开了胜利界面，广告位高度 " + (int) (Config.appHeight * (800 / (float) Config.designHeight)));
            mHandler.sendEmptyMessage(1);
        }
    }

    private void leavescene(String name) {
        // Only leaving Menu changes state, by clearing isMenu; the other scenes only log.
        if (name.equals("Menu")) {
            AppLog.i("离开了菜单界面");
            isMenu = false;
        } else if (name.equals("Game")) {
            AppLog.i("离开了游戏界面");

        } else if (name.equals("ChooseLv")) {
            AppLog.i("离开了关卡选择界面");

        } else if (name.equals("FeedBack")) {
            AppLog.i("关闭了反馈界面");

        } else if (name.equals("Market")) {
            AppLog.i("关闭了商城界面");

        } else if (name.equals("Privacy")) {
            AppLog.i("关闭了隐私政策界面");

        } else if (name.equals("Rank")) {
            AppLog.i("关闭了排行榜界面");

        } else if (name.equals("WalkThrough")) {
            AppLog.i("关闭了攻略界面");
        } else if (name.equals("Win")) {
            AppLog.i("关闭了胜利界面");
        }
    }

    // 创建消息处理器
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches by msg.what. Code 100 shows the daily popup using the time in msg.obj.
            // Code 1 shows an interstitial, 3 shows the banner and 4 closes it. Code 5 opens the
            // guide when arg2 is 1. The handler is created with the activity on the main thread,
            // so these run on the UI thread.
            switch (msg.what) {
                case 100:
                    // msg.obj holds the boxed long posted by the worker threads.
                    long cuttime = (long) msg.obj;
                    DialySignPopupDialog mPopwindow = new DialySignPopupDialog(MainActivity.this, gameSDK, myDBHelper, nativeAndroid, cuttime);
                    mPopwindow.showAtLocation(rootFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // On dismiss, the window alpha is restored to 1 and the dim-behind flag is
                    // cleared, undoing the popup's background effect.
                    mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            mPopwindow.backgroundAlpha(MainActivity.this, 1f);//0.0-1.0
                            mPopwindow.dismiss();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    });
                    break;
                case 1:
                    if (adHelper != null) {
                        adHelper.showInter(MainActivity.this, true, true);
                    }
                    break;
                case 3:
                    if (adHelper != null) {
                        // The size array and flags go to the ad helper as they stand.
                        int[] sizes = new int[]{80, 6, 0, 0, 0, 0};
                        adHelper.showBanner(MainActivity.this, null,true, sizes,true);
                    }
                    break;

                case 4:
                    if (adHelper != null) {
                        adHelper.closeBanner();
                    }
                    break;
                case 5:
                    switch (msg.arg2) {
                        case 1:
                            nativeAndroid.callExternalInterface("Game", "openGonglue");
                            break;
                        case 0:
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests six permissions through SoulPermission. If any is refused on API 23+, and any of
     * the five checked permissions reports no rationale, a non-cancelable dialog appears. Both of
     * its buttons end the process.
     */
    public void checkPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                AppLog.i("获取到全部授权");
            }
            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                if (Build.VERSION.SDK_INT >= 23 && (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.INTERNET)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_WIFI_STATE)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE))) {
                    new AlertDialog.Builder(MainActivity.this).setTitle("权限设置").setMessage("获取必要的权限失败，将导致游戏功能无法正常使用，需要到设置页面手动授权后重新打开游戏。").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppLog.i("去授权");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            // The process is killed right after the settings screen is started;
                            // the dialog text tells the user to reopen the game after granting.
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppLog.i("退出");
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setCancelable(false).show();
                }
            }
        });
    }

    /**
     * Encodes at quality 100, then re-encodes at 100, 90, 80 and so on while size/1024 exceeds
     * 100. Integer division lets up to 103,423 bytes pass. The final bytes are decoded back into a
     * Bitmap.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        byte[] ar = baos.toByteArray();
        while (ar.length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            ar = baos.toByteArray();
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        image = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return image;
    }

    /**
     * bitmap转base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or on an IOException. Otherwise the result is the
        // Base64.DEFAULT text of a JPEG, which includes line breaks.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 100;
                byte[] ar = baos.toByteArray();
                // Qualities tried are 100 (again), 95, 90 and down to 5, stopping at the first
                // result of about 100 KB or less. For example, a 400 KB first pass re-encodes
                // until it fits or quality 5 is done.
                while (ar.length / 1024 > 100 && options >= 5) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                    baos.reset();//重置baos即清空baos
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    AppLog.i("压缩比列 " + options);
                    options -= 5;//每次都减少5
                    ar = baos.toByteArray();
                }
                // Closing a ByteArrayOutputStream doesn't discard its buffer, so toByteArray()
                // after close() still returns the encoded JPEG.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
