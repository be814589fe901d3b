/*
 * Read-only reply; update holds one of three codes, and url and msg stay null if they were not
 * filled.
 */
package com.solsavio.sdk.bean;

/**
 * 版本更新检查返回（user/version_update.php）：update 0 无需更新，1 可选更新，2 强制更新
 */
public class GrUpdateBean {
    private int ret;
    private int update;
    private String msg;
    private String url;

    public int getRet() {
        return ret;
    }

    public int getUpdate() {
        return update;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
