/*
 * Keeps the Application instance in a static field, starts UMConfigure and MobclickAgent only when
 * a stored policy preference is true, and calls AdHelper.onCreate. attachBaseContext, which runs
 * before onCreate, installs MultiDex and hands UtilsApplication the base context, a package name,
 * two splash activity names, MainActivity, the icon, the app name and a random number.
 */
package com.welmerel.logicbox;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.valvara.comm.admanager.AdHelper;
import com.valvara.comm.utils.AppContants;
import com.valvara.comm.utils.PreferencesUtil;
import com.valvara.comm.utils.UtilsApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyAppLication extends Application {

    public static MyAppLication myAppLication;
    private String plugPck = "com.welmerel.goldminer.aligames";

    @Override
    public void onCreate() {
        super.onCreate();
        myAppLication = this;

        if (PreferencesUtil.getBoolean(this, PreferencesUtil.PREFER_NAME_POLICY_NAME, false)) {
            UMConfigure.init(this, AppContants.umengid, AppContants.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        AdHelper.onCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        //多个配置，随机获取使用
        String[] splashActivites = {
                "com.valvara.comm.gdt.GDTSplashActivity",
                "com.valvara.comm.kuaishou.KSSplashActivity"};

        // (int) (1 + Math.random() * 2) is 1 or 2, e.g. 0.7 gives 2.4, which truncates to 2.
        UtilsApplication.attachBaseContext(base, plugPck, splashActivites, MainActivity.class, R.drawable.icon, R.string.app_name, (int) (1 + Math.random() * 2));
    }


}
