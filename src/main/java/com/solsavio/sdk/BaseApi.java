/*
 * Routes host-app lifecycle events and a few direct calls into the SDK through one shared
 * instance. The three application-level hooks (attach base context, app configuration change, app
 * create) are passed to GrSDK, and the activity-level hooks are passed one-for-one to
 * BaseConnectSDK. It also runs a runtime-permission request whose outcome goes back through a
 * GrSDKCallBack, and it sends behavior records to BaseConnectSDK. GrAPI extends this class and
 * adds float-view work before some of the hooks.
 */
package com.solsavio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.solsavio.sdk.bean.GrSDKBehavior;
import com.solsavio.sdk.common.BaseConnectSDK;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.common.GrSDKCallBack;
import com.solsavio.sdk.interfaces.ActivityCallBack;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.utils.CheckPermissionUtil;
import com.solsavio.sdk.utils.LogUtil;

import java.util.List;

/**
 * Des:
 * <p>
 * 平台的业务逻辑入口，生命周期等回调转发给适配器
 */
public class BaseApi implements ActivityCallBack {
    /**
     * Lazily created by getInstance; GrAPI keeps its own separate static instance, so
     * BaseApi.getInstance() and GrAPI.getInstance() return different objects.
     */
    private static BaseApi instance;

    public static BaseApi getInstance() {
        if (instance == null) {
            instance = new BaseApi();
        }
        return instance;

    }

    /**
     * Requests the permissions listed by CheckPermissionUtil under request code 10027 and relays
     * the outcome to callback; below Android M (API 23) nothing is requested and callback is never
     * called.
     */
    public void checkSDKPermissions(final Activity activity, final GrSDKCallBack callback) {
        LogUtil.i("enter permissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GrPermissions.with(activity)
                    .requestCode(10027)
                    .permission(CheckPermissionUtil.getPermissions())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(int requestCode, List<String> permissions, boolean isNeverDenied) {
                            callback.onDenied(requestCode,permissions, isNeverDenied);
                        }

                        @Override
                        public void onGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                            callback.onGranted(requestCode,permissions, isAllGranted);
                            // A grant fires onPermissionsResult(-270) after onGranted, while the
                            // denial path sends only onDenied.
                            callback.onPermissionsResult(-270);
                        }
                    });
        }
    }

    public String getVersion() {
        return "2.4.7";
    }

    /*
      需要覆写的回调方法，实际操作就是调用适配器的方法
     */
    @Override
    public void grOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Activity results go to BaseConnectSDK, while the application-level hooks just below go
        // to GrSDK instead.
        BaseConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void grOnAppAttachBaseContext(Application application, Context base) {
        GrSDK.getInstance().onAppAttachBaseContext(application, base);
    }

    @Override
    public void grOnAppConfigurationChanged(Application application, Configuration newConfig) {
        GrSDK.getInstance().onAppConfigurationChanged(application, newConfig);
    }

    /*直接覆写Application的onCreate方法，写入这里*/
    @Override
    public void grOnAppCreate(Application application) {
        GrSDK.getInstance().onAppCreate(application);
    }

    @Override
    public void grOnConfigurationChanged(Configuration newConfig) {
        BaseConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void grOnCreate(Bundle savedInstanceState) {
        // Every activity lifecycle hook in this class is a one-line pass-through to
        // BaseConnectSDK; GrAPI overrides onCreate, onPause and onResume to update the float view
        // first and then calls these.
        BaseConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void grOnDestroy() {
        BaseConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void grOnNewIntent(Intent intent) {
        BaseConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void grOnPause() {
        BaseConnectSDK.getInstance().onPause();
    }

    @Override
    public void grOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BaseConnectSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void grOnRestart() {
        BaseConnectSDK.getInstance().onRestart();
    }

    @Override
    public void grOnResume() {
        BaseConnectSDK.getInstance().onResume();
    }

    @Override
    public void grOnSaveInstanceState(Bundle outState) {
        BaseConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void grOnStart() {
        BaseConnectSDK.getInstance().onStart();
    }

    @Override
    public void grOnStop() {
        BaseConnectSDK.getInstance().onStop();
    }

    /*
    打印版本号的方法
     */
    public void grPrintVersion() {
        // Reads the version through BaseApi.getInstance(), which is a different object from
        // GrAPI.getInstance(); GrAPI overrides this method to use its own instance.
        Log.i("solsavio", "solsavio sdk version " + BaseApi.getInstance().getVersion());
    }

    /**
     * 只传行为ID
     *
     * @param actionId
     */
    public void uploadSDKBehavior(int actionId) {
        // Builds a behavior bean with only the action id set, through its chained sdkActionId
        // setter, and sends it down the same upload path as the full-bean overload.
        BaseConnectSDK.getInstance().uploadSDKBehavior(new GrSDKBehavior().sdkActionId(actionId));
    }

    /**
     * 传完整的行为数据
     *
     * @param bean
     */
    public void uploadSDKBehavior(GrSDKBehavior bean) {
        // Passes the caller-built bean straight to BaseConnectSDK without adding or checking any
        // fields.
        BaseConnectSDK.getInstance().uploadSDKBehavior(bean);
    }
}
