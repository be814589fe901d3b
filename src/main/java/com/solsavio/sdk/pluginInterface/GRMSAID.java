/*
 * OAID plugin contract with support and init checks and two OAID calls, one void and one that
 * returns a String.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 移动安全联盟 OAID 插件
 */
public interface GRMSAID {

    boolean isSupportMethod(String methodName);

    boolean isSupported();

    boolean isInited();

    /**
     * 开始获取 OAID
     */
    void getOAID();

    String getAndroid_CN_OAID();
}
