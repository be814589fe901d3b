/*
 * Sends login parameters for server-side verification and parses the verification reply. auth
 * decodes the form string into a map, adds pwd_login and posts it with no bean, so the callback
 * receives the body string. parseAuthResult is then called separately to turn that string into a
 * GrTokenBean.
 */
package com.solsavio.sdk.service;

import android.app.Activity;
import android.text.TextUtils;

import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.imp.XUtilsManager;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录校验：把登录参数提交到 GR_AUTH_URL，返回内容交给调用方，由 parseAuthResult 转成 GrTokenBean
 */
public class GRVerifyService {
    private static GRVerifyService instance;

    public static GRVerifyService getInstance() {
        if (instance == null) {
            instance = new GRVerifyService();
        }
        return instance;
    }

    public void auth(Activity activity, int taskId, String loginParams, HttpCallBack callBack) {
        // The short form sends pwd_login as 0.
        auth(activity, taskId, "0", loginParams, callBack);
    }

    /**
     * @param pwdLogin "1" 表示账号密码登录
     */
    public void auth(Activity activity, int taskId, String pwdLogin, String loginParams, HttpCallBack callBack) {
        // Only the pairs from loginParams plus pwd_login are sent; no signed or base map is added
        // here.
        Map<String, Object> params = BaseService.parseForm(loginParams);
        params.put("pwd_login", pwdLogin);
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getAuthURL(), params, callBack);
    }

    /**
     * 校验返回 {"ret":1,"msg":"","data":{userID, username, token, ...}}；无返回或解析失败时 isSuc 为 false
     */
    public GrTokenBean parseAuthResult(String result) {
        GrTokenBean bean = new GrTokenBean();
        // Null or empty input returns a bean whose success flag is still false, with a network
        // hint as its message.
        if (TextUtils.isEmpty(result)) {
            bean.setMsg("登录校验失败，请检查网络");
            return bean;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            // Only ret 1 together with a data object counts as success; any other reply keeps the
            // empty bean and only takes the message.
            if (json.optInt("ret") == 1 && data != null) {
                bean = (GrTokenBean) XUtilsManager.fill(GrTokenBean.class, data);
                // The success flag is set after filling, so it is true even when data has no such
                // field.
                bean.setSuc(true);
            }
            // The message is copied on both paths; a missing msg gives an empty string.
            bean.setMsg(json.optString("msg"));
        } catch (Exception e) {
            LogUtil.e("parseAuthResult:" + e.getMessage());
            // Malformed JSON or a failing field conversion lands here, with the success flag still
            // false.
            bean.setMsg("登录校验失败");
        }
        return bean;
    }
}
