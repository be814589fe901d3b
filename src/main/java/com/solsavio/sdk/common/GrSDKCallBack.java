/*
 * Callback contract the game implements so the SDK can report permission, init, login, logout, pay
 * and exit outcomes.
 */
package com.solsavio.sdk.common;

import com.solsavio.sdk.bean.GrTokenBean;

import java.util.List;

/**
 * 游戏实现的 SDK 回调
 */
public interface GrSDKCallBack {

    void onDenied(int requestCode, List<String> permissions, boolean isNeverDenied);

    void onGranted(int requestCode, List<String> permissions, boolean isAllGranted);

    void onPermissionsResult(int code);

    /**
     * 0 成功，-3 失败
     */
    void onInitResult(int code);

    void onInitUserPluginResult(int code);

    /**
     * A successful login delivers a token object, while a cancelled login has its own method with
     * no arguments.
     */
    void onLoginResult(GrTokenBean tokenBean);

    void onLoginCancel();

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExit();
}
