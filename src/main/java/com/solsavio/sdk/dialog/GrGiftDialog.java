/*
 * Shows the personal-center gift list inside a dialog reached through a static instance.
 * getInstance reuses that instance; dismiss and detach clear it so the next call builds a fresh
 * dialog. Each updata requests gift data and replaces the content area with a GrPersonCenterGift
 * view, which is given giftHandler. Messages from that view come back through the handler: 10016
 * stores new data and 100071 closes the dialog.
 */
package com.solsavio.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.bean.GiftBean;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.widget.GrPersonCenterGift;

public class GrGiftDialog extends GrSmallDialog {

	private TextView title;
	private ImageView titleIv,closeBtn;
	private RelativeLayout fragment;
	private LinearLayout pragressBar;
	/**
	 * Shared by getInstance, the handler and the close button so they act on the dialog that is
	 * currently live.
	 */
	private static GrGiftDialog instance;
	private GiftBean giftData ;
	
	private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Any message, whatever its what value, reveals the content area and hides the
			// progress bar.
			fragment.setVisibility(View.VISIBLE);
			pragressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 10016:
				giftData = (GiftBean) msg.obj;
				break;
			// message that closes the gift dialog
			case 100071:
				fragment.removeAllViews();
				if (instance!=null) {
					instance.dismiss();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	public static GrGiftDialog getInstance(Activity activity){
        // An existing instance is returned as is, even if it was built with a different activity.
        if (instance == null) {  
        	instance = new GrGiftDialog(activity);
        }  
        return instance;
	}
	
	public GrGiftDialog(Activity activity) {
		super(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View v = inflater.inflate(GrR.layout.gr_gift, null);
		LogUtil.i("onCreateView");
		return v;
	}


	@Override
	public void initView(View v) {
		title = (TextView) v.findViewById(GrR.id.gr_dialog_title_bar);
		titleIv = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_iv);
		closeBtn = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		pragressBar =  (LinearLayout) v.findViewById(GrR.id.gr_ll_login_progress);
		fragment = (RelativeLayout) v.findViewById(GrR.id.gr_personcenter_fragment);
		pragressBar.setVisibility(View.VISIBLE);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Closing goes back to the floating menu dialog instead of just dismissing.
		if (v == closeBtn) {
			if (instance!=null) {
				instance.dismiss();
			}
			GrFloatMenuDialog.getInstance(getActivity()).show();
		}
	}
	
	@Override
	public void onStart() {
		// Landscape uses the skin width value with 0.78; portrait uses fixed 0.9 and 0.42 ratios.
		if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
        	 setWindowSize(SkinUtils.getWindowSize(), 0.78);
         }else{
        	 setWindowSize(0.9, 0.42);
         } 
	}

	@Override
	public void updata(View v) {
		title.setText(GrRUtil.string("gr_personal_center_gift"));
		titleIv.setImageResource(GrRUtil.drawable("gr_personal_center_gift_title"));
        // A fresh request on every updata. On failure the progress bar hides and a network error
        // is shown.
        SystemService.getInstance().getGiftData(getActivity(), new HttpCallBack() {
			
			@Override
			public void onResponse(int requestCode, Object object) {
				fragment.setVisibility(View.VISIBLE);
				pragressBar.setVisibility(View.GONE);
				giftData = (GiftBean) object;
				// Old content is removed first so repeated updata calls do not stack gift views.
				fragment.removeAllViews();
				
				GrPersonCenterGift giftView = new GrPersonCenterGift(getActivity());
				fragment.addView(giftView);
				giftView.addDataToFragment(giftData,giftHandler,getActivity());
		
			}
			
			@Override
			public void onFailure(int requestCode, String error) {
				pragressBar.setVisibility(View.GONE);
				ToastUtils.toastShow(GrR.string.gr_network_error);
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing the instance on detach too means a window torn down without dismiss is not
		// reused.
		instance = null;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void show() {
		super.show();
		// Behavior 32 is uploaded after every show, including repeated shows of the same instance.
		BaseApi.getInstance().uploadSDKBehavior(32);
	}

	@Override
	public void dismiss() {
		giftHandler.removeCallbacks(null);
		// Nulled before super.dismiss so getInstance creates a new dialog next time.
		instance=null;
		super.dismiss();
	}
}
