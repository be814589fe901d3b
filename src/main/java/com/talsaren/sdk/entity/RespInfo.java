package com.talsaren.sdk.entity;

/**
 * HttpHelper 请求结果：status 0 成功，data 为返回内容；1 为 HTTP 状态码，2 为异常信息
 */
public class RespInfo {
    private final int status;
    private final String data;

    public RespInfo(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
