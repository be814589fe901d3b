/*
 * Holds the device and request details that the SDK shares across its requests. Fields start as
 * empty strings or unset values and are filled in through their setters. getPostData combines the
 * stored androidId with channel, OAID and version values read from ZgSdk and Constants at the
 * moment it is called, so it reflects their current values.
 */
package com.talsaren.sdk.entity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.utils.Constants;

/**
 * 设备与请求公共信息，实例为 ZgSdk.infoBean
 */
public class InfoBean {
    /**
     * The string fields start as empty strings, so getPostData yields "did=" with nothing after it
     * until setAndroidId is called.
     */
    private String sdkUrl = "";
    private String cookieStr = "";
    private String agent = "";
    private String androidId = "";
    /**
     * Stays null until setMetrics is called; ori likewise reads 0, which is neither orientation
     * code, until setOri is called.
     */
    private DisplayMetrics metrics;
    /**
     * 1 横屏，2 竖屏
     */
    private int ori;
    private String osSystem;
    private int appVersionCode;
    private String appVersionName;
    private String manufacturer;
    private String model;
    private String network;

    /**
     * SDK 服务端地址取自 meta-data zgSdkUrl，以 "/" 结尾，接口路径直接拼在后面
     */
    public void setSdkUrl(Context context) {
        // Reads the value from the application's meta-data; when the key is absent, the empty
        // default is stored.
        sdkUrl = ZgSdk.getApplicationMataData(context).getString("zgSdkUrl", "");
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    /**
     * 每个请求的公共参数，接口参数以 "&" 开头接在后面
     */
    public String getPostData() {
        // For example, a channelId of 7, androidId abc, oaid x and version 1.0 give
        // "cid=7&did=abc&oaid=x&sdkVer=1.0"; the values are concatenated as they are.
        return "cid=" + ZgSdk.channelId + "&did=" + androidId + "&oaid=" + ZgSdk.oaid + "&sdkVer=" + Constants.version;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public DisplayMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public int getOri() {
        return ori;
    }

    public void setOri(int ori) {
        this.ori = ori;
    }

    public void setOsSystem(String osSystem) {
        this.osSystem = osSystem;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
