/*
 * Base class for the SDK's full-screen dialogs. onCreate sets fullscreen and translucent window
 * flags, has the subclass inflate its view through bindLayout, installs that view as content, then
 * calls initView and updata in that order. show registers the dialog with the UiMessageUtils
 * listener set and dismiss removes it, so handleMessage only receives messages while the dialog is
 * showing. A global-layout listener on the content view hides the bottom navigation bar again
 * whenever the soft keyboard is down in portrait. Once onAttachedToWindow has cleared isInit, each
 * later show calls updata again so subclasses can refresh their content.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsavio.sdk.interfaces.IGrDialog;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.ScreenUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

import java.util.List;

public abstract class GrDialog extends Dialog implements IGrDialog , View.OnClickListener , UiMessageUtils.UiMessageCallback {
	private int type = 0;
	private Activity activity;
	/**
	 * View returned by bindLayout in onCreate; null until the dialog is first created.
	 */
	private View currentView;
	/**
	 * Stays true until the window is first attached; show reads it to decide whether to call
	 * updata again.
	 */
	private boolean isInit = true;

	public GrDialog(Activity context) {
		super(context);
		activity = context;
	}
	public GrDialog(Activity context, int theme) {
		super(context, theme);
		activity = context;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void dismiss() {
		// Returning early when not showing means a repeated dismiss does not remove the message
		// listener a second time.
		if (!isShowing()){
			LogUtil.i("isShowing():" + isShowing());
			return;
		}
		LogUtil.i("dismiss:" + getClass().getName());
		UiMessageUtils.getInstance().removeListener(this);
		super.dismiss();
	}

	public Activity getActivity() {
		return activity;
	}
	public View getCurrentView() {
		return currentView;
	}
	public Drawable getDrawable(int id) {
		// Uses Activity.getDrawable on API 21 and above, and Resources.getDrawable on older
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return getActivity().getDrawable(id);
		else
			return getActivity().getResources().getDrawable(id);
	}
	@Override
	public void handleMessage(UiMessageUtils.UiMessage message) {
	}
	/**
	 * 隐藏软键盘(可用于Dialog)，对列表中弹出了软键盘的 View 逐个隐藏
	 */
	public GrDialog hideSoftInput(Activity activity, List<View> list) {
		for (View v : list) {
			if (Util.checkInputMethodVisible(activity, v)) {
				Util.hideSoftInputForDialogFragment(v, activity);
			}
		}
		// Returns this so calls can be chained.
		return this;
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.isInit = false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window flags are set before super.onCreate and before the content view is installed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		// Inflates through the activity's LayoutInflater service rather than one taken from the
		// dialog's own context.
		currentView = bindLayout((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				savedInstanceState);
		this.setContentView(currentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setListenerToRootView();
		// initView runs before updata because subclasses look up their child views in initView and
		// use them in updata.
		initView(currentView);
		updata(currentView);
		Util.applyDialogCompat(this);
	}

	private void setListenerToRootView() {
		final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 软键盘隐藏且为竖屏时隐藏底部菜单栏
				if (!isKeyboardShown(rootView) && ScreenUtils.isPortrait(getActivity())) {
					ScreenUtils.hideBottomUIMenu(GrDialog.this);
				}
			}
		});
	}

	private boolean isKeyboardShown(View rootView) {
		// A gap of more than 100dp between the root view's bottom and the visible frame counts as
		// a shown keyboard. For example, at density 3.0 the threshold is 300px, so a 900px gap
		// counts as shown and a 200px gap does not.
		final int softKeyboardHeight = 100;
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		int heightDiff = rootView.getBottom() - r.bottom;
		return heightDiff > softKeyboardHeight * dm.density;
	}

	@Override
	public void show() {
		/**
		 *  显示前先设置 FLAG_NOT_FOCUSABLE，隐藏底部菜单栏后再清除
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		UiMessageUtils.getInstance().addListener(this);
		ScreenUtils.hideBottomUIMenu(this);
		// While FLAG_NOT_FOCUSABLE is set, the window cannot take focus, so its edit fields could
		// not receive keyboard input.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		// Skipped until the first attach, because onCreate has already called updata for that
		// creation.
		if (!this.isInit) {
			updata(currentView);
		}
	}

}
