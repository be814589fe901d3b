/*
 * Read-only reply carrying the account name and password that the server created, with ret and msg
 * giving the status; uname and pwd stay null until filled.
 */
package com.solsavio.sdk.bean;

/**
 * 快速注册时服务端生成的账号与密码（user/sdk_passport.php do=fast_reg）
 */
public class FastRegResult {
    private int ret;
    private String msg;
    private String uname;
    private String pwd;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
