/*
 * Keeps device facts in static fields shared by the whole process, and turns five of them into a
 * query-string tail for web page addresses. Each value passes through encode, which URL-encodes it
 * as UTF-8 and turns null into an empty value.
 */
package com.solsavio.sdk.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息，由 Util.setGrPhoneModel 在初始化时填入，随各上报请求一起提交
 */
public class PhoneModel {
    public static String system;
    public static String app_version;
    public static String device_model;
    public static String device_brand;
    public static String device_id;
    public static String memory;
    public static String remain_memory;
    public static String processor_model;
    public static String cpu_count;
    public static String cpu_max_frequency;
    public static String disk_size;
    public static String remain_disk_size;
    public static String screen_resolution;
    public static String network;
    public static String baseband;
    public static boolean isRoot;

    /**
     * 拼到网页地址后的设备参数，形如 "&device_id=..&device_brand=.."
     */
    public static String getBase() {
        // The result starts with '&', so it goes after an address that already has a query.
        // Example: device_brand "A B" with all other fields null gives
        // "&device_id=&device_brand=A+B&device_model=&system_version=&app_version=".
        return "&device_id=" + encode(device_id)
                + "&device_brand=" + encode(device_brand)
                + "&device_model=" + encode(device_model)
                + "&system_version=" + encode(system)
                + "&app_version=" + encode(app_version);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on Java, so the raw, unencoded value is returned only in
            // this fallback.
            return value;
        }
    }
}
