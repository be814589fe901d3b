/*
 * Generic single-method callback that delivers an int result code together with typed data.
 */
package com.solsavio.sdk.interfaces;

/**
 * 接口调用结果回调
 */
public interface ApiCallBack<T> {

    void onFinished(int code, T data);
}
