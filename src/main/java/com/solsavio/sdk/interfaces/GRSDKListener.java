/*
 * Callback set for SDK events: a generic code and message, raw login data, pay, init and auth
 * result beans, and a logout notice.
 */
package com.solsavio.sdk.interfaces;

import com.solsavio.sdk.bean.GrInitResult;
import com.solsavio.sdk.bean.GrPayResult;
import com.solsavio.sdk.bean.GrTokenBean;

/**
 * SDK 内部事件监听
 */
public interface GRSDKListener {

    /**
     * 状态码通知（初始化、登录、支付、登出等）
     */
    void onResult(int code, String msg);

    /**
     * 登录成功，参数为登录返回的原始数据
     */
    void onLoginResult(String result);

    void onPayResult(GrPayResult payResult);

    void onInitResult(GrInitResult initResult);

    /**
     * 登录验证结果
     */
    void onAuthResult(GrTokenBean authResult);

    /**
     * Takes no arguments and carries no result code.
     */
    void onLogout();
}
