package com.solsavio.sdk.interfaces;

/**
 * WebView 封装（系统 WebView 或 X5）
 */
public interface IWebView {

    /**
     * 默认设置
     */
    void defaultSetting();

    /**
     * 设置 WebViewClient / WebChromeClient
     */
    void setupClient();
}
