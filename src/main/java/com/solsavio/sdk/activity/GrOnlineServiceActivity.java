/*
 * Hosts the customer-service dialog as the activity's only content: dismissing the dialog ends the
 * activity, destroying the activity dismisses the dialog, and activity results that arrive here
 * are passed on to GrSDK.
 */
package com.solsavio.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.dialog.GrOnlineServiceDialog;

/**
 * 在线客服页（从忘记密码、实名、激活码等弹窗打开）：显示客服弹窗，客服弹窗关闭即结束。
 */
public class GrOnlineServiceActivity extends Activity {
    private GrOnlineServiceDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new GrOnlineServiceDialog(this, 0);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Without this the activity would stay open with nothing on screen after the
                // dialog closes.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 客服页上传图片的选图结果，客服弹窗通过 GrSDK 的 Activity 回调接收
        GrSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes away, because a dialog still showing when its
        // activity is destroyed is reported as a leaked window.
        dialog.dismiss();
        super.onDestroy();
    }
}
