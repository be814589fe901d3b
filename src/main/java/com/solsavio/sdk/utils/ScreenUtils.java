/*
 * Static helpers over the Android display metrics and configuration: screen size, real resolution,
 * orientation and dp-to-pixel conversion, plus two operations on a dialog's window.
 * hideBottomUIMenu sets immersive system UI flags on the dialog's decor view. snapShotDialog
 * renders that same decor view into a bitmap, and when the view has no size yet it lays it out
 * first, using getScreenWidth and getScreenHeight as the upper bound.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * 屏幕相关：尺寸、方向、隐藏底部导航栏、dialog 截图
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Resource display metrics can leave out system decoration such as the navigation bar, so
        // this can be smaller than the real size that getScreenResolution reads through
        // getRealMetrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕真实分辨率，如 "1080x2340"
     */
    public static String getScreenResolution(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px instead of the truncated 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 沉浸式：隐藏 dialog 所在窗口的导航栏和状态栏
     */
    public static void hideBottomUIMenu(Dialog dialog) {
        Window window = dialog.getWindow();
        // Dialog.getWindow can return null, in which case nothing is changed.
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again without
        // clearing these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 截取 dialog 当前画面；未布局时按屏幕大小布局后再画，仍无尺寸则返回 null
     */
    public static Bitmap snapShotDialog(Activity activity, Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        View view = window.getDecorView();
        // A dialog that has not been laid out reports a width or height of 0, so it is measured
        // with the screen size as an AT_MOST bound and laid out at the origin to give draw a size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int width = getScreenWidth(activity);
            int height = getScreenHeight(activity);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Checked again because measurement can still yield zero, for example with empty content;
        // createBitmap would fail on a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps the alpha of transparent dialog areas, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
