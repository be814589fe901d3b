/*
 * Wraps android.util.Log so that nothing is written until isDebug(true) is called; the flag is
 * global and starts off.
 */
package com.solsavio.sdk.utils;

import android.util.Log;

/**
 * SDK 日志，isDebug(true) 后才输出
 */
public class LogUtil {

    private static final String TAG = "solsavio";
    private static boolean debug = false;

    public static void isDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 接入错误：标题、说明和错误码
     */
    public static void e(String title, String msg, int code) {
        if (debug) {
            // For example, e("init", "no appid", 1002) logs "[1002] init: no appid" under the tag
            // "solsavio".
            Log.e(TAG, "[" + code + "] " + title + ": " + msg);
        }
    }
}
