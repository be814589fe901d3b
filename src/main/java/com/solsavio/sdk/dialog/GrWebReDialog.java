/*
 * Builds its layout in code: a full-screen WebView, a centered spinner and a close icon at the top
 * end. updata loads the pay address. Links are handled by the WebViewClient set in initView:
 * http(s) links stay in the page, and other schemes go to an ACTION_VIEW intent, with a toast if
 * starting it fails. dismiss queries the order status with task id 26 only when the dialog was
 * showing, so each visible close reports one result to the game.
 */
package com.solsavio.sdk.dialog;

import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.PayService;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 支付页：打开下单返回的支付地址（微信 H5 带上 Referer），页面跳到 weixin:// / alipays:// 时拉起支付应用。
 * 关闭时向服务端查询订单：已支付交给游戏支付完成（10），否则为未支付（11）。
 */
public class GrWebReDialog extends GrFullScreenDialog {
    private final String payUrl;
    private final String orderId;
    private final String refererUrl;
    /**
     * "alipay" 或 "wei"
     */
    private final String payType;
    /**
     * These views are set in bindLayout and dereferenced in initView and updata, so they depend on
     * bindLayout having run first.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView closeBtn;

    public GrWebReDialog(Activity activity, String payUrl, String orderId, String refererUrl, String payType) {
        super(activity);
        this.payUrl = payUrl;
        this.orderId = orderId;
        this.refererUrl = refererUrl;
        this.payType = payType;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        root.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getActivity());
        root.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        closeBtn = new ImageView(getActivity());
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        root.addView(closeBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override
    public void initView(View view) {
        // The dialog itself is the click listener, and onClick reacts only to the close icon.
        closeBtn.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") covers both http and https. Any other scheme is treated as a
                // link to another app.
                if (url.startsWith("http")) {
                    // 微信 H5 支付校验来源，页面内跳转也要带 Referer
                    if (refererUrl != null) {
                        // Loading the URL again with the header and returning true replaces the
                        // WebView's own navigation, which would not carry the Referer.
                        view.loadUrl(url, refererHeader());
                        return true;
                    }
                    // Returning false lets the WebView load the link itself when no Referer is
                    // needed.
                    return false;
                }
                try {
                    // A failure to start the app, such as no handler for the scheme, is caught, so
                    // the page stays open.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.i("open pay app failed:" + e);
                    // Any payType other than "alipay", null included, picks the WeChat message.
                    ToastUtils.toastShow("alipay".equals(payType) ? "请先安装支付宝" : "请先安装微信");
                }
                // Returns true for every non-http link, so the WebView never tries to load it
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden after the first finished page, and this class never shows
                // it again.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updata(View view) {
        LogUtil.i("pay " + payType + " order " + orderId);
        if (refererUrl != null) {
            webView.loadUrl(payUrl, refererHeader());
        } else {
            webView.loadUrl(payUrl);
        }
    }

    private Map<String, String> refererHeader() {
        Map<String, String> header = new HashMap<>();
        // Called only when refererUrl is non-null, because both call sites check it first.
        header.put("Referer", refererUrl);
        return header;
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss changes the showing state. A second dismiss, or a dismiss on a
        // dialog that was never shown, sends no query.
        boolean showing = isShowing();
        super.dismiss();
        if (showing) {
            PayService.getInstance().getOrderStatus(26, orderId, new HttpCallBack() {
                @Override
                public void onResponse(int taskId, Object result) {
                    boolean paid = false;
                    try {
                        JSONObject json = new JSONObject(String.valueOf(result));
                        // Paid only when ret is 1 and data.status is 1. A missing data object
                        // makes getJSONObject throw, which leaves paid false.
                        paid = json.optInt("ret") == 1 && json.getJSONObject("data").optInt("status") == 1;
                    } catch (JSONException e) {
                        LogUtil.e("order status:" + e.getMessage());
                    }
                    // Example: {"ret":1,"data":{"status":0}} reports 11, unpaid.
                    GrSDK.getInstance().onResult(paid ? 10 : 11, orderId);
                }

                @Override
                public void onFailure(int taskId, String msg) {
                    // A network or server failure also reports unpaid, with the same order id.
                    GrSDK.getInstance().onResult(11, orderId);
                }
            });
        }
    }
}
