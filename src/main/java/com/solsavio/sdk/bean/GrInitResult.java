package com.solsavio.sdk.bean;

/**
 * 初始化结果（GRSDKListener.onInitResult）
 */
public class GrInitResult {
}
