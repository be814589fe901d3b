package com.solsavio.sdk.permission;

import java.util.List;

/**
 * 权限申请结果
 */
public interface OnPermissionCallback {

    /**
     * 有权限被拒绝
     *
     * @param permissions 被拒绝的权限
     * @param never       其中有权限被永久拒绝（系统不再弹框）
     */
    void onDenied(int requestCode, List<String> permissions, boolean never);

    /**
     * 有权限已授予
     *
     * @param permissions 已授予的权限
     * @param all         申请的权限全部授予
     */
    void onGranted(int requestCode, List<String> permissions, boolean all);
}
