/*
 * Lazily built singleton that game code calls for SDK start-up and for Activity lifecycle events.
 * initSDK starts five plugins in a fixed order: control, fast auth, MSA id, channel, then pay.
 * Every lifecycle method forwards its arguments unchanged to the GrConnectSDK singleton. The login
 * platform flag depends on whether the plugin table in GrPluginFactory has key 1, and that table
 * is empty until loadPluginInfo has run.
 */
package com.solsavio.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.sdk.bean.GrSDKBehavior;
import com.solsavio.sdk.plugin.SolsavioChannel;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioFastAuth;
import com.solsavio.sdk.plugin.SolsavioMSAID;
import com.solsavio.sdk.plugin.SolsavioPay;
import com.solsavio.sdk.service.SystemService;

/**
 * SDK 启动与游戏 Activity 生命周期的入口：生命周期转给 GrConnectSDK，初始化时启动不依赖 Activity 的插件，
 * 行为埋点上报到服务端。
 */
public class BaseConnectSDK {
    private static BaseConnectSDK instance;

    public static BaseConnectSDK getInstance() {
        if (instance == null) {
            instance = new BaseConnectSDK();
        }
        return instance;
    }

    /**
     * Each plugin is reached through its own singleton, and the init calls run one after another
     * on the caller's thread.
     */
    public void initSDK(GrSDKCallBack callBack) {
        SolsavioControl.getInstance().init();
        SolsavioFastAuth.getInstance().init();
        SolsavioMSAID.getInstance().init();
        SolsavioChannel.getInstance().init();
        SolsavioPay.getInstance().init();
    }

    /**
     * 配置了第三方登录插件（1）时走第三方登录
     */
    public boolean isSupportThird() {
        return GrPluginFactory.getInstance().isSupportPlugin(1);
    }

    /**
     * 登录平台标识：1 平台自有登录，2 第三方登录
     */
    public String getLoginPlatformFlag() {
        // Example: a table entry "1=SomeClass" makes this return "2". With no such entry, or
        // before the table is loaded, it returns "1".
        return isSupportThird() ? "2" : "1";
    }

    public void uploadSDKBehavior(GrSDKBehavior behavior) {
        // The behavior's own action id is passed as the task id, and no callback is given, so the
        // outcome is not reported back to the caller.
        SystemService.getInstance().upDataSDKBehaviorToServer(behavior.getSdk_action_id(), behavior, null);
    }

    /**
     * Each lifecycle method from here on only forwards to GrConnectSDK, so the SDK sees an event
     * only if the game calls the matching method from its own Activity callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GrConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GrConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        GrConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onDestroy() {
        GrConnectSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GrConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        GrConnectSDK.getInstance().onPause();
    }

    /**
     * The Activity and the permission arrays are passed on exactly as received.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GrConnectSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart() {
        GrConnectSDK.getInstance().onRestart();
    }

    public void onResume() {
        GrConnectSDK.getInstance().onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        GrConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onStart() {
        GrConnectSDK.getInstance().onStart();
    }

    public void onStop() {
        GrConnectSDK.getInstance().onStop();
    }
}
