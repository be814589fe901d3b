/*
 * Channel plugin contract that exposes channel and version strings, plus two support checks.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 渠道插件
 */
public interface GRTTChannel {

    String getChannel();

    String getVersion();

    boolean isSupported();

    boolean isSupportMethod(String methodName);
}
