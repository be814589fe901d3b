/*
 * Shows the registration agreement page in a full-screen dialog and, in agree mode, reports the
 * user's decision through AgreementCallback. Agree mode is on when the REGISTER_PROTOCOL_STATE
 * preference is true and a callback exists; a cancel and confirm bar then appears. Confirm reports
 * true only after onPageFinished has set isPageFinished and the scroll listener has reported the
 * page end, which sets isCount. Cancel and both back buttons report false in agree mode. initView
 * must run before updata, which wires the buttons and loads the URL.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.PhoneModel;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.utils.AppUtils;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.MD5Util;
import com.solsavio.sdk.utils.NetWorkUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.widget.GrScrollWebView;

import java.lang.ref.WeakReference;

public class GrRegisterAgreementDialog extends GrFullScreenDialog implements GrScrollWebView.OnScrollChangeListener{
	private String registerAgreementUrl;
	private AgreementCallback callback;
	private GrScrollWebView webView;
	private LinearLayout agreeModelLayout;
	private TextView cancel;
	private TextView confirm;
	/**
	 * Read from preferences on each updata; it gates the bar, the back-button callback and
	 * onPageEnd.
	 */
	private boolean isAgreeModel = false;
	/**
	 * Set once the page reports finished; scrolling to the end before then does not unlock
	 * confirm.
	 */
	private boolean isPageFinished = false;
	private TextView backBtn;
	private ImageView backBtnIv;
	/**
	 * True once the end has been reached with the page loaded; confirm reports agreement only
	 * then, and onPageEnd acts only the first time.
	 */
	private boolean isCount = false;
	/**
	 * Weak handle on the confirm label, set in initView.
	 */
	private WeakReference<TextView> weakText;
	CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onFinish() {
            weakText.get().setEnabled(true);
            weakText.get().setBackgroundResource(GrR.drawable.gr_register_auto_selector);
            weakText.get().setText(GrRUtil.string("gr_register_agree"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String text = String.format("同意(%1$ss)", "" + ((millisUntilFinished / 1000) + 1));
            weakText.get().setText(text);

        }
    };
	
	public interface AgreementCallback{
		public void callback(boolean isAgree);
	}

	public GrRegisterAgreementDialog(Activity activity,int source,AgreementCallback callback) {
		super(activity);
		String appId = GrBaseInfo.getInstance().getAppId();
		String gameVersion = AppUtils.getSolsavioGameVersion(getActivity());
    	String sign = MD5Util.getMD5String(appId+gameVersion);
		// The signature is the MD5 of appId followed by the game version; source becomes the type
		// parameter, and PhoneModel.getBase() is appended exactly as it returns.
		registerAgreementUrl = GrSDK.getInstance().getDomain()+"/user_protocol.php?gameid="+appId+"&gameversion="+gameVersion
				+"&sign=" + sign
				+"&network=" + NetWorkUtil.getNetworkStateName()
				+"&type=" + source
				+PhoneModel.getBase();
		LogUtil.d("GrRegisterAgreementDialog:"+registerAgreementUrl);
		// Starts with confirm locked and the page counted as not yet loaded.
		isCount = false;
		isPageFinished = false;
		this.callback = callback;
	}

	/**
	 * Only reaching the end matters; scroll offsets and reaching the top are ignored.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {}

	@Override
	public void onPageTop() {}

	@Override
	public void onPageEnd() {
		// All four conditions must hold: the page has loaded, agree mode is on, confirm is still
		// locked, and there is a callback to report to. Only then is confirm enabled and
		// relabeled.
		if(isPageFinished && isAgreeModel && !isCount && callback!=null) {
			confirm.setEnabled(true);
			confirm.setBackgroundResource(GrR.drawable.gr_register_auto_selector);
			confirm.setText(GrRUtil.string("gr_register_agree"));
			isCount = true;
		}
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_register_agreement, null);
	}

	@Override
	public void dismiss() {
		if(timer != null) {
			timer.cancel();
		}
		super.dismiss();
	}

	@Override
	public void initView(View rootView) {
		ProgressBar progressBar = (ProgressBar) rootView.findViewById(GrR.id.gr_web_load_progress);
        View errorView = rootView.findViewById(GrR.id.gr_game_error_layout);
		webView = (GrScrollWebView) rootView.findViewById(GrR.id.gr_webview_register_agreement);
		agreeModelLayout = (LinearLayout) rootView.findViewById(GrR.id.gr_agreement_register_layout);
		cancel = (TextView) rootView.findViewById(GrR.id.gr_agreement_register_cancel);
		confirm = (TextView) rootView.findViewById(GrR.id.gr_agreement_register_confirm);
		backBtnIv = (ImageView) rootView.findViewById(GrR.id.gr_title_bar_button_left_iv);
		backBtn = (TextView) rootView.findViewById(GrR.id.gr_title_bar_button_left_tv);
		TextView titleTv = (TextView) rootView.findViewById(GrR.id.gr_title_bar_title);
		String title = rootView.getContext().getString(GrRUtil.string("gr_register_agreement_title"));
		titleTv.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		webView.setOnScrollChangeListener(this);
		weakText = new WeakReference<TextView>(confirm);
        // Installs only settings and clients; the URL itself is loaded in updata.
        initWebView(errorView,webView, progressBar,true);
	}

	public void initWebView(final View errorView,final WebView webView, final ProgressBar progressBar, final boolean isBlockImage) {
		errorView.setVisibility(View.GONE);
		if (webView == null) {
			return;
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		// No cache, so each open fetches the current agreement text.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						webView.getContext().startActivity(intent);
					}
				});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Unlocks onPageEnd; until this runs, scrolling to the bottom has no effect.
				isPageFinished = true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the web view with the error layout, which shows the WebView's
				// description.
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView tv = (TextView) errorView.findViewById(GrR.id.gr_error_desc);
				tv.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is visible for progress 0 to 99 and hidden at 100.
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
	public void updata(View rootView) {
		// Each open starts locked again, even when the dialog object is reused.
		isCount = false;
		// Read on every open, so a change to the preference applies the next time updata runs.
		isAgreeModel = SPUtil.getBoolValue("REGISTER_PROTOCOL_STATE");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside agree mode the back button only closes the dialog; no decision is
				// reported.
				if (isAgreeModel && callback!=null) {
					callback.callback(false);
				}
				dismiss();
			}
		});
		backBtnIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAgreeModel&& callback!=null) {
					callback.callback(false);
				}
				dismiss();
			}
		});
		// Without a callback the bar is not made visible here, and the dialog works as a plain
		// viewer.
		if(isAgreeModel && callback!=null) {
			ToastUtils.show("请将本协议查阅完毕并下拉到最底部",4000);
			agreeModelLayout.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.callback(false);
					dismiss();
				}
			});
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the end is reached, a tap only repeats the prompt to read to the
					// bottom; after that it reports agreement and closes.
					if(!isCount){
						ToastUtils.show("请将本协议查阅完毕并下拉到最底部",4000);
					}else{
						callback.callback(true);
						dismiss();
					}
				}
			});
		}
		// Loaded last, after isAgreeModel and isCount are set, so any page-end event from this
		// load sees the current mode.
		webView.loadUrl(registerAgreementUrl);
	}

}
