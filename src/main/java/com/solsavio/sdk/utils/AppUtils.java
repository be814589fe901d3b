/*
 * Reads the SDK's property files from assets and basic facts about the host app from
 * PackageManager. Both config files feed their bean constructors through readAssetProperties,
 * which catches every exception and gives an empty map when a file cannot be read. The other
 * helpers likewise return an empty Bundle, an empty string or false instead of throwing.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solsavio.sdk.bean.GrSDKDomain;
import com.solsavio.sdk.bean.GrSDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取游戏接入配置（assets 下的 properties 文件）与应用信息
 */
public class AppUtils {

    public static GrSDKParams getSDKParams(Context context) {
        return new GrSDKParams(readAssetProperties(context, "solsavio_developer_config.properties"));
    }

    public static GrSDKDomain getSDKChannelDomain(Context context) {
        return new GrSDKDomain(readAssetProperties(context, "solsavio_domain_config.properties"));
    }

    /**
     * 读取 assets 下的 UTF-8 properties 文件，文件不存在时为空表
     */
    public static Map<String, String> readAssetProperties(Context context, String fileName) {
        Map<String, String> map = new HashMap<>();
        Properties properties = new Properties();
        // A missing file or a read error is only logged; entries that Properties loaded before the
        // failure are still copied below.
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            LogUtil.e("read " + fileName + " failed:" + e.getMessage());
        }
        for (String key : properties.stringPropertyNames()) {
            // Values are trimmed, so "key = value " gives "value"; keys are kept as Properties
            // parsed them.
            map.put(key, properties.getProperty(key).trim());
        }
        return map;
    }

    /**
     * 应用的 meta-data，取不到时为空 Bundle
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and callers get an empty
            // Bundle in that case too.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public static String getSolsavioGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否装有 QQ（或 TIM），用于打开 QQ 客服
     */
    public static boolean isQQClientAvailable(Context context) {
        // Returns true at the first of the two packages that is found; a package that is not
        // installed throws NameNotFoundException, and the loop moves on to the next one.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return false;
    }
}
