/*
 * Base for full-screen dialogs: the platform's light fullscreen theme with no action bar supplies
 * the full size, so no layout call is needed.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;

/**
 * 全屏弹窗基类（网页类页面）：无标题、铺满屏幕。
 */
public abstract class GrFullScreenDialog extends GrDialog {

    public GrFullScreenDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }
}
