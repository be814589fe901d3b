/*
 * Shows a web page in a borderless dialog that also hosts payment pages. Sizing, padding,
 * close-button style, dim level and auto-close seconds come from the fragment arguments.
 * onCreateView reads them, and it must run before onViewCreated, onStart and onResume, which apply
 * the stored values to the box view and the window. The inner web client handles every navigation
 * itself: payment and custom schemes go out as intents, a sdk URL followed by startapp ends the
 * flow with a success toast, and web links load in place. onDismiss tears down the web view and
 * the timer.
 */
package com.talsaren.sdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.utils.LogUtil;
import com.talsaren.sdk.utils.Utils;
import com.talsaren.sdk.utils.ViewUtil;
import com.talsaren.sdk.widget.GdWebView;

import java.util.HashMap;
import java.util.Map;

public final class WebViewDailogFragment extends DialogFragment {

    /**
     * Set in onAttach and used as the context for every view, the web view and the toasts built
     * here.
     */
    private Context mContext;

    private String webUrl;
    /**
     * Close button mode: 0 hides it, 1 shows the default button, and 2 shows it with no text at 30
     * by 30 sp. Any other value adds the button with no click handler set here.
     */
    private int close_show = 0;
    private GdWebView webView;
    /**
     * Pixel width and height of the dialog. Zero or less means onViewCreated derives the height
     * from the screen and onResume sizes the window with MATCH_PARENT.
     */
    private int webWidth;
    private int webHeight;
    private int isBackgroundColor;
    private int no_padding = 0;
    /**
     * Dim level applied in onStart. It stays 0 when the amount argument is absent, because
     * Bundle.getFloat defaults to 0.
     */
    private float dimAmount = 0;
    /**
     * Seconds before the dialog closes itself, read from the isTimer argument; zero or less starts
     * no timer.
     */
    private int timerSeconds;
    private CountDownTimer timer;
    /**
     * Box holding the web view and the close button; it is built in onCreateView and resized in
     * onViewCreated.
     */
    private RelativeLayout boxView;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the web view's navigation state into the same bundle as the fragment's own state.
        webView.saveState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar so the box fills the window under the dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The framework calls this only when onCreateView returned a view, so boxView and the
        // argument fields are already set.
        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) boxView.getLayoutParams();
        int heightPixels = ZgSdk.infoBean.getMetrics().heightPixels;
        // An explicit height also applies the explicit width, both in pixels. Otherwise only the
        // height changes and the width stays as ViewUtil.boxView set it.
        if (webHeight > 0) {
            contentParam.width = webWidth;
            contentParam.height = webHeight;
        } else {
            if (ZgSdk.infoBean.getOri() == 1) {
                // The margin is one sixth of the screen height, already in pixels. For example, a
                // heightPixels of 1920 leaves 1600.
                contentParam.height = heightPixels - heightPixels / 6;
            } else {
                // Other orientations leave a margin of 10 dp, converted to pixels.
                contentParam.height = heightPixels - Utils.dip2px(10);
            }
        }

        if (isBackgroundColor > 0) {
            boxView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Removes the 15 dp padding that onCreateView put on the box.
        if (no_padding > 0) {
            boxView.setPadding(0, 0, 0, 0);
        }
        boxView.setLayoutParams(contentParam);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the window size is applied again after returning from another
        // activity, such as an app opened for payment. A size not given fills the screen, and the
        // box inside keeps the height derived in onViewCreated.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(webWidth > 0 ? webWidth : WindowManager.LayoutParams.MATCH_PARENT,
                    webHeight > 0 ? webHeight : WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // With FLAG_DIM_BEHIND set, a dimAmount of 0 leaves the background undimmed and 1
            // makes it fully dark.
            params.dimAmount = dimAmount;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning null gives the fragment no view, so onViewCreated is skipped for it.
        if (getDialog() == null) {
            return null;
        }
        if (getArguments() != null) {
            webUrl = getArguments().getString("webUrl");
            close_show = getArguments().getInt("close_show");
            webWidth = getArguments().getInt("webWidth");
            webHeight = getArguments().getInt("webHeight");
            isBackgroundColor = getArguments().getInt("isBackgroundColor");
            no_padding = getArguments().getInt("no_padding");
            dimAmount = getArguments().getFloat("amount");
            timerSeconds = getArguments().getInt("isTimer");
        }
        // Only the close button, the timer or the page's own flow ends the dialog; a touch outside
        // it does not.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();

        if (window == null || inflater == null) {
            return null;
        }
        // A transparent window background means only the box's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ZgSdk.setStatusBarTranslucent(window);

        RelativeLayout bodyView = ViewUtil.bodyView(mContext); //框架布局body

        boxView = ViewUtil.boxView(mContext, webWidth, webHeight); //包含loading与webview的box，并添加进body

        int padding = Utils.dip2px(15);
        boxView.setPadding(padding, padding, padding, padding);

        webView = new GdWebView(mContext);
        RelativeLayout.LayoutParams webParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(webParam);
        boxView.addView(webView);
        Map<String, String> extraHeaders = new HashMap<>(1);
        // The Referer header goes only with this first load; later loads in
        // shouldOverrideUrlLoading carry no extra headers.
        extraHeaders.put("Referer", ZgSdk.infoBean.getSdkUrl());
        webView.setWebViewClient(new gdWebviewClient());
        webView.loadUrl(webUrl, extraHeaders);
        LogUtil.i("call WebViewDailogFragment.onCreateView method, url:" + webUrl);
        // The loading indicator stays until onPageFinished or onDismiss hides it.
        webView.showLoading();

        final TextView closeView = ViewUtil.closeView(mContext);
        if (close_show == 1) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            closeView.setVisibility(View.VISIBLE);
        } else {
            if (close_show == 0) {
                closeView.setVisibility(View.GONE);
            } else {
                if (close_show == 2) {
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setText("");
                    closeView.setHeight(Utils.sp2px(30));
                    closeView.setWidth(Utils.sp2px(30));

                }
            }
        }

        boxView.addView(closeView);
        bodyView.addView(boxView);

        if (timerSeconds > 0) {
            // Example: isTimer 5 counts 5000 ms in 1000 ms steps. onTick does nothing, and
            // onFinish dismisses the dialog.
            timer = new CountDownTimer(timerSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            };
            timer.start();
        }
        return bodyView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        webView.hideLoading();
        webView.destroy();
        // Cancelling here stops a pending onFinish from calling dismiss after the dialog is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class gdWebviewClient extends WebViewClient {


        @Override
        public void onReceivedSslError(WebView wv, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling the handler stops the load of any page whose certificate check fails.
            sslErrorHandler.cancel();
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            WebViewDailogFragment.this.webView.hideLoading();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Shows a toast asking the user to retry, then closes the dialog.
            Toast.makeText(mContext, "加载失败，请重试！", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            LogUtil.e("webview url:" + url);
            // startActivity throws when no app handles the intent. The catch then closes the
            // dialog and shows a toast asking the user to install the app before paying.
            if (url.startsWith("weixin://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    WebViewDailogFragment.this.startActivity(i);
                    dismiss();
                } catch (Exception e) {
                    dismiss();
                    Toast.makeText(getActivity(), "请安装微信后再支付！", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    WebViewDailogFragment.this.startActivity(i);
                    dismiss();
                    return true;
                } catch (Exception e) {
                    dismiss();
                    ZgSdk.showQrCode(mContext, url, "ali");
                }
                return true;
            }

            if (url.startsWith("gotourl://")) {
                try {
                    Uri uri = Uri.parse(url.replace("gotourl://", ""));
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    WebViewDailogFragment.this.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            // The prefix is the configured sdk URL followed directly by startapp.
            if (url.startsWith(ZgSdk.infoBean.getSdkUrl() + "startapp")) {
                checkAliPayStatus();
                return true;
            }

            // The "http" prefix already covers https; links with any other scheme are dropped
            // without loading.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true;
            }
            webView.loadUrl(url);

            return true;
        }

    }

    private void checkAliPayStatus() {
        // Shows a toast that the recharge succeeded, then closes the dialog.
        Toast.makeText(mContext, "充值成功", Toast.LENGTH_LONG).show();
        dismiss();
    }
}
