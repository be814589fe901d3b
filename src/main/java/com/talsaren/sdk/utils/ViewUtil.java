/*
 * Builds the parts of an SDK popup: a full-screen container, a white box centred in its parent,
 * and a grey "关闭" label pinned to its parent's top right corner. The caller assembles them,
 * placing the box in the body and usually the close label in the box. The centring and corner
 * rules take effect only when the parent is a RelativeLayout.
 */
package com.talsaren.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 弹窗的公共视图：整屏的 body、居中的内容框 box、右上角的关闭按钮
 */
public final class ViewUtil {

    public static RelativeLayout bodyView(Context context) {
        RelativeLayout body = new RelativeLayout(context);
        body.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return body;
    }

    /**
     * 宽高不大于 0 时铺满；由调用方加入 body
     */
    public static RelativeLayout boxView(Context context, int width, int height) {
        RelativeLayout box = new RelativeLayout(context);
        // Example: boxView(ctx, 600, 0) gives a box 600 px wide and as tall as its parent, and a
        // negative size also falls back to MATCH_PARENT.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width > 0 ? width : RelativeLayout.LayoutParams.MATCH_PARENT,
                height > 0 ? height : RelativeLayout.LayoutParams.MATCH_PARENT);
        // Centring is a RelativeLayout rule, so it needs the box to sit inside a RelativeLayout
        // such as the one from bodyView.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        box.setLayoutParams(params);
        box.setBackgroundColor(Color.WHITE);
        return box;
    }

    public static TextView closeView(Context context) {
        TextView close = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top and right alignment together pin the label to the top right corner of a
        // RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setLayoutParams(params);
        close.setGravity(Gravity.CENTER);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#666666"));
        // Padding is given in raw pixels, not passed through Utils.dip2px.
        close.setPadding(20, 10, 20, 10);
        return close;
    }
}
