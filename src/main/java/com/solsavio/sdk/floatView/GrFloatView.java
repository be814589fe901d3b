/*
 * Lazily built singleton that holds at most one floating ball, added straight to the game
 * Activity's WindowManager. startFloatView removes any previous ball and builds a 48 dp image
 * placed at the configured position. It then hands the view, the window manager and the layout
 * params to GrFloatViewOntouch, which moves the ball and starts the auto-hide timer.
 * onDestroyFloatView detaches that helper, removes the view if it is still attached and clears the
 * stored Activity.
 */
package com.solsavio.sdk.floatView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.sdk.dialog.GrFloatMenuDialog;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.ScreenUtils;
import com.solsavio.sdk.utils.Util;

/**
 * 登录后盖在游戏界面上的悬浮球，点击打开悬浮菜单；拖动、贴边、半隐藏见 GrFloatViewOntouch。
 */
public class GrFloatView {
    private static GrFloatView instance;
    /**
     * Kept so that removal goes through the same Activity's WindowManager that added the view.
     */
    private Activity activity;
    private ImageView floatView;

    public static GrFloatView getInstance() {
        if (instance == null) {
            instance = new GrFloatView();
        }
        return instance;
    }

    /**
     * 在游戏 Activity 上显示悬浮球，已有的先移除
     */
    public void startFloatView(final Activity activity) {
        // Any earlier ball is removed first, so repeated calls replace the ball instead of
        // stacking a second one.
        onDestroyFloatView();
        this.activity = activity;
        floatView = new ImageView(activity);
        floatView.setImageResource(GrRUtil.drawable("gr_e_float_ball"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrFloatMenuDialog.getInstance(activity).show();
            }
        });
        int size = ScreenUtils.dip2px(activity, 48);
        // 游戏窗口的子窗口，不抢焦点，可部分移出屏幕（半隐藏）
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // TOP | LEFT makes params.x and params.y offsets from the top-left corner, which
        // GrFloatViewOntouch uses when it snaps the ball to an edge.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // 初始位置取清单 meta-data SOLSAVIO_FLOAT_POSITION（"x|y"）
        int[] position = Util.getFloatPosition(activity);
        params.x = position[0];
        params.y = position[1];
        activity.getWindowManager().addView(floatView, params);
        floatView.setOnTouchListener(GrFloatViewOntouch.getInstance());
        GrFloatViewOntouch.getInstance().attach(floatView, activity.getWindowManager(), params);
        // false shows the ball fully now, and MSG_AUTO_HINT schedules the half-hide after the
        // delay.
        GrFloatViewOntouch.getInstance().isFloatHint(false, GrFloatViewOntouch.MSG_AUTO_HINT);
    }

    /**
     * 移除悬浮球（退出登录、切换账号、退出游戏时），没有显示时不做事
     */
    public void onDestroyFloatView() {
        if (floatView == null) {
            return;
        }
        // Detaching first cancels any pending auto-hide that would otherwise act on a removed
        // view.
        GrFloatViewOntouch.getInstance().attach(null, null, null);
        // 游戏 Activity 已销毁时窗口已被系统移除，父节点为空
        if (floatView.getParent() != null) {
            activity.getWindowManager().removeView(floatView);
        }
        floatView = null;
        activity = null;
    }
}
