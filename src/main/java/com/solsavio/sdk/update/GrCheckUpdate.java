/*
 * Asks SystemService for the app's update state and turns the returned GrUpdateBean into a dialog
 * and a result code for the caller. A missing bean, a ret other than 1, or an update value of 0
 * reports 0 straight away. An update value of 2 shows a dialog that cannot be cancelled and has no
 * "later" button, and reports -204. Any other non-zero update value shows a cancellable dialog and
 * reports 0, and a request failure reports -1 with the message. The code is reported as soon as
 * the dialog is shown, not after the user answers it.
 */
package com.solsavio.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solsavio.sdk.bean.GrUpdateBean;
import com.solsavio.sdk.interfaces.ApiCallBack;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.LogUtil;

/**
 * 版本更新检查（user/version_update.php）。结果码交给回调：-204 为强制更新（不能继续登录），
 * 0 为无需更新或可选更新，-1 为检查失败。回调可为 null。
 */
public class GrCheckUpdate {
    private static GrCheckUpdate instance;

    public static GrCheckUpdate getInstance() {
        if (instance == null) {
            instance = new GrCheckUpdate();
        }
        return instance;
    }

    public void checkUpdate(final Activity activity, String userName, final ApiCallBack<String> callBack) {
        SystemService.getInstance().checkAppUpdate(activity, 40, userName, new HttpCallBack() {
            @Override
            public void onResponse(int taskId, Object result) {
                GrUpdateBean bean = (GrUpdateBean) result;
                // For example, ret 1 with update 0 means there is nothing to do, and ret 0 is
                // treated the same whatever update says, so the caller just carries on.
                if (bean == null || bean.getRet() != 1 || bean.getUpdate() == 0) {
                    finish(callBack, 0, "");
                    return;
                }
                // Only update 2 forces the update; update 1 or any other non-zero value gives an
                // optional dialog.
                boolean force = bean.getUpdate() == 2;
                final String url = bean.getUrl();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage(bean.getMsg())
                        .setCancelable(!force)
                        .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        });
                if (!force) {
                    builder.setNegativeButton("稍后", null);
                }
                builder.show();
                // The URL is passed as data in both the forced and the optional case, so the
                // caller can act on it.
                finish(callBack, force ? -204 : 0, url);
            }

            @Override
            public void onFailure(int taskId, String msg) {
                LogUtil.e("checkUpdate failed:" + msg);
                finish(callBack, -1, msg);
            }
        });
    }

    /**
     * Every path reports through here, which is what lets checkUpdate accept a null callback.
     */
    private static void finish(ApiCallBack<String> callBack, int code, String data) {
        if (callBack != null) {
            callBack.onFinished(code, data);
        }
    }
}
