/*
 * Read-only claim reply; ret is a string, so compare it as text rather than as a number.
 */
package com.solsavio.sdk.bean;

/**
 * 领取礼包码返回（user/sdk_passport.php do=get_gamecode），ret "1" 成功
 */
public class GiftCodeBean {
    private String ret;
    private String code;

    public String getRet() {
        return ret;
    }

    public String getCode() {
        return code;
    }
}
