/*
 * Plain holder for a channel login result: an int status and a JSON payload, each read and written
 * through its getter and setter.
 */
package com.talsaren.sdk.entity;

import org.json.JSONObject;

/**
 * 渠道登录结果，status 为 0 表示成功，data 为渠道登录数据
 */
public class LoginInfo {
    private int status;
    private JSONObject data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
