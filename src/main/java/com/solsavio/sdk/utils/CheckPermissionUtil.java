/*
 * Lists the permissions the SDK still requests and tests whether one is missing. Only
 * lacksPermission needs an instance, which holds the application context rather than the caller's
 * Activity.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solsavio.sdk.common.Constants;

/**
 * 权限检查
 */
public class CheckPermissionUtil {

    private final Context context;

    public CheckPermissionUtil(Context context) {
        // The application context is kept, so the helper can outlive the Activity it was built
        // with.
        this.context = context.getApplicationContext();
    }

    /**
     * SDK 当前要申请的权限（Constants.SOLSAVIO_PERMISSIONS，用户答复过的已移除）
     */
    public static String[] getPermissions() {
        // Each call returns a new array, so writing to it does not change
        // Constants.SOLSAVIO_PERMISSIONS.
        return Constants.SOLSAVIO_PERMISSIONS.toArray(new String[0]);
    }

    /**
     * 是否缺少该权限（6.0 以下安装即授予）
     */
    public boolean lacksPermission(String permission) {
        // Below API 23 this always returns false, because permissions are granted at install time
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
