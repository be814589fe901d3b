/*
 * Dialog base that drops the title bar and can size its window as a fraction of the screen.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * 自定义位置/大小的弹窗基类：无标题，子类在 onStart() 里自己定位，或用 onStart(w, h) 按屏幕比例定大小。
 */
public abstract class GrCustomDialog extends GrDialog {

    public GrCustomDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 宽 = 屏宽 × w，高 = 屏高 × h，返回自身
     */
    public GrCustomDialog onStart(double w, double h) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fractions apply to the full display, and the int cast rounds toward zero. Example: 0.8
        // and 0.5 on a 1920×1080 screen give a 1536×540 window.
        getWindow().setLayout((int) (dm.widthPixels * w), (int) (dm.heightPixels * h));
        return this;
    }
}
