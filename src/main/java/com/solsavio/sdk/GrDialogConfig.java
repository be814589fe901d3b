/*
 * Keeps state that outlives any single dialog in one lazily created instance, so a value set by
 * the dialog that opens another is still there when that one closes.
 */
package com.solsavio.sdk;

/**
 * 弹窗之间共享的配置
 */
public class GrDialogConfig {
    private static GrDialogConfig instance;
    /**
     * 关闭个人中心后是否回到悬浮菜单（从悬浮菜单打开时为 true）
     */
    private boolean homeBack;

    private GrDialogConfig() {
    }

    public static GrDialogConfig getInstance() {
        if (instance == null) {
            instance = new GrDialogConfig();
        }
        return instance;
    }

    public boolean isHomeBack() {
        return homeBack;
    }

    public void setHomeBack(boolean homeBack) {
        this.homeBack = homeBack;
    }
}
