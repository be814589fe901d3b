/*
 * Holds the platform user's login state and identity, with defaults that read as a logged-out user
 * until the setters run.
 */
package com.talsaren.sdk.entity;

/**
 * 平台用户信息，status 为 0 表示登录成功；未登录时 uname 为空串
 */
public class UserInfo {
    /**
     * Starts at -1, so a new instance never reads as logged in, because only 0 means success.
     */
    private int status = -1;
    private int uid;
    private String uname = "";
    private String gid = "";
    /**
     * All string fields start empty rather than null, so callers can check them without a null
     * test.
     */
    private String token = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo{status=" + status + ", uid=" + uid + ", uname='" + uname + "', gid='" + gid + "', token='" + token + "'}";
    }
}
