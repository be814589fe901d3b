/*
 * Write-only holder: setU and setP store the account and the hashed password, and nothing in this
 * class reads them back.
 */
package com.solsavio.sdk.bean;

/**
 * 注册成功消息（-991）携带的账号与 MD5 后的密码
 */
public class RegisterBean {
    private String u;
    private String p;

    public void setU(String u) {
        this.u = u;
    }

    public void setP(String p) {
        this.p = p;
    }
}
