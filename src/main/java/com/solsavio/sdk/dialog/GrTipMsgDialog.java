/*
 * Shows a blocking message with a quit button and a retry button for a failed start-up step. Quit
 * ends the whole process with System.exit(0). Retry closes the dialog and then calls the caller's
 * InitCallback, if one was given, so the caller can run the step again.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;

/**
 * <p>关闭游戏</p>
 */
public class GrTipMsgDialog extends GrSmallDialog {

	private String msg;
	/**
	 * May be null; retry then only closes the dialog.
	 */
	private InitCallback initCallback;



	public GrTipMsgDialog(Activity activity, String msg ,InitCallback initCallback) {
		super (activity, GrR.style.gr_LoginDialog_red);
		this.msg = msg;
		this.initCallback = initCallback;
	}

	@Override
	public View bindLayout(LayoutInflater layoutInflater, Bundle savedInstanceState) {
		return layoutInflater.inflate (GrR.layout.gr_tip_dialogfragment,null);
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void updata(View v) {
		// 设置不能取消
		setCancelable (false);
		((TextView)v.findViewById (GrR.id.gr_tip_dialogfragment_msg)).setText (msg);
		((Button)v.findViewById (GrR.id.gr_tip_dialogfragment_cancel_btn)).setText ("退出");
		((Button)v.findViewById (GrR.id.gr_tip_dialogfragment_cancel_btn)).setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				System.exit (0);
			}
		});
		((Button)v.findViewById (GrR.id.gr_tip_dialogfragment_confirm_btn)).setText ("重试");
		((Button)v.findViewById (GrR.id.gr_tip_dialogfragment_confirm_btn)).setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// Dismissing before init() lets the callback show a new copy of this dialog if the
				// retry fails again.
				dismiss ();
				if(initCallback != null){
					initCallback.init ();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart ();
		DisplayMetrics displayMetrics = new DisplayMetrics ();
		getActivity ().getWindowManager ().getDefaultDisplay ().getMetrics (displayMetrics);
		// Same sizing as the tip dialog: in landscape the width follows the skin ratio and the
		// height is 55%, and in portrait the window is 85% by 30% of the screen.
		if (displayMetrics.widthPixels > displayMetrics.heightPixels)
			getWindow ().setLayout ((int)(displayMetrics.widthPixels * SkinUtils.getWindowSize ()),(int)(displayMetrics.heightPixels * 0.55));
		else {
			getWindow ().setLayout ((int)(displayMetrics.widthPixels * 0.85),(int)(displayMetrics.heightPixels * 0.3));
		}
		setOnOutSideListener ();
	}

	/**
	 * Callback run when the user taps retry.
	 */
	public interface InitCallback{
		void init();
	}
}
