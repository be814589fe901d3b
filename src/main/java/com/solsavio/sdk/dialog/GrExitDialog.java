/*
 * Exit confirmation dialog built on GrSmallDialog. It inflates the exit layout, finds the confirm
 * and cancel buttons in initView, and attaches their click handlers in updata. Confirm reports a
 * behavior code, broadcasts message 100001 through UiMessageUtils and ends the process with
 * System.exit(0). Cancel reports a different code and, when the dialog was created with type 1,
 * also passes a login-cancel result to GrSDK before dismissing.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.UiMessageUtils;

public class GrExitDialog extends GrSmallDialog{
	/**
	 * 0 by default; only 1 changes what cancel does.
	 */
	private int type = 0;
	private Button mBtnExitSure, btnExitCancel;

	public GrExitDialog(Activity context) {
		super(context);
		this.type = 0;
	}
	public GrExitDialog(Activity context,int type) {
		super(context);
		this.type = type;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View currentView = inflater.inflate(GrRUtil.layout("gr_exit_fragment"), null);
		return currentView;
	}

	@Override
	public void initView(View currentView) {
		mBtnExitSure = (Button) currentView.findViewById(GrRUtil.id("gr_exit_sure"));
		btnExitCancel = (Button) currentView.findViewById(GrRUtil.id("gr_exit_cencal"));
	}

	@Override
	public void onStart() {
		// Sizes the window from the display metrics. Landscape gets 40% of the width and 50% of
		// the height; portrait gets 80% and 30%. For example, a 1920x1080 landscape display gives
		// a 768x540 window.
		DisplayMetrics dm = new DisplayMetrics();
		// 取得屏幕属性
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕的宽高
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		if(screenWidth > screenHeight) {
			getWindow().setLayout((int) (screenWidth * 0.4), (int) (screenHeight * 0.5));
		}else {
			getWindow().setLayout((int) (screenWidth * 0.8), (int) (screenHeight * 0.3));
		}
	}

	@Override
	public void show() {
		super.show();
		BaseApi.getInstance().uploadSDKBehavior(45);
	}

	@Override
	public void updata(View currentView) {
		// updata can run again on later shows, and setOnClickListener replaces the previous
		// listener, so handlers are not stacked.
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApi.getInstance().uploadSDKBehavior(47);
				UiMessageUtils.getInstance().send(100001);

				System.exit(0);
				GrExitDialog.this.dismiss();
			}
		});

		btnExitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApi.getInstance().uploadSDKBehavior(46);
				// type 1: the prompt came from the login screen, so staying means the login was cancelled
				if (type == 1) {
					GrSDK.getInstance().onResult(7, "login cancel");
				}
				GrExitDialog.this.dismiss();
			}
		});
	}
}
