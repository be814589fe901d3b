/*
 * Each GRUser operation here writes one info log line and does nothing else; no state is kept
 * between calls, so they can arrive in any order.
 */
package com.solsavio.sdk.imp;

import com.solsavio.sdk.bean.GrAgentReportBean;
import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.pluginInterface.GRUser;
import com.solsavio.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 没有第三方用户插件时的默认实现：不支持任何方法，调用只记日志
 */
public class GrSimpleDefaultUser implements GRUser {

    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers false for every method name, null included, because nothing here is backed by a
        // real login provider.
        return false;
    }

    @Override
    public void login() {
        LogUtil.i("default user: login");
    }

    @Override
    public void loginCustom(String customData) {
        // The custom data is concatenated into the log text, so a null value is logged as the word
        // null.
        LogUtil.i("default user: loginCustom " + customData);
    }

    @Override
    public void logout() {
        LogUtil.i("default user: logout");
    }

    @Override
    public void switchLogin() {
        LogUtil.i("default user: switchLogin");
    }

    @Override
    public void exit() {
        LogUtil.i("default user: exit");
    }

    @Override
    public void showAccountCenter() {
        LogUtil.i("default user: showAccountCenter");
    }

    @Override
    public void loginAuthResult(GrTokenBean tokenBean) {
        LogUtil.i("default user: loginAuthResult");
    }

    @Override
    public void submitExtraData(GrUserExtraData extraData) {
        LogUtil.i("default user: submitExtraData");
    }

    @Override
    public void submitMediaData(String eventName, JSONObject args) {
        // Only the event name reaches the log; the args object is ignored.
        LogUtil.i("default user: submitMediaData " + eventName);
    }

    @Override
    public void reportAgent(GrAgentReportBean agentInfo) {
        LogUtil.i("default user: reportAgent");
    }

    @Override
    public void postGiftCode(String code) {
        // The gift code is logged as passed and is not sent anywhere.
        LogUtil.i("default user: postGiftCode " + code);
    }
}
