/*
 * Two calls: initSDK, which returns a boolean, and requestToken, which returns nothing.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 一键登录插件
 */
public interface GRFastAuth {

    boolean initSDK();

    void requestToken();
}
