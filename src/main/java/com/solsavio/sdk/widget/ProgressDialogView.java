/*
 * Builds a progress box in code: a LinearLayout with the given background holding a 32 dp spinning
 * image and a message label, laid out as a row or a column depending on isHorizontal.
 */
package com.solsavio.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.sdk.utils.ScreenUtils;

/**
 * 进度框内容：转动的圆环加一行文字，横排或竖排。
 * background / progress 为图片资源 id，textColor 为颜色资源 id。
 */
public class ProgressDialogView extends LinearLayout {

    public ProgressDialogView(Context context, int background, int progress, String message, int textColor, boolean isHorizontal) {
        super(context);
        setOrientation(isHorizontal ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(background);
        int pad = ScreenUtils.dip2px(context, 12);
        // Side padding is twice the vertical padding: 24 dp left and right, 12 dp top and bottom.
        setPadding(pad * 2, pad, pad * 2, pad);

        ImageView ring = new ImageView(context);
        ring.setImageResource(progress);
        // A pivot at 0.5 of its own size spins the ring about its center; each turn takes 1000 ms
        // and repeats forever, and the linear interpolator keeps the speed constant.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        ring.startAnimation(rotate);
        int size = ScreenUtils.dip2px(context, 32);
        addView(ring, new LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setText(message);
        // 0 is never a valid resource id, so passing 0 keeps the TextView's default color.
        if (textColor != 0) {
            text.setTextColor(context.getResources().getColor(textColor));
        }
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap of one padding unit goes on the side facing the ring.
        if (isHorizontal) {
            textParams.leftMargin = pad;
        } else {
            textParams.topMargin = pad;
        }
        addView(text, textParams);
    }
}
