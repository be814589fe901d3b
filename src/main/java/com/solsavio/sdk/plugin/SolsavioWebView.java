/*
 * Creates X5 WebView instances through the plugin factory and caches at most one. isInited creates
 * an instance to test availability and keeps it, and the next getX5WebView hands that instance out
 * before any new one is created. Without a configured plugin, isInited returns false and
 * getX5WebView returns null.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.interfaces.IWebView;

/**
 * X5 内核 WebView 插件：插件表里以本类名为键配置了实现类（实现 IWebView，无参构造）时可用；
 * 没配置时 WebViewUtil 用系统 WebView。
 */
public class SolsavioWebView {
    private static SolsavioWebView instance;
    /**
     * The plugin table key, equal to this class's fully qualified name.
     */
    private final String X5_WEBVIEW_IMP_KEY = "com.solsavio.sdk.plugin.SolsavioWebView";
    /**
     * isInited() 检查时建好的一个，下次 getX5WebView() 直接交出
     */
    private IWebView pending;

    private SolsavioWebView() {
    }

    public static SolsavioWebView getInstance() {
        if (instance == null) {
            instance = new SolsavioWebView();
        }
        return instance;
    }

    public boolean isInited() {
        if (pending == null) {
            // A failed create leaves pending null, so every later call tries the factory again.
            pending = create();
        }
        return pending != null;
    }

    /**
     * 每次给出一个新的 X5 WebView，未配置插件时为 null
     */
    public IWebView getX5WebView() {
        IWebView webView = pending != null ? pending : create();
        // Cleared so the cached instance is handed out only once.
        pending = null;
        return webView;
    }

    private IWebView create() {
        Object plugin = GrPluginFactory.getInstance().initPluginWithoutActivity(X5_WEBVIEW_IMP_KEY);
        return plugin instanceof IWebView ? (IWebView) plugin : null;
    }
}
