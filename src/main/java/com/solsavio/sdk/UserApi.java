/*
 * Reads and updates fields of the logged-in session object that GrBaseInfo holds, fetching it
 * again on every call. Getters return a fixed fallback when there is no session. Setters do
 * nothing without a session; otherwise they save the value through SPUtil and then write it onto
 * the session. Login state is judged from GrSDK's user token instead of the session object.
 */
package com.solsavio.sdk;

import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.utils.SPUtil;

/**
 * Des:用户信息相关
 */
public class UserApi {
    private static UserApi api;

    public static UserApi getInstance() {
        if (api == null) {
            api = new UserApi();
        }
        return api;
    }

    public String getUserId() {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            // With no session the user id is null, and so is the name below.
            return null;
        }
        return  loginReturn.getUid();
    }

    public String getUserName() {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            return null;
        }
        return loginReturn.getUname();
    }

    public void setUserPhone(String phoneNum) {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            return;
        }
        // Without a session the setter returns before this line, so nothing is persisted; with
        // one, storage is written before the live session object.
        SPUtil.share("SOLSAVIO_LOGIN_RETURN_USERPHONE", phoneNum);
        loginReturn.setPhone_number(phoneNum);
    }
    public String getUserPhone() {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            // A missing session gives an empty string here, unlike the null returned for id and
            // name.
            return "";
        }
        return loginReturn.getPhone_number();
    }
    public void setBindPhone(String  bindPhone) {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            return;
        }
        SPUtil.share("SOLSAVIO_LOGIN_RETURN_BINDPHONE", bindPhone);
        loginReturn.setBindPhone(bindPhone);
    }
    public boolean getBindPhone() {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            return false;
        }
        // True only for the exact string "1"; "0", null or any other value gives false.
        return "1".equals(loginReturn.getBindPhone());
    }


    public void setFcm(String fcm) {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            return;
        }
        SPUtil.share("SOLSAVIO_LOGIN_RETURN_FCM", fcm);
        loginReturn.setFcm(fcm);
    }
    public String getFcm() {
        LoginReturn loginReturn = GrBaseInfo.getInstance().getSessionObj();
        if (loginReturn == null) {
            // "0" is the fallback when there is no session.
            return "0";
        }
        return loginReturn.getFcm();
    }

    /*
       WeakHandler for Fcm
     */
    private WeakHandler fcmHandler = null;
    /**
     * Returns whatever handler was last passed to setFcmHandler, or null until one is set.
     */
    public WeakHandler getFcmHandler() {
        return fcmHandler;
    }
    public void setFcmHandler(WeakHandler handler) {
        this.fcmHandler = handler;
    }


    public boolean isLogin() {
        // Reads GrSDK's token rather than the session object the other methods use; the token must
        // exist and carry a non-zero user id.
        return GrSDK.getInstance().getUToken() != null && GrSDK.getInstance().getUToken().getUserID() != 0;
    }
}
