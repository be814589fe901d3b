/*
 * A saved account pair in which u has a setter but p can only be read, so p keeps the value the
 * object was filled with.
 */
package com.solsavio.sdk.bean;

/**
 * 历史账号：u 账号，p 密码
 */
public class LoginBean {
    private String u;
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    // 不打印密码
    @Override
    public String toString() {
        return "LoginBean{u='" + u + "'}";
    }
}
