/*
 * Messaging plugin contract: start and stop, plus publishing login, register, message and
 * pay-finish events, each with a server ID, a payload string and an int type.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * IM 消息插件
 */
public interface GRIM {

    boolean isSupportMethod(String methodName);

    boolean isSupported();

    void publishLogin(String serverID, String strJson, int type);

    void publishRegister(String serverID, String userID, String strJson, int type);

    void publishMessage(String serverID, String strMessage, int type);

    void publishPayFinish(String serverID, String strJson, int type);

    void start();

    void stop();
}
