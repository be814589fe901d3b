/*
 * Read-only order reply: status and message, the order id, extension, discount and amount actually
 * paid, plus a popup flag.
 */
package com.solsavio.sdk.bean;

/**
 * 下单返回（pay/sdk/index.php do=order），ret "1" 成功，"0" 失败（popup 1 时弹防沉迷）
 */
public class GrPayInfo {
    /**
     * This is a string, unlike the int ret in CommenHttpResult, so equality checks must be string
     * comparisons.
     */
    private String ret;
    private String msg;
    private String orderId;
    private String extension;
    private String discount;
    private String paidAmount;
    private int popup;

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtension() {
        return extension;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public int getPopup() {
        return popup;
    }
}
