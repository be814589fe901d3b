/*
 * Crash-report contract covering setup, device and OAID identifiers, and a user name on login and
 * logout.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 崩溃上报插件
 */
public interface GRCrash {

    void initCrashReport();

    void setDeviceID(String deviceID);

    void setOaid(String oaid);

    void login(String userName);

    void logout();
}
