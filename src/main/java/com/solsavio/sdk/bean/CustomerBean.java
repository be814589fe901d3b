/*
 * Read-only customer-service reply: a phone number, contact links and a state flag, plus a nested
 * mini-game entry that may be absent.
 */
package com.solsavio.sdk.bean;

/**
 * 客服信息（api/kf.php），xyx_info 为小游戏入口
 */
public class CustomerBean {
    private int ret;
    private String phonenum;
    private String contact_url;
    private String qq_url;
    private int state;
    /**
     * A nested object that stays null when not filled, so check it before use.
     */
    private MiniGameBean xyx_info;

    public int getRet() {
        return ret;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getContact_url() {
        return contact_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public int getState() {
        return state;
    }

    public MiniGameBean getXyx_info() {
        return xyx_info;
    }

    /**
     * Prints xyx_info through its own toString.
     */
    @Override
    public String toString() {
        return "CustomerBean{ret=" + ret + ", phonenum='" + phonenum + "', contact_url='" + contact_url
                + "', qq_url='" + qq_url + "', state=" + state + ", xyx_info=" + xyx_info + "}";
    }
}
