/*
 * Keeps at most one progress dialog in a static field and runs every show and hide on the main
 * thread. Each show first dismisses the current dialog and then builds a new GrProgressDialog on
 * the given Activity, while hide dismisses it and clears the field. Calls made from other threads
 * are posted through HandlerUtil, so they take effect later, in the order they were posted.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.os.Looper;

import com.solsavio.sdk.dialog.GrProgressDialog;

/**
 * 全局唯一的加载框：再次显示会先关掉上一个
 */
public class DialogHelper {

    /**
     * Read and written only inside runnables passed to runOnUi, so only on the main thread.
     */
    private static GrProgressDialog progressDialog;

    public static void showProgressDialog(final Activity activity, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null or finishing Activity gets no new dialog, and the dialog already showing
                // is left as it is.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The old dialog is closed before the field is replaced, so it is not left on
                // screen with no reference to close it by.
                dismiss();
                progressDialog = new GrProgressDialog(activity);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public static void showProgressDialog(final Activity activity, final int style, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismiss();
                progressDialog = new GrProgressDialog(activity, style, msg);
                progressDialog.show();
            }
        });
    }

    public static void hideProgressDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * The field is cleared even when dismiss throws, so a dialog whose window is gone is not tried
     * again.
     */
    private static void dismiss() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 所在 Activity 已销毁
                LogUtil.e("hideProgressDialog:" + e.toString());
            }
            progressDialog = null;
        }
    }

    private static void runOnUi(Runnable runnable) {
        // On the main thread the work runs at once, so a show followed by a hide from there takes
        // effect in that order with no delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtil.runOnMainThread(runnable);
        }
    }
}
