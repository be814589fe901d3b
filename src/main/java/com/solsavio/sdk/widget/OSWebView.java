/*
 * IWebView implementation on the platform WebView. create builds an instance, defaultSetting turns
 * on JavaScript, DOM storage, file access and script-opened windows and blocks mixed content, and
 * setupClient routes link navigation through WebViewUtil.handle and installs a default
 * WebChromeClient.
 */
package com.solsavio.sdk.widget;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavio.sdk.interfaces.IWebView;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.WebViewUtil;

/**
 * 系统 WebView（未启用 X5 内核时使用）
 */
public class OSWebView extends WebView implements IWebView {

    public static IWebView create(Context context) {
        return new OSWebView(context);
    }

    public OSWebView(Context context) {
        super(context);
    }

    @Override
    public void defaultSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    public void setupClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: 与 QQ 链接交给其它应用，其余在本页打开
                try {
                    // Returning true stops the WebView from loading the URL itself, and false lets
                    // it load in place. If handle throws, the error is logged and true is
                    // returned, so that navigation is dropped.
                    return WebViewUtil.handle(view.getContext(), url);
                } catch (Exception e) {
                    LogUtil.e("OSWebView open " + url + " failed:" + e);
                    return true;
                }
            }
        });
        setWebChromeClient(new WebChromeClient());
    }
}
