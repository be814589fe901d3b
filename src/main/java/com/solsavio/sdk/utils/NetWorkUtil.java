/*
 * Reports connectivity from the active NetworkInfo of the Application stored in GrSDK. Both public
 * methods treat a missing Application, service or active network as not connected.
 * getNetworkStateName first sorts by transport type and, for mobile networks only, maps the radio
 * subtype to a generation label.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solsavio.sdk.common.GrSDK;

/**
 * 网络状态，使用 GrSDK 保存的 application
 */
public class NetWorkUtil {

    private static NetworkInfo getActiveNetwork() {
        // Before GrSDK holds an Application this is null, so isConnected is false and the name is
        // "NONE".
        Context context = GrSDK.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 网络类型名：NONE、WIFI、ETHERNET、2G、3G、4G、5G、MOBILE（未知的移动网络）、UNKNOWN
     */
    public static String getNetworkStateName() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi and Ethernet return at once and mobile goes on to the subtype switch; any other
        // type, such as Bluetooth or VPN, is "UNKNOWN".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                break;
            default:
                return "UNKNOWN";
        }
        // For example, LTE gives "4G", HSPAP gives "3G" and NR gives "5G"; any subtype not listed,
        // including NETWORK_TYPE_UNKNOWN, gives "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }
}
