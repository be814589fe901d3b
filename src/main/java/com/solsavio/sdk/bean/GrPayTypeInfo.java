/*
 * Read-only pay-type reply: a string status plus four int flags, the same shapes that GrPayParams
 * stores in its hide and pay-way fields.
 */
package com.solsavio.sdk.bean;

/**
 * 可用支付方式（pay/sdk/index.php do=pay_type），ret "1" 用 SDK 自己的支付界面，hide_* 为 1 时隐藏该方式
 */
public class GrPayTypeInfo {
    private String ret;
    private int hide_alipay;
    private int hide_wx;
    private int hide_union_pay;
    private int alipay_way;

    public String getRet() {
        return ret;
    }

    public int getHide_alipay() {
        return hide_alipay;
    }

    public int getHide_wx() {
        return hide_wx;
    }

    public int getHide_union_pay() {
        return hide_union_pay;
    }

    public int getAlipay_way() {
        return alipay_way;
    }
}
