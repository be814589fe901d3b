/*
 * Creates the web view used by the SDK and turns some page URLs into activity launches. handle
 * runs the URL through the dial handler and then the chat link handler. It reports whether either
 * one started an activity.
 */
package com.solsavio.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solsavio.sdk.interfaces.IWebView;
import com.solsavio.sdk.plugin.SolsavioWebView;
import com.solsavio.sdk.widget.OSWebView;

/**
 * WebView 工具类
 *
 */

public final class WebViewUtil {


    /**
     * Uses the X5 view when SolsavioWebView is initialised, else OSWebView. Both get default settings
     * and a client before being returned.
     */
    public static final IWebView createWebView(Context context) {
        IWebView iWebView;
        if (SolsavioWebView.getInstance().isInited()) {
            iWebView = SolsavioWebView.getInstance().getX5WebView();
        } else {
            iWebView = OSWebView.create(context);
        }
        iWebView.defaultSetting();
        iWebView.setupClient();
        return iWebView;
    }

    /**
     * Returns false for any other URL; failures from startActivity, such as no app for the intent,
     * are thrown to the caller.
     */
    public static boolean handle(Context context, String url) throws Exception {
        if (handleTel(context, url)) return true;
        if (handleQQ(context, url)) return true;
        return false;
    }

    private static boolean handleQQ(final Context context, final String url)
            throws Exception {
        // Only URLs starting with this exact prefix are handled. The uin query value is copied
        // into an app URL, and a missing uin becomes the text "null" in it.
        if (!url.startsWith("http://wpa.qq.com/msgrd")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String uin = uri.getQueryParameter("uin");
        final String qqUrl = String.format(
                "mqqwpa://im/chat?chat_type=wpa&uin=%s", uin);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        return true;
    }

    private static boolean handleTel(final Context context, final String url)
            throws Exception {
        // A tel: URL opens the dialer with the number filled in rather than placing the call.
        if (!url.startsWith("tel:")) return false;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        context.startActivity(intent);
        return true;
    }

    private static boolean handleWx(final Context context) throws Exception {
        context.startActivity(context.getPackageManager().
                getLaunchIntentForPackage("com.tencent.mm"));
        return true;
    }

}
