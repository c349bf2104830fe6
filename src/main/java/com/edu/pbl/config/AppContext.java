package com.edu.pbl.config;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.edu.pbl.utility.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zxing.lib.activity.ZXingLibrary;

/**
 * Application class (android:name in the manifest). mApplicationContext is set before anything
 * else runs, because LogUtils and BaseShared read it in static code.
 */
public class AppContext extends Application {

    public static Context mApplicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = getApplicationContext();
        // SplashActivity starts the SDKs only at the moment the licence is accepted. On every
        // later launch they are started here, and never before the user has agreed.
        if (SharedPreferencesUtils.isAgreeLicense()) {
            initSdk();
        }
    }

    /**
     * The same calls as SplashActivity.onAgreeClickListener and umengInit.
     */
    private void initSdk() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //zxing中二维码的初始化
        ZXingLibrary.initDisplayOpinion(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "UMeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        //录制app中的事件
        UMConfigure.setProcessEvent(true);
        //自动统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
