/*
 * Contract for the platform's own login flow: starting a login with an account and password that
 * reports through HttpCallBack, recording a successful registration, reopening the login dialog,
 * the two exit forms, and logout.
 */
package com.solsavio.sdk.pluginInterface;

import android.app.Activity;
import android.content.Context;

import com.solsavio.sdk.interfaces.HttpCallBack;

/**
 * 平台自有登录流程的控制（GrControlCenter 实现）
 */
public interface GRControl {

    boolean isSupportMethod(String methodName);

    void startLogin(Context context, int requestCode, String account, String password, HttpCallBack back);

    void registerSuccess(Context context, String account, String password);

    /**
     * 重新显示登录框
     */
    void callbackLoginDialog(Activity activity);

    void sdkExit(Activity activity);

    void sdkExit(Activity activity, int type);

    void logout();
}
