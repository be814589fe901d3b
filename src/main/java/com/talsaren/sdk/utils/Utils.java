/*
 * Converts dip and sp sizes to pixels with the stored screen metrics; adding 0.5 before the int
 * cast rounds to nearest, so 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.talsaren.sdk.utils;

import com.talsaren.sdk.ZgSdk;

/**
 * 尺寸换算，使用 ZgSdk.initScale 保存的屏幕参数
 */
public final class Utils {

    public static int dip2px(int dip) {
        return (int) (dip * ZgSdk.infoBean.getMetrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (sp * ZgSdk.infoBean.getMetrics().scaledDensity + 0.5f);
    }
}
