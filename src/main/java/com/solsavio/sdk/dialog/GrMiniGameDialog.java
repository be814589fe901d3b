/*
 * Shows a full-screen dialog whose WebView loads the mini game link taken from the SDK customer
 * bean, with a close button that stays hidden until the page has loaded. updata hides the button,
 * sets up the WebView clients through initWebView and starts the load, using the views initView
 * has already found. When countTimes is nonzero, onPageFinished starts a countdown whose onFinish
 * clicks the close button, so the dialog closes by itself. Every close goes through dismiss, which
 * blanks the WebView, calls the listener once, cancels the countdown and then dismisses.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CustomerBean;
import com.solsavio.sdk.bean.MiniGameBean;
import com.solsavio.sdk.common.GrSDK;

import java.lang.ref.WeakReference;

public class GrMiniGameDialog extends GrFullScreenDialog {

    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private ImageView closeBtn;
    /**
     * dismiss calls this and then clears it, so it fires at most once per dialog even if dismiss
     * runs again.
     */
    private MiniGameCloseListener listener;
    /**
     * Weak handle the countdown uses to reach the close button; it is set at the end of initView.
     */
    private WeakReference<ImageView> weakBtn;

    /**
     * Nonzero means the countdown starts when a page finishes loading; dismiss resets it to zero.
     */
    private int countTimes = 0;
    private long currentTime = 0;

    public interface MiniGameCloseListener {
        void close();
    }
    /**
     * The timer is built with the dialog; without the customer bean or its mini game info it runs
     * for 0 ms. pop_time is in seconds and ticks come every second; a pop_time of 5 gives 5000 ms.
     */
    CountDownTimer timer = new CountDownTimer(GrSDK.getInstance().getCustomerBean() == null || GrSDK.getInstance().getCustomerBean().getXyx_info() == null
            ? 0 : GrSDK.getInstance().getCustomerBean().getXyx_info().getPop_time()*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            currentTime = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            // performClick runs the close button's own listener, so the timeout takes the same
            // dismiss path as a tap.
            weakBtn.get().performClick();
        }
    };

    /**
     * Leaves countTimes at zero and no listener, so the countdown never starts and no one is told
     * of the close.
     */
    public GrMiniGameDialog(Activity activity) {
        super(activity);
        countTimes = 0;
        listener = null;
    }

    /**
     * Any nonzero countTimes turns on the timed auto-close; the listener is told once when the
     * dialog is dismissed.
     */
    public GrMiniGameDialog(Activity activity, int countTimes, MiniGameCloseListener listener) {
        super(activity);
        this.countTimes = countTimes;
        this.listener = listener;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(GrR.layout.solsavio_mini_game, null);
        return view;
    }

    @Override
    public void dismiss() {
        //关闭dialog时 将webView加载空白页面
        webView.loadUrl("about:blank");
        // Zeroing countTimes before the blank page finishes keeps onPageFinished from starting the
        // countdown again for that load.
        if (countTimes != 0){
            countTimes = 0;
        }
        if (listener != null){
            listener.close();
            listener = null;
        }
        // Cancelling stops a pending onFinish from clicking the close button after the dialog is
        // gone.
        timer.cancel();
        super.dismiss();

    }

    @Override
    public void initView(View view) {
        webView = view.findViewById(GrR.id.solsavio_webview_mini_game);
        progressBar = view.findViewById(GrR.id.solsavio_web_load_progress);
        errorView = view.findViewById(GrR.id.solsavio_game_error_layout);
        closeBtn = view.findViewById(GrR.id.solsavio_mini_game_close_btn);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, a secure page may not load insecure subresources; older versions
            // keep their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Wraps the button found above; the countdown's onFinish reads it through this reference.
        weakBtn = new WeakReference<ImageView>(closeBtn);
    }

    /**
     * The parameters shadow the fields of the same name, so the clients set up here use the passed
     * views, while closeBtn and the timer still come from the fields.
     */
    public void initWebView(final View errorView, final WebView webView, final ProgressBar progressBar, boolean hasProgressBar) {
        errorView.setVisibility(View.GONE);
        // The error view is hidden first, so a null WebView returns with the error screen hidden
        // and no clients set.
        if (webView == null)
            return;
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The close button becomes visible only here, after updata hid it.
                closeBtn.setVisibility(View.VISIBLE);
                if (countTimes != 0){
                    timer.start();
                }
                // Reports behavior 43 through BaseApi on every finished page load.
                BaseApi.getInstance().uploadSDKBehavior(43);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps the WebView for the error view and puts the error description in its text
                // field.
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ((TextView) errorView.findViewById(GrR.id.solsavio_error_desc)).setText(description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        //*加载进度条
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 0 to 99 shows the bar; 100, or any value outside that range, hides it.
                if (newProgress >= 0 && newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Blanking on detach ends the game page even when the window goes away without dismiss.
        webView.loadUrl("about:blank");
        super.onDetachedFromWindow();
    }

    @Override
    public void updata(View view) {
        // Hidden here so the button appears only once onPageFinished runs.
        closeBtn.setVisibility(View.GONE);
        initWebView(errorView, webView, progressBar, true);
        // Stays at this empty initial value when the customer bean or its mini game info is
        // missing.
        String url = "";
        CustomerBean customerBean = GrSDK.getInstance().getCustomerBean();
        if (customerBean != null) {
            MiniGameBean miniGameBean = customerBean.getXyx_info();
            if (miniGameBean != null) {
                url = miniGameBean.getGame_link();
            }
        }
        webView.loadUrl(url);
    }
}
