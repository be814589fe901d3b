/*
 * Payment plugin contract: a capability check by method name, and a pay call that takes
 * GrPayParams.
 */
package com.solsavio.sdk.pluginInterface;

import com.solsavio.sdk.bean.GrPayParams;

/**
 * 支付插件
 */
public interface GRPay {

    boolean isSupportMethod(String methodName);

    void pay(GrPayParams payParams);
}
