/*
 * Sits between GrPermissions and the caller's callback: each method logs the list and its flag,
 * then forwards both unchanged to OnPermissionCallback. A subclass can override either method to
 * change or hold back what the callback receives.
 */
package com.solsavio.sdk.permission;

import com.solsavio.sdk.utils.LogUtil;

import java.util.List;

/**
 * 权限结果拦截器：GrPermissions 的结果都经过这里再交给回调，可继承后通过
 * GrPermissions.setInterceptor 替换
 */
public class PermissionInterceptor {
    /**
     * Created lazily; it is used only while no interceptor has been set on GrPermissions.
     */
    private static PermissionInterceptor instance;

    public static PermissionInterceptor getInstance() {
        if (instance == null) {
            instance = new PermissionInterceptor();
        }
        return instance;
    }

    public void grantedPermissions(int requestCode, List<String> granted, boolean all, OnPermissionCallback callback) {
        LogUtil.i("permissions granted " + granted + " all=" + all);
        callback.onGranted(requestCode, granted, all);
    }

    public void deniedPermissions(int requestCode, List<String> denied, boolean never, OnPermissionCallback callback) {
        LogUtil.i("permissions denied " + denied + " never=" + never);
        callback.onDenied(requestCode, denied, never);
    }
}
