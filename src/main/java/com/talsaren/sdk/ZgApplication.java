/*
 * Application subclass that copies SDK settings from the manifest meta-data into ZgSdk's static
 * fields during attachBaseContext and installs a crash handler. It then has ZgChannel load the
 * channel adapter. onCreate passes appCreate on to that adapter.
 */
package com.talsaren.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talsaren.sdk.utils.CrashCatchHandler;

/**
 * app 入口
 */
public class ZgApplication extends Application {

    /**
     * 一切初始化的入口
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //注册崩溃捕获
        CrashCatchHandler crashHandler = CrashCatchHandler.getInstance();
        crashHandler.init(this);
        // Missing int keys read as 0. A missing channelName reads as null, which gives
        // com.talsaren.sdk.null.Adapter and makes the adapter load fail.
        Bundle bundle = ZgSdk.getApplicationMataData(this);
        ZgSdk.topGameId = bundle.getInt("topGameId");
        ZgSdk.gameId = bundle.getInt("gameId");
        ZgSdk.channelId = bundle.getInt("channelId");
        ZgSdk.channelName = bundle.getString("channelName");
        // For example, channelName "abc" gives com.talsaren.sdk.abc.Adapter.
        ZgSdk.channelFullName = "com.talsaren.sdk." + ZgSdk.channelName + ".Adapter";
        ZgSdk.sharedPreferences = getSharedPreferences("ZG_LOGINFO", Context.MODE_PRIVATE);
        ZgSdk.mainActivity = bundle.getString("mainActivity", "");
        ZgSdk.oaidVer = bundle.getString("msaOaidVer", "1_0_25");
        ZgSdk.isDebug = bundle.getBoolean("isDebug", false);
        ZgSdk.isPrivacy = bundle.getBoolean("isShowPrivacy", true);
        ZgSdk.privacyUseragreement = bundle.getString("userAgreementUrl", ZgSdk.privacyUseragreement);
        ZgSdk.privacyPrivacypolicy = bundle.getString("privacyUrl", ZgSdk.privacyPrivacypolicy);
        ZgSdk.showPrivacyList = bundle.getString("privacyList", "存储权限：实现账号、图片的缓存和使用，图片的保存和分享；@@@@设备信息：读取设备唯一标识用于保护账号安全和福利发放；");
        ZgSdk.thirdSdkList = bundle.getString("thirdSdkList", "");
        ZgSdk.infoBean.setSdkUrl(this);
        //是否开启广告
        ZgSdk.withAD = bundle.getString("zgWithAD", "no");

        // Loads and keeps the adapter from channelFullName if none is loaded yet, so the name must
        // be set above this call.
        ZgChannel.attachBaseContext(this, this);
    }

    /**
     * 发行渠道版渠道初始化统一放到这里
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls attachBaseContext before onCreate, so the adapter loaded there receives
        // appCreate.
        ZgChannel.appCreate(this);
    }

}
