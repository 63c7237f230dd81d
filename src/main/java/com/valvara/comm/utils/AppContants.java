/*
 * Holds app-wide settings as mutable public static fields: channel, app and plugin identifiers, an
 * ad-config cache version, and an app ID plus splash, native, video, interstitial and banner slot
 * IDs for each ad network. No field is final, so any code can overwrite these values at runtime.
 */
package com.valvara.comm.utils;

public class AppContants {
    /**
     * Starts empty and stays empty unless other code assigns it.
     */
    public static String channel = "";//渠道名
    public static String umengid = "";
    public static String appid = "5";
    public static String plugver = "1";
    public static String adswitchVersion = "3";//广告配置缓存版本

    //广点通广告
    public static String GDT_AppID = "YOUR_GDT_APP_ID";
    public static String GDT_SplashPostID = "YOUR_GDT_SPLASH_POST_ID";//开屏广告

    public static String GDT_NativePostID = "YOUR_GDT_NATIVE_POST_ID";//原生广告
    public static String GDT_VideosPostID = "YOUR_GDT_VIDEOS_POST_ID";//视频广告
    public static String GDT_InsterPostID = "YOUR_GDT_INSTER_POST_ID";//插屏广告
    public static String GDT_Banner2PostID = "YOUR_GDT_BANNER2_POST_ID";//2.0bannner广告

    //穿山甲广告
    public static String CSJ_AppID = "YOUR_CSJ_APP_ID";
    public static String CSJ_SplashPostID = "YOUR_CSJ_SPLASH_POST_ID";//开屏广告
    /**
     * These slots hold "0", while the other CSJ slots hold named values.
     */
    public static String CSJ_NativePostID = "0";//原生广告
    public static String CSJ_VideosPostID = "YOUR_CSJ_VIDEOS_POST_ID";//视频广告
    public static String CSJ_InsterPostID = "YOUR_CSJ_INSTER_POST_ID";//插屏广告
    public static String CSJ_Banner2PostID = "0";//2.0bannner广告


    //百度广告
    public static String BD_AppID = "0";
    public static String BD_SplashPostID = "0";//开屏广告
    public static String BD_NativePostID = "0";//原生广告
    public static String BD_VideosPostID = "0";//视频广告
    public static String BD_InsterPostID = "0";//插屏广告
    public static String BD_Banner2PostID = "0";//2.0bannner广告

    //快手广告
    public static String KS_AppID = "YOUR_KS_APP_ID";
    /**
     * Kuaishou slot IDs are longs, unlike the String slots of the other networks, and each starts
     * at 0.
     */
    public static long KS_SplashPostID = 0L;//开屏广告
    public static long KS_NativePostID = 0L;//原生广告
    public static long KS_VideosPostID = 0L;//视频广告
    public static long KS_InsterPostID = 0L;//插屏广告
    public static long KS_Banner2PostID = 0L;//2.0bannner广告


    //其他渠道进行媒体合作广告
    public static String QT_AppID = "0";
    public static String QT_SplashPostID = "0";
    public static String QT_NativePostID = "0";
    public static String QT_VideosPostID = "0";

    public static String QT_InsterPostID = "0";

    public static String QT_Banner2PostID = "0";

}
