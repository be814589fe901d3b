/*
 * Gives the skin type, fixed at compile time, and the landscape dialog width as a fraction of
 * screen width, worked out from the application's display metrics.
 */
package com.solsavio.sdk;

import android.app.Application;
import android.util.DisplayMetrics;

import com.solsavio.sdk.common.GrSDK;

/**
 * 皮肤：类型与横屏时弹窗宽度占屏幕宽度的比例
 */
public class SkinUtils {

    // 0 红色（默认），2 亮红，3 蓝色；本 SDK 使用红色皮肤
    private static final int SKIN_TYPE = 0;

    public static int getSkinType() {
        return SKIN_TYPE;
    }

    /**
     * 弹窗宽度比例：约为短边/长边，使横屏弹窗接近方形；限制在 0.4 ~ 0.9，取不到屏幕时 0.5
     */
    public static double getWindowSize() {
        Application application = GrSDK.getInstance().getApplication();
        if (application == null) {
            return 0.5;
        }
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (longSide <= 0) {
            return 0.5;
        }
        // Orientation does not matter because the long and short sides are taken: 1080x1920 gives
        // 0.5625, which is kept, while 720x2400 gives 0.3, which is raised to 0.4.
        return Math.min(0.9, Math.max(0.4, (double) shortSide / longSide));
    }
}
