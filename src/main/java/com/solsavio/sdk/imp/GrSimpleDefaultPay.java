/*
 * Fallback pay implementation: it reports every method as unsupported, and pay only logs the order
 * id without sending any result to the game.
 */
package com.solsavio.sdk.imp;

import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.pluginInterface.GRPay;
import com.solsavio.sdk.utils.LogUtil;

/**
 * 没有第三方支付插件时的默认实现：不支持任何方法，支付只记日志
 */
public class GrSimpleDefaultPay implements GRPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void pay(GrPayParams payParams) {
        // payParams must not be null, because its order id is read for the log line.
        LogUtil.i("default pay: no pay plugin, order " + payParams.getOrderID());
    }
}
