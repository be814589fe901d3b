/*
 * Posts runnables to a Handler on the main looper, so they run on the UI thread in the order they
 * were posted.
 */
package com.solsavio.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行工具
 */
public class HandlerUtil {

    /**
     * Built once when the class loads; binding to getMainLooper works from any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 投递到主线程执行（总是投递，调用方先返回）
     */
    public static void runOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
