/*
 * Fills an InfoBean with device details. init first sets the Android ID, reusing a copy cached in
 * ZgSdk.sharedPreferences. It then builds a user-agent string from SDK, app, OS, device, network,
 * orientation and screen data, and also stores those parts on the bean. Each step does work only
 * while the bean's field equals the empty string, so a null field also counts as set, and repeated
 * calls keep the first result.
 */
package com.talsaren.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.entity.InfoBean;

/**
 * 主要是获取系统信息
 */
public class DeviceUtils {

    private static DeviceUtils deviceUtils = null;

    private DeviceUtils() {
    }

    public static DeviceUtils getInstance() {
        synchronized (DeviceUtils.class) {
            if (deviceUtils == null) {
                synchronized (DeviceUtils.class) {
                    deviceUtils = new DeviceUtils();
                }
            }
            return deviceUtils;
        }
    }

    /**
     * ZgSdk.sharedPreferences must be ready and the bean's metrics set before this call; otherwise
     * the steps throw outside their try blocks.
     */
    public void init(Context context, InfoBean infoBean) {
        initAndroidId(context, infoBean);
        initAgent(context, infoBean);
    }

    @SuppressLint("HardwareIds")
    private static void initAndroidId(Context context, InfoBean infoBean){
        if (!"".equals(infoBean.getAndroidId())) {
            return;
        }
        // A cached id wins over a fresh lookup, so the value stays the same across launches once
        // stored. The cache holds the trimmed id, while this first run puts the untrimmed one on
        // the bean.
        String cachedAndroidId = ZgSdk.sharedPreferences.getString("my_android_id_data", "");
        if (cachedAndroidId != null && !cachedAndroidId.equals("")) {
            infoBean.setAndroidId(cachedAndroidId);
        } else {
            try {
                // A null result leaves the bean unchanged and caches nothing, so the next init
                // tries again.
                String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
                if (androidId != null) {
                    ZgSdk.sharedPreferences.edit().putString("my_android_id_data", androidId.trim()).apply();
                    infoBean.setAndroidId(androidId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化agent数据
     * @param context
     * @param infoBean
     */
    public static void initAgent(Context context, InfoBean infoBean) {
        if (!"".equals(infoBean.getAgent())) {
            return;
        }
        String network;
        // Maps the codes from IntenetUtil.getNetworkState: 1 WIFI, 2 to 5 the matching cellular
        // labels, 0 not connected, 10 wired, and anything else unknown.
        switch (IntenetUtil.getNetworkState(context)) {
            case 1:
                network = "WIFI";
                break;
            case 2:
                network = "2G";
                break;
            case 3:
                network = "3G";
                break;
            case 4:
                network = "4G";
                break;
            case 5:
                network = "5G";
                break;
            case 0:
                network = "未连接";
                break;
            case 10:
                network = "有线";
                break;
            default:
                network = "未知";
        }

        DisplayMetrics dm = infoBean.getMetrics();
        int versionCode = getVersionCode(context);
        String versionName = getVersionName(context);

        // Example shape: sdkVersion/1.0.0 appName/Demo appVersionCode/3 appVersionName/1.2
        // (android/12; manufacturer/M; model/P; network/WIFI; ori/…; resolution/1080*2400).
        String value = "sdkVersion/" + Constants.version
                + " appName/" + getAppName(context)
                + " appVersionCode/" + versionCode
                + " appVersionName/" + versionName
                + " (android/" + Build.VERSION.RELEASE
                + "; manufacturer/" + Build.MANUFACTURER
                + "; model/" + Build.MODEL
                + "; network/" + network
                + "; ori/" + infoBean.getOri()
                + "; resolution/" + dm.widthPixels + "*" + dm.heightPixels
                + ")";

        // setAgent comes last, so the early-return check sees an agent only after the other fields
        // are filled.
        infoBean.setOsSystem(Build.VERSION.RELEASE);
        infoBean.setAppVersionCode(versionCode);
        infoBean.setAppVersionName(versionName);
        infoBean.setManufacturer(Build.MANUFACTURER);
        infoBean.setModel(Build.MODEL);
        infoBean.setNetwork(network);
        infoBean.setAgent(value);
    }

    /**
     * 获得APP名称
     *
     * @param context
     * @return
     */
    private static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // labelRes is 0 when the label is a literal string rather than a resource;
            // getString(0) then throws, and the name falls back to empty.
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获得当前应用的版本号
     *
     * @param context
     * @return
     */
    private static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        // Falls back to 0 when the package lookup fails; this reads the int versionCode field.
        int versionCode = 0;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获得当前应用的版本名
     *
     * @param context
     * @return
     */
    private static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        // A null versionName is possible, and it shows up as null in the agent string.
        String versionName = "";
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
