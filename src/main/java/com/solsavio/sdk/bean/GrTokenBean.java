/*
 * Carries the result of a login check. The first eight fields, from suc to msg, have setters so
 * code can build or change the result. The eleven after them have only getters and keep whatever
 * value the object was filled with, or the default of false, 0 or null.
 */
package com.solsavio.sdk.bean;

/**
 * 登录校验结果（校验返回的 data），登录成功后交给游戏
 */
public class GrTokenBean {
    private boolean suc;
    /**
     * A numeric user id, while sdkUserID is a string; the two are kept apart, and nothing here
     * converts one into the other.
     */
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String msg;
    /**
     * These int flags default to 0 when not filled, so a 0 cannot be told apart from a missing
     * value.
     */
    private int verified_pop;
    private int check_verified;
    private int act_code_state;
    private String bindPhone;
    /**
     * Kept as a string even though most of the other flags are ints, so compare it as text.
     */
    private String fcm;
    private int hidewindow;
    private String h5_sdk_url;
    private String red_packet_url;
    private String phone_number;
    private int is_full_screen;
    private int hide_red_button;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getVerified_pop() {
        return verified_pop;
    }

    public int getCheck_verified() {
        return check_verified;
    }

    public int getAct_code_state() {
        return act_code_state;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public int getHidewindow() {
        return hidewindow;
    }

    public String getH5_sdk_url() {
        return h5_sdk_url;
    }

    public String getRed_packet_url() {
        return red_packet_url;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public int getIs_full_screen() {
        return is_full_screen;
    }

    public int getHide_red_button() {
        return hide_red_button;
    }
}
