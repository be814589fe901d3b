/*
 * Shows short or long toast messages through one shared Toast held in a static field, so a new
 * message replaces the text and duration of the current one instead of stacking new toasts. The
 * toastShow, showLong and hideToast entry points post their work to the main thread through
 * HandlerUtil. The four show overloads do the work on the calling thread and so must be called
 * from the main thread. Each show overload builds the Toast on first use and only updates it
 * afterwards, so the context that builds it is the one kept for all later messages.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.solsavio.sdk.common.GrSDK;

/**
 * Toast统一管理类
 *
 */

public class ToastUtils {

    /**
     * Created lazily by the first show call and never reset; hideToast cancels it but keeps the
     * reference, so the next message reuses the same Toast.
     */
    private static Toast mToast;

    /**
     * Aliases of the platform duration constants, passed as the duration argument of the show
     * overloads.
     */
    public static final int SHORT = Toast.LENGTH_SHORT;
    public static final int LONG = Toast.LENGTH_LONG;

    /**
     * 隐藏toast
     */
    public static void hideToast(){
        // Posted to the main thread so it can be called from any thread; it does nothing if no
        // message has been shown yet.
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null){
                    mToast.cancel();
                }
            }
        });
    }

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    public static void toastShow(CharSequence message) {
        // Each public entry point wraps its show call in a Runnable for the main thread, so
        // callers on worker threads never touch the Toast directly.
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(message, SHORT);
            }
        });
    }

    /**
     * 短时间显示Toast
     *
     * @param resId
     */
    public static void toastShow(int resId) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(resId, SHORT);
            }
        });
    }

    /**
     * The context only matters if no Toast exists yet; once one exists it is reused and this
     * context is ignored.
     */
    public static void toastShow(final Context context, int resId) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(context, resId, SHORT);
            }
        });
    }

    public static void toastShow(final Context context, CharSequence message) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(context, message, SHORT);
            }
        });
    }

    public static void showLong(final CharSequence message) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(message, LONG);
            }
        });
    }

    public static void showLong(final int resId) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(resId, LONG);
            }
        });
    }

    public static void showLong(final Context context, final int resId) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(context, resId, LONG);
            }
        });
    }

    public static void showLong(final Context context, final CharSequence message) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(context, message, LONG);
            }
        });
    }

    /**
     * 显示toast
     *
     * @param message
     * @param duration
     */
    public static void show(CharSequence message, int duration) {
        // On API level S_V2 and above the Toast is built from GrSDK's application, below it from
        // GrSDK's stored context; either is read only for the first message.
        if (mToast == null) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S_V2){
                mToast = Toast.makeText(GrSDK.getInstance().getApplication(), message, duration);
            }else{
                mToast = Toast.makeText(GrSDK.getInstance().getContext(), message, duration);
            }
        }else {
            // Setting the duration and text and then calling show again updates the message
            // already on screen. For example, a short "A" followed by a long "B" leaves one toast
            // reading "B" for the long duration.
            mToast.setDuration(duration);
            mToast.setText(message);
        }
        mToast.show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (mToast == null) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S_V2){
                // Here the caller's context is used instead of GrSDK's: its application context on
                // S_V2 and above, the context itself below.
                mToast = Toast.makeText(context.getApplicationContext(), message, duration);
            }else{
                mToast = Toast.makeText(context, message, duration);
            }
        }else {
            mToast.setDuration(duration);
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * 显示toast
     *
     * @param resId
     * @param duration
     */
    public static void show(int resId, int duration) {
        if (mToast == null) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S_V2){
                mToast = Toast.makeText(GrSDK.getInstance().getApplication(), resId, duration);
            }else{
                mToast = Toast.makeText(GrSDK.getInstance().getContext(), resId, duration);
            }
        }else {
            mToast.setDuration(duration);
            // setText with a resource id looks the string up through the context the Toast was
            // first built with.
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void show(Context context, int resId, int duration) {
        if (mToast == null) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S_V2){
                mToast = Toast.makeText(context.getApplicationContext(), resId, duration);
            }else{
                mToast = Toast.makeText(context, resId, duration);
            }
        }else {
            mToast.setDuration(duration);
            mToast.setText(resId);
        }
        mToast.show();
    }
}
