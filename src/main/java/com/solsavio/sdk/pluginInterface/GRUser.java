/*
 * User plugin contract covering login variants, logout, account switching, exit, the account
 * center, forwarding the auth result, extra and media data, agent reports and gift codes.
 * GrSimpleDefaultUser implements it with logging only.
 */
package com.solsavio.sdk.pluginInterface;

import com.solsavio.sdk.bean.GrAgentReportBean;
import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.bean.GrUserExtraData;

import org.json.JSONObject;

/**
 * 用户插件（第三方登录）
 */
public interface GRUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void logout();

    void switchLogin();

    void exit();

    void showAccountCenter();

    void loginAuthResult(GrTokenBean tokenBean);

    void submitExtraData(GrUserExtraData extraData);

    void submitMediaData(String eventName, JSONObject args);

    void reportAgent(GrAgentReportBean agentInfo);

    void postGiftCode(String code);
}
