/*
 * Each method is a direct read from the package manager, Build, Settings or the display metrics,
 * with nothing cached.
 */
package com.welmerel.logicbox;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device facts the page asks for with getdeviceinfo.
 */
public class DeviceTool {

    public static int getAppVersionNo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the app's own package can't be found.
            return 0;
        }
    }

    public static String getUniqueSerialNumber() {
        return Build.SERIAL;
    }

    public static String getAndroidId(Context context) {
        // Goes through the shared utils helper, so every caller reads the same Settings.Secure
        // value.
        return com.valvara.comm.utils.Utils.getAndroidID(context);
    }

    public static String getBuildBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Raw pixels from the resources' display metrics, not dp.
     */
    public static int getScreenWidths(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeights(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The API level as a number, unlike getOsVersion's release string.
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
