/*
 * Singleton touch listener for the floating ball, sharing the ball's view, WindowManager and
 * LayoutParams handed over by attach. A main-looper Handler receives MSG_AUTO_HINT 3000 ms after a
 * touch ends, or after isFloatHint asks for it, and then calls setHint(true). Every position
 * change writes params and then calls updateViewLayout, so params always holds where the ball
 * sits.
 */
package com.solsavio.sdk.floatView;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 悬浮球的触摸处理：拖动，松手贴到最近的左右边，闲置一会儿后贴边半隐藏（hint），轻点即点击。
 */
public class GrFloatViewOntouch implements View.OnTouchListener {
    /**
     * 完整显示，延时后自动贴边半隐藏（游戏 Activity 创建 / 回到前台）；GrAPI 在进入后台时传 10002，只完整显示
     */
    public static final int MSG_AUTO_HINT = 10017;
    private static final long HINT_DELAY = 3000;
    private static GrFloatViewOntouch instance;

    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private float downX, downY;
    private int startX, startY;
    private boolean isMoved;

    /**
     * The Handler runs on the main looper, so the delayed hide updates the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_HINT) {
                setHint(true);
            }
            return true;
        }
    });

    public static GrFloatViewOntouch getInstance() {
        if (instance == null) {
            instance = new GrFloatViewOntouch();
        }
        return instance;
    }

    /**
     * GrFloatView 显示悬浮球时绑定，移除时传 null
     */
    void attach(View view, WindowManager windowManager, WindowManager.LayoutParams params) {
        // Dropping a pending hide keeps a hide scheduled for the old view from acting early on the
        // newly bound one.
        handler.removeMessages(MSG_AUTO_HINT);
        this.floatView = view;
        this.windowManager = windowManager;
        this.params = params;
    }

    /**
     * 设置悬浮球是否贴边半隐藏；what 为 MSG_AUTO_HINT 时之后自动半隐藏，其它值不再自动
     */
    public void isFloatHint(boolean isHint, int what) {
        // Cancelled before the null check, so an unbound ball still loses any pending hide.
        handler.removeMessages(MSG_AUTO_HINT);
        if (floatView == null) {
            return;
        }
        setHint(isHint);
        if (what == MSG_AUTO_HINT) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_HINT, HINT_DELAY);
        }
    }

    /**
     * 贴到较近的左边或右边，半隐藏时一半移出屏幕并变淡
     */
    private void setHint(boolean isHint) {
        // getParent is null once the view has left its window, so no layout update is sent for a
        // removed view.
        if (floatView == null || floatView.getParent() == null) {
            return;
        }
        int width = params.width;
        int screenWidth = floatView.getResources().getDisplayMetrics().widthPixels;
        // Compares the ball's center with the screen center. Example: width 144, screen 1080, x
        // 300 gives center 372 < 540, so the ball goes left, to x -72 when hidden or 0 when shown.
        // At x 800 the center is 872, so it goes right, to 1008 or 936.
        if (params.x + width / 2 < screenWidth / 2) {
            params.x = isHint ? -width / 2 : 0;
        } else {
            params.x = isHint ? screenWidth - width / 2 : screenWidth - width;
        }
        floatView.setAlpha(isHint ? 0.5f : 1f);
        windowManager.updateViewLayout(floatView, params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignores touches on any view other than the bound ball, such as an old ball after a
        // replacement.
        if (v != floatView) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeMessages(MSG_AUTO_HINT);
                v.setAlpha(1f);
                downX = event.getRawX();
                downY = event.getRawY();
                // Start offsets are saved so that each move is computed from the total raw-screen
                // delta since the press, not from the previous move.
                startX = params.x;
                startY = params.y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Once the slop is passed, isMoved stays true, so small movements afterwards still
                // drag. Example: with slop 24, dx 10 does not move the ball yet, while dx 30 moves
                // it to startX + 30.
                if (isMoved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    isMoved = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(v, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    // After a drag, the ball snaps to the nearer edge, fully shown.
                    setHint(false);
                } else {
                    // performClick runs the click listener that GrFloatView set, which opens the
                    // menu.
                    v.performClick();
                }
                // Scheduled after both a drag and a tap; the next ACTION_DOWN cancels it.
                handler.sendEmptyMessageDelayed(MSG_AUTO_HINT, HINT_DELAY);
                break;
            default:
                break;
        }
        // Every event is consumed, so the ball's click fires only through the performClick call
        // above.
        return true;
    }
}
