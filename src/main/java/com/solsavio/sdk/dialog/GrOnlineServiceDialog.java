/*
 * Shows a customer-service web page in a full-screen WebView and lets that page upload an image
 * picked from the gallery. initView finds the views and registers an activity-result callback.
 * updata then chooses the URL from the constructor type and stored preferences, configures the
 * WebView through initWebView, and loads the page. When the page asks for a file, the chrome
 * client stores the pending ValueCallback and selectImage starts a gallery pick. The result comes
 * back through the registered callback, where afterChosePic compresses the picked image to
 * compressPath and returns its Uri. updata uses views that initView looks up, so initView must run
 * first; dismiss clears the activity callback.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.imp.GRActivityCallbackAdapter;
import com.solsavio.sdk.utils.AppUtils;
import com.solsavio.sdk.utils.FileUtils;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.WebViewKeyBoard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客服跳转页面
 */
public class GrOnlineServiceDialog extends GrFullScreenDialog {
	/**
	 * 请求码
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	/**
	 * 请求码
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
	/**
	 * 在线客服的网址
	 */
	private String onlineServiceUrl = "";
	/**
	 * 压缩后图片的Uri
	 */
	private Uri imageUri;
	/**
	 * 加载失败页面
	 */
	private View errorView;
	/**
	 * 进度条
	 */
	private ProgressBar progressBar;
	/**
	 * Webview
	 */
	private WebView webView;
	/**
	 * 关闭
	 */
	private ImageView closeBtn;
	/**
	 * 上传文件
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * 上传文件路径
	 */
	private ValueCallback<Uri[]> uploadCallbackAboveL;
	/**
	 * Target path for the compressed copy: selectImage sets it to a timestamped .png name, and
	 * afterChosePic swaps the extension for the source image's.
	 */
	String compressPath = "";
	/**
	 * 客服类型
	 */
	private int type = 0;

	/**
	 * type stays 0 here, so updata replaces it with the stored "solsavio_kfaddress_state" value.
	 */
	public GrOnlineServiceDialog(Activity activity) {
		super(activity);
	}

	/**
	 * 在线客服弹出窗
	 *
	 * @param activity
	 * @param type     客服类型
	 */
	public GrOnlineServiceDialog(Activity activity, int type) {
		super(activity);
		this.type = type;
	}

