package com.solsavio.sdk.bean;

/**
 * 支付结果（GRSDKListener.onPayResult）
 */
public class GrPayResult {
}
