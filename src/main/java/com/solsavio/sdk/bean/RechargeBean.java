/*
 * Read-only view of a payment order reply: result code, message, order id, the page to open, the
 * pay way and an optional referer address.
 */
package com.solsavio.sdk.bean;

/**
 * 微信 / 支付宝支付单（pay/sdk/index.php do=wxpay|alipay）：ret 1 时打开 pay_url
 */
public class RechargeBean {
    /**
     * Stays 0 when it is never assigned, and 0 is not the success value 1.
     */
    private int ret;
    private String msg;
    private String orderid;
    private String pay_url;
    private String pay_way;
    private String referer_url;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getPay_way() {
        return pay_way;
    }

    public String getReferer_url() {
        return referer_url;
    }
}