	/**
	 * 存储图片
	 *
	 * @param data
	 * @return
	 */
	private Uri afterChosePic(Intent data) {
		// Returns null when there is no intent, when the picked Uri cannot be resolved to a file
		// path, or when compression throws; callers pass that null on to the web page as a
		// cancelled pick.
		File file = null;
		if (data == null) {
			return null;
		}
		String path = getRealFilePath(data.getData());
		if (path == null) {
			return null;
		}
		String extension = null;
		// The extension is the last dot-separated piece, e.g. "/sdcard/DCIM/a.jpg" gives "jpg", so
		// ".../temp/compressNNN.png" becomes ".../temp/compressNNN.jpg".
		String[] split = path.split("\\.");
		if (split != null) {
			extension = split[split.length - 1];
		}
		// 压缩图片
		if (extension != null) {
			split = compressPath.split("\\.");
			compressPath = split[0] + "." + extension;
		}
		try {
			file = FileUtils.compressFile(path, compressPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		imageUri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
		}
		return imageUri;
	}

	/**
	 * 加载不同的类型
	 *
	 * @param view
	 * @param type 客服类型
	 */
	private void loadType(View view, int type) {
		// Types 0 and 1 use the web chat URL. Type 2 uses the QQ URL only when a QQ client is
		// installed, and otherwise falls back to the web URL. Any other type leaves
		// onlineServiceUrl unchanged. The keyboard helper is attached only on the web-page paths.
		if (type == 0 || type == 1) {
			onlineServiceUrl = SPUtil.getString("solsavio_kfaddress_url");
			WebViewKeyBoard.assistActivity(view);
		} else if (type == 2) {
			if (AppUtils.isQQClientAvailable(getActivity())) {
				onlineServiceUrl = SPUtil.getString("solsavio_kfqqaddress_url");
			} else {
				onlineServiceUrl = SPUtil.getString("solsavio_kfaddress_url");
				WebViewKeyBoard.assistActivity(view);
			}
		}
	}

	/**
	 * 选择图片
	 */
	private void selectImage(int requestCode) {
		// Prepares the compress target before launching the picker, so afterChosePic has a path
		// when the result arrives.
		compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
		File file = new File(compressPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		compressPath = compressPath + File.separator + "compress" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
		file = new File(compressPath);
		// The name resolves only to the second, so a pick made within the same second would reuse
		// the name; the old file is removed first.
		if (file.exists()) {
			file.delete();
		}
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result is expected back through the activity callback registered in initView, keyed
		// by requestCode.
		getActivity().startActivityForResult(pickPhoto, requestCode);
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_online_service_layout, null);
	}

	@Override
	public void initView(View view) {
		progressBar = (ProgressBar) view.findViewById(GrR.id.gr_web_load_progress);
		errorView = view.findViewById(GrR.id.gr_game_error_layout);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_online_close_btn);
		webView = (WebView) view.findViewById(GrR.id.gr_webview_online_service);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowContentAccess(true);

		//WebView的5.0以上版本通过setMixedContentMode禁止加载混合内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Blocks http subresources inside an https page.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// dismiss sets this callback back to null, so results arrive only while the dialog is
		// open.
		GrSDK.getInstance().setActivityCallback(new GRActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Ignores results when no upload is pending, for example results for other
				// requests of the host activity.
				if (uploadMessage == null && uploadCallbackAboveL == null) {
					return;
				}
				switch (requestCode) {
					// Pre-Lollipop path: a null result tells the WebView the pick was cancelled.
					case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
						Uri result = afterChosePic(data);
						if (uploadMessage != null) {
							uploadMessage.onReceiveValue(result);
							uploadMessage = null;
						}
						break;
					// The WebView expects onReceiveValue exactly once per onShowFileChooser; an
					// empty array signals cancel, and the field is cleared so the next chooser
					// request is accepted.
					case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
						try {
							Uri uri = afterChosePic(data);
							if (uri == null) {
								uploadCallbackAboveL.onReceiveValue(new Uri[0]);
								uploadCallbackAboveL = null;
							} else if (uploadCallbackAboveL != null && uri != null) {
								uploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
								uploadCallbackAboveL = null;
							}
						} catch (Exception e) {
							uploadCallbackAboveL = null;
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	/**
	 * A null scheme or a file scheme yields the Uri's path. A content scheme queries the media
	 * DATA column of the first row. Anything else, a missing row, or a null cursor returns null.
	 */
	public String getRealFilePath(final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * webview 的初始化
	 *
	 * @param errorView
	 * @param webView
	 * @param progressBar
	 * @param isTelPay
	 */
	public void initWebView(final View errorView, final WebView webView, final ProgressBar progressBar, boolean isTelPay) {
		// The error view is hidden first, so a new load starts from the page view even after an
		// earlier failure.
		errorView.setVisibility(View.GONE);
		if (webView == null) {
			return;
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// Downloads are not handled in the WebView; the URL is handed to an external app with
		// ACTION_VIEW.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext().startActivity(intent);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Same condition under which loadType chose the web URL: the close button
					// appears and behaviour event 43 is reported only for the web chat page.
					if (type == 0 || type == 1 || !AppUtils.isQQClientAvailable(getActivity())) {
						closeBtn.setVisibility(View.VISIBLE);
						BaseApi.getInstance().uploadSDKBehavior(43);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView errDesc = (TextView) errorView.findViewById(GrR.id.gr_error_desc);
				errDesc.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
				super.onReceivedError(view, req, rerr);
				// Only main-frame failures swap in the error view; a failed image or script would
				// otherwise hide a page that loaded.
				if (req.isForMainFrame()) {
					errorView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//根据协议的参数，判断是否是所需要的url
				if (url.startsWith("http") || url.startsWith("https")) {
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					//使用新 intent
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						getActivity().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					dismiss();
					return true;
				}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// The bar shows while loading (0–99) and hides at 100.
				if (progress >= 0 && progress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtil.i("onReceivedTitle:title ------>" + title);
				// Pages whose title contains "404" are treated as load failures.
				if (title.contains("404")) {
					errorView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				}
			}

			// The openFileChooser overloads are not overrides; pre-Lollipop WebViews call them by
			// name, and they all funnel into the two-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadCallback, FileChooserParams fileChooserParams) {
				// Returning true promises that uploadCallback will be answered later, in the
				// activity-result callback.
				uploadCallbackAboveL = uploadCallback;
				selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// A second request while one is pending is ignored, so the first callback is not
				// lost.
				if (uploadMessage != null) return;
				uploadMessage = uploadMsg;
				selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
			}
		});
	}

	@Override
	public void updata(View view) {
		// Only the default type 0 is replaced by the stored state; if reading it fails, type stays
		// 0 and the web chat URL is used. For example, a stored 2 with QQ installed loads the QQ
		// URL, and the close button is not shown.
		if (type == 0) {
			try {
				type = SPUtil.getInt("solsavio_kfaddress_state");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadType(view, type);
		initWebView(errorView, webView, progressBar, true);
		webView.loadUrl(onlineServiceUrl);
	}

	@Override
	public void dismiss() {
		// The activity callback set in initView only serves this dialog's uploads.
		GrSDK.getInstance().setActivityCallback(null);
		super.dismiss();
	}
}
