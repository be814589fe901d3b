/*
 * Holds one login reply: result codes and a message, the account identity (uid, uname, sessionid),
 * phone binding, int switches, two page links, and the last server and role data. Most fields can
 * be changed after the reply arrives through setters, but the result codes, the message and the
 * server and role fields only have getters, so code outside this class can only read them.
 */
package com.solsavio.sdk.bean;

/**
 * 账号登录返回（user/sdk_passport.php do=login），登录成功后作为当前会话保存在 GrBaseInfo
 */
public class LoginReturn {
    /**
     * ret and error are both result codes. An int field that is never assigned stays 0, so 0 here
     * cannot be told apart from a code that was never set.
     */
    private int ret;
    private int error;
    private String msg;
    private String uid;
    private String uname;
    private String sessionid;
    /**
     * phone_number and bindPhone are separate strings, and nothing in this class keeps them in
     * step.
     */
    private String phone_number;
    private String bindPhone;
    private String fcm;
    /**
     * hidewindow through hide_red_button are int switches with setters. act_code_state,
     * is_full_screen and hide_red_button have no getter here, so outside code can write them but
     * not read them back.
     */
    private int hidewindow;
    private int check_verified;
    private int act_code_state;
    private String h5_sdk_url;
    private String red_packet_url;
    private int is_full_screen;
    private int hide_red_button;
    /**
     * The server and role fields through zhuansheng_lv are strings with getters only. level is a
     * string too, so it has to be parsed before any numeric comparison.
     */
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String level;
    private String zhuansheng_lv;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getHidewindow() {
        return hidewindow;
    }

    public void setHidewindow(int hidewindow) {
        this.hidewindow = hidewindow;
    }

    public int getCheck_verified() {
        return check_verified;
    }

    public void setCheck_verified(int check_verified) {
        this.check_verified = check_verified;
    }

    public void setAct_code_state(int act_code_state) {
        this.act_code_state = act_code_state;
    }

    public String getH5_sdk_url() {
        return h5_sdk_url;
    }

    public void setH5_sdk_url(String h5_sdk_url) {
        this.h5_sdk_url = h5_sdk_url;
    }

    public String getRed_packet_url() {
        return red_packet_url;
    }

    public void setRed_packet_url(String red_packet_url) {
        this.red_packet_url = red_packet_url;
    }

    public void setIs_full_screen(int is_full_screen) {
        this.is_full_screen = is_full_screen;
    }

    public void setHide_red_button(int hide_red_button) {
        this.hide_red_button = hide_red_button;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getLevel() {
        return level;
    }

    public String getZhuansheng_lv() {
        return zhuansheng_lv;
    }
}
