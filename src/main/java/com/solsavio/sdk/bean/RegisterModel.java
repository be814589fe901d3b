/*
 * Read-only registration reply with two result codes and a message. Either code set to 1 counts as
 * success, so check both.
 */
package com.solsavio.sdk.bean;

/**
 * 注册返回：ret 1 或 error 1 为成功
 */
public class RegisterModel {
    private int ret;
    private int error;
    private String msg;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
