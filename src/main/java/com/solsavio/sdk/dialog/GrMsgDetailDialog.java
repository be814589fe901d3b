/*
 * Small dialog that shows one message under the personal center message title; its back button
 * dismisses it and shows the message list dialog. getInstance builds a new dialog on each call and
 * stores it in a static field, which dismiss and detach clear.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;

public class GrMsgDetailDialog extends GrSmallDialog {

	private static GrMsgDetailDialog instance;

	private ImageView backBtn;
	private TextView title;
	private TextView msgTv;
	private String msg;

	public GrMsgDetailDialog(Activity context,String msg) {
		super(context);
		this.msg = msg;
	}
	
	public static GrMsgDetailDialog getInstance(Activity context,String msg) {
	
			
		// There is no reuse check: each call replaces any dialog stored earlier.
		instance = new GrMsgDetailDialog( context,msg);
		
		return instance;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle bundle) {
		View view = inflater.inflate(GrR.layout.gr_msg_detail, null);
		LogUtil.i("onCreateView");
		return view;
	}

	@Override
	public void dismiss() {
		instance = null;
		super.dismiss();
	}

	@Override
	public void initView(View view) {
		backBtn = (ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		backBtn.setOnClickListener(this);
		title = (TextView)view.findViewById(GrR.id.gr_dialog_title_bar);
		msgTv =(TextView)view.findViewById(GrR.id.gr_msg_detail);
	}

	@Override
	public void onClick(View view) {
		if(view == backBtn){
			// Dismisses the dialog stored by the latest getInstance call, then opens the message
			// list.
			if (instance != null) {
	        	instance.dismiss();
	        }
			
			GrMsgDialog.getInstance(getActivity()).show();
		}

	}

	@Override
	public void onDetachedFromWindow() {
		instance = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onStart() {
		// Landscape takes one size from SkinUtils with 0.81 as the other; portrait uses 0.9 and
		// 0.42.
		if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setWindowSize(SkinUtils.getWindowSize(), 0.81);
		}else{
			setWindowSize(0.9, 0.42);
		}
	}

	@Override
	public void updata(View view) {
		title.setText(GrRUtil.string("gr_personal_center_msg"));

		// A null or empty message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(msg)) {
			msgTv.setText(msg);
		}

	}

}
