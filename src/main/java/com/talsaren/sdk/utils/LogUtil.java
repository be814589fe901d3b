/*
 * Writes info and error messages under the "zgsdk" log tag, and does nothing while the SDK debug
 * flag is off.
 */
package com.talsaren.sdk.utils;

import android.util.Log;

import com.talsaren.sdk.ZgSdk;

/**
 * SDK 日志，仅在 meta-data isDebug 为 true 时输出
 */
public final class LogUtil {

    private static final String TAG = "zgsdk";

    public static void i(String msg) {
        if (ZgSdk.isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (ZgSdk.isDebug) {
            Log.e(TAG, msg);
        }
    }
}
