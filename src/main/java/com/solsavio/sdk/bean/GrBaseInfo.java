/*
 * Process-wide holder of identifiers. loadFromParams copies the game, channel and promotion values
 * out of GrSDK, and setters fill in the device id, private key and session later. Every string
 * starts empty rather than null, and the session stays null until something stores it.
 */
package com.solsavio.sdk.bean;

import com.solsavio.sdk.common.GrSDK;

/**
 * 平台基础信息：游戏、渠道、推广标识，设备标识与私钥，以及当前登录会话
 */
public class GrBaseInfo {
    /**
     * Declared volatile so the double-checked creation in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile GrBaseInfo instance;

    private String appId = "";
    private String appKey = "";
    private String agentId = "";
    private String siteId = "";
    private String channelId = "";
    private String udId = "";
    private String privateKey = "";
    private LoginReturn sessionObj;

    public static GrBaseInfo getInstance() {
        if (instance == null) {
            synchronized (GrBaseInfo.class) {
                if (instance == null) {
                    instance = new GrBaseInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 接入参数加载后，从中取出游戏、渠道与推广标识
     */
    public void loadFromParams() {
        // Call this only after GrSDK has loaded the integration parameters, since every value here
        // is read from it.
        GrSDK sdk = GrSDK.getInstance();
        appId = String.valueOf(sdk.getAppID());
        appKey = sdk.getAppKey();
        channelId = String.valueOf(sdk.getCurrChannel());
        GrSDKParams params = sdk.getSDKParams();
        // A missing key falls back to 0, while a key that exists is copied as it is, even if its
        // value is blank.
        agentId = params.contains("GR_AGENT_ID") ? params.getString("GR_AGENT_ID") : "0";
        siteId = params.contains("GR_SITE_ID") ? params.getString("GR_SITE_ID") : "0";
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUdId() {
        return udId;
    }

    public void setUdId(String udId) {
        this.udId = udId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public LoginReturn getSessionObj() {
        return sessionObj;
    }

    public void setSessionObj(LoginReturn sessionObj) {
        this.sessionObj = sessionObj;
    }
}
