/*
 * A read-only pair of status and message; there are no setters, so the values are fixed once the
 * object is filled.
 */
package com.solsavio.sdk.bean;

/**
 * 通用返回：ret 1 成功，否则 msg 为原因
 */
public class CommenHttpResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
