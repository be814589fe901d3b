/*
 * Per-request callbacks: exactly one of onResponse or onFailure, followed by onFinish, which does
 * nothing unless overridden.
 */
package com.solsavio.sdk.interfaces;

/**
 * 网络请求回调，taskId 区分请求
 */
public interface HttpCallBack {

    void onResponse(int taskId, Object result);

    void onFailure(int taskId, String msg);

    /**
     * 请求结束（成功或失败之后都会调用）
     */
    default void onFinish(int taskId) {
    }
}
