/*
 * Shows a web page inside a custom dialog, opened with a URL that carries the current session and
 * role fields plus an MD5 signature. getInstance keeps one dialog per activity and URL, and it
 * arms isFirstLoad so that the first finished page wipes the back history. initView must run
 * before updata, because updata uses the views it finds; updata loads the URL and then installs
 * the WebView clients. The page can close the dialog through the AndroidCallBack bridge, whose
 * grClose posts message 1 to the handler that dismisses it. Back, the close button and non-http
 * links also dismiss, and dismiss blanks the page.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.utils.MD5Util;
import com.solsavio.sdk.utils.Util;
import com.solsavio.sdk.utils.WebViewKeyBoard;

public class GrRedPacketDialog extends GrCustomDialog {
	private String red_packet_url = null;
    private WebView webView;
    /**
     * Volatile so that threads passing the double-checked lock in getInstance see a fully built
     * dialog.
     */
    private static volatile GrRedPacketDialog instance = null;
    /**
     * Static and shared by all instances; getInstance sets it, and the first onPageFinished after
     * that clears it.
     */
    private static Boolean isFirstLoad = false;
    private ProgressBar progressBar;
    private TextView title;
    private ImageView closeBtn;
    private View errorView;
    /**
     * grClose runs on the JavaScript bridge thread, so it posts here and dismiss runs on the
     * handler's thread instead; what 1 is the only message acted on.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismiss();
				break;
			}
			return false;
		}
	});

    public GrRedPacketDialog(Activity activity,String red_packet_url) {
        super(activity);
        this.red_packet_url = red_packet_url;
    }

    @Override
    public void onStart() {
    		onStart(0.85, 0.9);
    }

    public static GrRedPacketDialog getInstance(Activity activity,String red_packet_url) {
        // A cached dialog is reused only for the same activity and the same URL; TextUtils.equals
        // treats two null URLs as equal. The second check inside the lock stops two threads from
        // each creating a dialog.
        if (instance == null || instance.getActivity() != activity || !TextUtils.equals(instance.red_packet_url, red_packet_url)) {
            synchronized (GrRedPacketDialog.class) {
                if (instance == null || instance.getActivity() != activity || !TextUtils.equals(instance.red_packet_url, red_packet_url)) {
                    instance = new GrRedPacketDialog(activity,red_packet_url);
                }
            }
        }
        // Set on every call, even when the cached dialog is reused, so the next page load starts
        // with an empty back history.
        isFirstLoad = true;
        return instance;
    }
    
    private void loadType(WebView webView,View rootView){
    	// Webview的JavaScript接口定义
    	webView.addJavascriptInterface(new WebViewJsInterface(), "AndroidCallBack");
        WebViewKeyBoard.assistActivity(rootView);
    	// Seconds, not milliseconds; the same value goes into both the signature and the time
    	// parameter.
    	long timestamp = System.currentTimeMillis() / 1000;
		String uid =  GrBaseInfo.getInstance().getSessionObj().getUid();
		String user_name = GrBaseInfo.getInstance().getSessionObj().getUname();
		// Read as an int from manifest meta-data and turned into its decimal text.
		String game_id = Util.getIntFromMateData(getActivity(), "SOLSAVIO_GAME_ID")+"";
		String server_id = GrBaseInfo.getInstance().getSessionObj().getServer_id();
		String server_name = GrBaseInfo.getInstance().getSessionObj().getServer_name();
		String role_id = GrBaseInfo.getInstance().getSessionObj().getRole_id();
		String role_name = GrBaseInfo.getInstance().getSessionObj().getRole_name();
		String level = GrBaseInfo.getInstance().getSessionObj().getLevel();
		String zhuansheng_lv = GrBaseInfo.getInstance().getSessionObj().getZhuansheng_lv();
		String key =Util.getStringFromMateData(getActivity(), "SOLSAVIO_APP_KEY");
    	// The fields are joined in this fixed order with no separators, so changing the order or
    	// any value changes the hash; user_name, server_name and role_name are not part of it.
    	String sign = MD5Util.getMD5String( key+timestamp+uid+game_id+server_id+role_id+level+zhuansheng_lv);
        // Only the three name fields are URL-encoded; the other values are appended as they are.
        webView.loadUrl(red_packet_url + "?game_id="+game_id+"&time="+timestamp
				+"&uid="+uid
				+"&user_name="+Uri.encode(user_name)
				+"&server_id="+server_id
				+"&server_name="+Uri.encode(server_name)
				+"&role_id="+role_id
				+"&role_name="+Uri.encode(role_name)
				+"&level="+level
        		+"&zhuansheng_lv="+zhuansheng_lv
        		+"&sessionid="+GrBaseInfo.getInstance().getSessionObj().getSessionid()
        		+"&sign="+sign);
    }
    
	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_red_packet, null);
	}

	@Override
	public void dismiss() {
		// Blanking the page stops its scripts and media after close; the signed URL is rebuilt and
		// loaded again on the next updata.
		webView.loadUrl("about:blank");
		super.dismiss();
	}

	class WebViewJsInterface {
		@JavascriptInterface
	    public void grClose() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@Override
	public void initView(View rootView) {
		webView = (WebView) rootView.findViewById(GrR.id.solsavio_webview_online_service);
        progressBar = (ProgressBar) rootView.findViewById(GrR.id.solsavio_web_load_progress);
        errorView = rootView.findViewById(GrR.id.solsavio_game_error_layout);
        title = (TextView) rootView.findViewById(GrR.id.solsavio_solsavio_dialog_title_bar_titletext);
        closeBtn = (ImageView) rootView.findViewById(GrR.id.solsavio_solsavio_dialog_title_bar_button_close);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        // Uses a hardware layer above KITKAT_WATCH, that is from API 21 up, and a software layer
        // on older releases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        // Lets an https page load some http sub-resources, on Lollipop and later where this
	        // setting exists.
	        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		closeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        webView.getSettings().setJavaScriptEnabled(true);
        // Neither an outside touch nor cancel closes it, so closing is left to dismiss, reached
        // from the close button, back handling, the page bridge and external links.
        this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		closeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the error view first so that a retry starts from the web view; returns early when
	 * there is no web view.
	 */
	public void initWebView(final View errorView,final WebView webView, final ProgressBar progressBar, final boolean isBlockImage) {
		errorView.setVisibility(View.GONE);
		if (webView == null) {
			return;
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// Downloads are handed to whichever app handles ACTION_VIEW for the URL
						// rather than saved by the WebView.
						webView.getContext().startActivity(intent);
					}
				});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the first page that finishes after getInstance clears history, so back from
				// that page dismisses instead of returning to an earlier page.
				if (isFirstLoad) {
					view.clearHistory();// 清除浏览记录
					isFirstLoad = false;
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Swaps the web view for the error layout and shows the WebView's error
				// description there.
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView tv = (TextView) errorView.findViewById(GrR.id.solsavio_error_desc);
				tv.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL that does not start with http, a test that also covers https, goes to an
				// external app. A missing handler is only logged, and the dialog closes either
				// way; returning true keeps the WebView from loading it.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					dismiss();
					return true;
				}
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
				// The bar shows while progress is 0 to 99 and hides at 100; for example, 40 shows
				// it and 100 hides it.
				if (newProgress >= 0 && newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String sTitle) {
				// 设置标题
				super.onReceivedTitle(view, sTitle);
				// Replaces the loading text set in updata with the page's own title.
				title.setText(sTitle);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back steps through the page's history first and closes the dialog once none is left.
		if (webView.canGoBack()) {
			webView.goBack();
		}else{
			dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Also blanks the page when the window goes away without a call to dismiss.
		webView.loadUrl("about:blank");
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				dismiss();
			}
		}
		// Returns false for every key, back included, so the event is not marked as consumed.
		return false;
	}

	@Override
	public void updata(View rootView) {
		// Placeholder title until onReceivedTitle supplies the page title.
		title.setText("加载中");
		// Builds and loads the signed URL; initWebView then sets storage, cache and the clients
		// that track progress, title and errors.
		loadType(webView,rootView);
		initWebView(errorView,webView, progressBar,true);
	}
	

}
