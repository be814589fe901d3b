/*
 * Anti-addiction plugin contract: showing and hiding the age tip, starting the check with a login
 * type (returning a boolean), pausing it, and showing its screen.
 */
package com.solsavio.sdk.pluginInterface;

import android.app.Activity;

/**
 * 防沉迷插件
 */
public interface GRAddictionCheck {

    void ageWarnTipsShow(Activity act);

    void ageWarnTipsDismiss(Activity act);

    /**
     * 开始防沉迷校验
     */
    boolean start(Activity act, int loginType);

    /**
     * 暂停计时
     */
    void pause();

    void addictionShow(Activity act, int loginType);
}
