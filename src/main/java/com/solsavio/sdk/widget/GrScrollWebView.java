/*
 * WebView subclass that sorts each scroll change into reached-bottom, at-top or ordinary scroll.
 * It reports exactly one of these to the listener set through setOnScrollChangeListener, and
 * reports nothing while no listener is set.
 */
package com.solsavio.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能告知滚动到顶部 / 底部的 WebView（协议页据此判断是否已读完）。
 */
public class GrScrollWebView extends WebView {
    private OnScrollChangeListener onScrollChangeListener;

    public GrScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // 网页内容高度按缩放换算成像素，减去已滚动的距离和可见高度，剩余不到 1 像素即为到底
        float contentHeight = getContentHeight() * getScale();
        // Bottom is tested first, so a page shorter than the view reports onPageEnd even at t 0.
        // Example: 1000 px of content at scale 2 is 2000 px; with height 800 and t 1199, 2000 -
        // 1999 = 1, which counts as the end.
        if (contentHeight - (getHeight() + t) <= 1) {
            onScrollChangeListener.onPageEnd();
        } else if (t == 0) {
            onScrollChangeListener.onPageTop();
        } else {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onPageTop();

        void onPageEnd();
    }
}
