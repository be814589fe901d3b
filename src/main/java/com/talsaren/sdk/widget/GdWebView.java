/*
 * A WebView with JavaScript and DOM storage turned on that holds a spinner as a child view. The
 * spinner starts hidden and is shown or hidden only through showLoading and hideLoading, which
 * callers pair around page loads.
 */
package com.talsaren.sdk.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * SDK 网页视图，加载时在左上角显示一个进度圈
 */
public class GdWebView extends WebView {

    private final ProgressBar loadingView;

    public GdWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        loadingView = new ProgressBar(context);
        // Hidden at first, so nothing shows until the first showLoading call.
        loadingView.setVisibility(View.GONE);
        // WebView extends AbsoluteLayout, so these params with x and y at 0 place the spinner at
        // the top left of the page.
        addView(loadingView, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
