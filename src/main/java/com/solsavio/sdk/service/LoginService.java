/*
 * Wraps the account actions of one passport endpoint: each public method builds a parameter map,
 * names its action with the do key and posts it through XUtilsManager. params merges the signed
 * map with the channel and device map, and sessionParams adds the stored session id and user name
 * for actions on a logged-in account. Replies are filled into the bean class given to post. logout
 * is the exception: it reads ret itself and reports an int code.
 */
package com.solsavio.sdk.service;

import android.content.Context;

import com.solsavio.sdk.bean.CommenHttpResult;
import com.solsavio.sdk.bean.FastRegResult;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.HistoryLoginResult;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.bean.RegisterModel;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.imp.XUtilsManager;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号接口（user/sdk_passport.php）：登录、历史账号、注销、注册、找回与修改密码、绑定手机。密码以 MD5 提交。
 */
public class LoginService extends BaseService {
    /**
     * Created lazily on the first getInstance call; the service keeps no per-request state.
     */
    private static LoginService instance;

    public static LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }

    private Map<String, Object> params(String action) {
        // The signed fields go in first, then the base fields; their keys do not overlap, so
        // neither set overwrites the other, and do is added last.
        Map<String, Object> map = new HashMap<>(getSignBaseMap());
        map.putAll(getBaseMap());
        map.put("do", action);
        return map;
    }

    /**
     * 带当前会话的参数
     */
    private Map<String, Object> sessionParams(String action) {
        Map<String, Object> map = params(action);
        LoginReturn session = GrBaseInfo.getInstance().getSessionObj();
        // Without a stored session, both fields are sent as empty strings instead of being left
        // out.
        map.put("phpsessid", session == null ? "" : session.getSessionid());
        map.put("user_name", session == null ? "" : session.getUname());
        return map;
    }

    private void post(int taskId, Map<String, Object> params, Class<?> beanClass, HttpCallBack callBack) {
        // Every action goes to the domain from GrSDK plus /user/sdk_passport.php; a null beanClass
        // makes the callback receive the raw body string.
        XUtilsManager.getInstance().postHttp(taskId, GrSDK.getInstance().getDomain() + "/user/sdk_passport.php", params, beanClass, callBack);
    }

    public void login(Context context, int taskId, String account, String password, HttpCallBack callBack) {
        Map<String, Object> map = params("login");
        map.put("user_name", account);
        // The typed account becomes user_name, and the password is sent only as its MD5 digest.
        map.put("password", MD5Util.getMD5String(password));
        post(taskId, map, LoginReturn.class, callBack);
    }

    /**
     * 本设备登录过的账号
     */
    public void getHistoryAccount(int taskId, HttpCallBack callBack) {
        post(taskId, params("history_account"), HistoryLoginResult.class, callBack);
    }

    /**
     * 结果为 -958（已注销）或 -959（会话已失效）
     */
    public void logout(int taskId, final HttpCallBack callBack) {
        // Posted without a bean so the raw body can be read for ret.
        post(taskId, sessionParams("logout"), null, new HttpCallBack() {
            @Override
            public void onResponse(int taskId, Object response) {
                try {
                    // optInt gives 0 when ret is missing, so only ret 1 maps to -958 and every
                    // other value maps to -959; a body that is not JSON goes to onFailure instead.
                    int ret = new JSONObject(String.valueOf(response)).optInt("ret");
                    callBack.onResponse(taskId, ret == 1 ? -958 : -959);
                } catch (JSONException e) {
                    callBack.onFailure(taskId, e.getMessage());
                }
            }

            @Override
            public void onFailure(int taskId, String msg) {
                // Network and HTTP failures are passed through unchanged.
                callBack.onFailure(taskId, msg);
            }
        });
    }

    public void getRandomAccount(Context context, int taskId, HttpCallBack callBack) {
        // Sends only the shared signed and base fields.
        post(taskId, params("fast_reg"), FastRegResult.class, callBack);
    }

    public void register(Context context, int taskId, String account, String password, HttpCallBack callBack) {
        Map<String, Object> map = params("reg");
        map.put("user_name", account);
        // Registration hashes the password the same way login does, so the two digests match for
        // the same text.
        map.put("password", MD5Util.getMD5String(password));
        post(taskId, map, RegisterModel.class, callBack);
    }

    public void phoneRegisterCode(int taskId, String phone, HttpCallBack callBack) {
        Map<String, Object> map = params("reg_phone_code");
        // Only the phone number is added to the base fields.
        map.put("phone", phone);
        post(taskId, map, CommenHttpResult.class, callBack);
    }

    public void phoneRegister(int taskId, String phone, String password, String code, HttpCallBack callBack) {
        Map<String, Object> map = params("reg_phone");
        map.put("phone", phone);
        // Only the password is hashed; the phone and the code are sent as entered.
        map.put("password", MD5Util.getMD5String(password));
        map.put("code", code);
        post(taskId, map, RegisterModel.class, callBack);
    }

    public void findPasswordCode(int taskId, String account, String phone, HttpCallBack callBack) {
        Map<String, Object> map = params("find_pwd_code");
        // Both the account and the phone are sent, with no session fields.
        map.put("user_name", account);
        map.put("phone", phone);
        post(taskId, map, CommenHttpResult.class, callBack);
    }

    public void findPasswordCodeCheck(int taskId, String account, String phone, String code, HttpCallBack callBack) {
        Map<String, Object> map = params("find_pwd_check");
        map.put("user_name", account);
        map.put("phone", phone);
        // Adds the code received for the find-password flow to the same account and phone fields.
        map.put("code", code);
        post(taskId, map, CommenHttpResult.class, callBack);
    }

    /**
     * 找回密码校验通过后设置新密码
     */
    public void findPassword(int taskId, String account, String password, HttpCallBack callBack) {
        Map<String, Object> map = params("find_pwd");
        map.put("user_name", account);
        // The new password is hashed like every other password field.
        map.put("password", MD5Util.getMD5String(password));
        post(taskId, map, CommenHttpResult.class, callBack);
    }

    public void getPhoneCode(int taskId, String phone, HttpCallBack callBack) {
        Map<String, Object> map = sessionParams("bind_phone_code");
        // Sends the session fields along with the phone number.
        map.put("phone", phone);
        post(taskId, map, CommenHttpResult.class, callBack);
    }

    public void bindPhone(int taskId, String code, HttpCallBack callBack) {
        Map<String, Object> map = sessionParams("bind_phone");
        // Only the code is added; the phone is not sent again with this call.
        map.put("code", code);
        post(taskId, map, CommenHttpResult.class, callBack);
    }

    public void changePassword(int taskId, String account, String oldPassword, String newPassword, HttpCallBack callBack) {
        Map<String, Object> map = sessionParams("change_pwd");
        // This user_name replaces the session name put in by sessionParams, so the account
        // argument is what is sent.
        map.put("user_name", account);
        // The old and the new password are both hashed the same way.
        map.put("old_password", MD5Util.getMD5String(oldPassword));
        map.put("password", MD5Util.getMD5String(newPassword));
        post(taskId, map, CommenHttpResult.class, callBack);
    }
}
