/*
 * Dialog base that sizes its window as a fraction of the screen, with separate rules for landscape
 * and portrait. Outside taps are checked in onTouchEvent against the decor view's size widened by
 * the window touch slop, and only after setOnOutSideListener has been called.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * 小弹窗基类：无标题，窗口按屏幕比例设大小，可把窗口外的点击交给 onTouchOutside()。
 * onStart() 不在这里重写（子类有 protected 的写法）。
 */
public abstract class GrSmallDialog extends GrDialog {
    private boolean isOutSideListen = false;

    public GrSmallDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must run before any content is set, which is why both constructors
        // call it at once.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public GrSmallDialog(Activity activity, int theme) {
        super(activity, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 横屏：宽 = 屏宽 × w，高 = 屏高 × h；竖屏：宽 = 屏宽 × h，高随内容。返回自身以便链式调用。
     */
    public GrSmallDialog onStart(double w, double h) {
        DisplayMetrics dm = getMetrics();
        // Landscape means width greater than height, so a square screen takes the portrait branch.
        if (dm.widthPixels > dm.heightPixels) {
            setWindowSize(w, h);
        } else {
            // Portrait uses h as the width fraction. Example: h 0.9 on a 1080-pixel-wide screen
            // gives a 972-pixel-wide window.
            getWindow().setLayout((int) (dm.widthPixels * h), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * 窗口宽高取屏幕宽高的比例
     */
    public void setWindowSize(double w, double h) {
        DisplayMetrics dm = getMetrics();
        getWindow().setLayout((int) (dm.widthPixels * w), (int) (dm.heightPixels * h));
    }

    /**
     * 之后点击窗口外时调用 onTouchOutside()
     */
    public GrSmallDialog setOnOutSideListener() {
        isOutSideListen = true;
        return this;
    }

    /**
     * 窗口外被点击，默认不处理
     */
    public void onTouchOutside() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 窗口内的控件没处理的触摸才会到这里
        if (isOutSideListen && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
            onTouchOutside();
        }
        // The event still goes on to the base handler, so the dialog's default touch handling
        // keeps running.
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(MotionEvent event) {
        View decor = getWindow().getDecorView();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the window, and slop widens the bounds. Example: with slop
        // 16, a touch at x = -10 still counts as inside.
        return x < -slop || y < -slop || x > decor.getWidth() + slop || y > decor.getHeight() + slop;
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
