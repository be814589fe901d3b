/*
 * Runs a two-step password recovery dialog. The user first enters an account and phone to request
 * a verification code, then submits that code to have it checked. Both steps go through toFindPwd,
 * and isChanging lets only one request run at a time. Results return through onResponse and
 * onFailure to two handlers, which hide the progress dialog and clear the flag. After a successful
 * check, the account, phone and code are saved to shared preferences, GrSetPwdDialog opens, and
 * dismissType becomes 1 so dismiss keeps that data. A 60-second countdown locks the code button
 * after each request.
 */
package com.solsavio.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.activity.GrOnlineServiceActivity;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CommenHttpResult;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.utils.CheckPhoneUtils;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

import java.lang.ref.WeakReference;

public class GrForgetPwdDialog extends GrSmallDialog implements UiMessageUtils.UiMessageCallback,HttpCallBack {

	private TextView title,phoneBtn,confirmBtn,onlineServiceBtn;
	private ImageView titleIv,backBtn;
	private EditText accountEdit,phoneEdit,codeEdit;
	private String phone,code,userAccount;
	/**
	 * Holds the code button for the timer callbacks; it is only set in initView, so the timer must
	 * not start before the view is bound.
	 */
	private WeakReference<TextView> weakText;
	//每隔一秒重复计时，1分钟获取一次重发
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division shows whole seconds left, e.g. 45900 ms remaining gives "45".
        	weakText.get().setText(millisUntilFinished/1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            // The button is re-enabled and its label restored; the normal background is only
            // reapplied for skin type 0, matching the pressed background set in onClick.
            weakText.get().setEnabled(true);
            if (SkinUtils.getSkinType() == 0){
				weakText.get().setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
			}
            weakText.get().setText(GrRUtil.string("gr_get_phone_code"));
        }
    };

    public GrForgetPwdDialog(Activity activity) {
        super(activity);
    }

    /**
     * True while a code request or check is in flight; toFindPwd ignores new calls until a result
     * handler resets it.
     */
    private boolean isChanging = false;
    /**
     * 0 means dismiss returns to the login dialog and wipes the saved recovery data; 1 is set only
     * after a successful check so that data survives for GrSetPwdDialog.
     */
    private int dismissType = 0;

    @Override
	public void onStart() {
        onStart(SkinUtils.getWindowSize(), 0.9).setOnOutSideListener();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
		View v = inflater.inflate(GrR.layout.gr_forgetpwd, null);
		return v;
	}


	@Override
	public void initView(View v) {
		title = (TextView) v.findViewById(GrR.id.gr_dialog_title_bar);
		titleIv = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_iv);
		onlineServiceBtn = (TextView) v.findViewById(GrR.id.gr_online_service_forgetpwd);
		accountEdit = (EditText) v.findViewById(GrR.id.gr_forgetpwd_account_dialog);
		phoneEdit = (EditText) v.findViewById(GrR.id.gr_forgetpwd_phone_dialog);
		codeEdit = (EditText) v.findViewById(GrR.id.gr_code_forgetpwd_dialog);
		accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		backBtn = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		phoneBtn = (TextView) v.findViewById(GrR.id.gr_getcode_forgetpwd_dialog);
		confirmBtn = (TextView) v.findViewById(GrR.id.gr_account_forgetpwd_log_dialog);
		onlineServiceBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// Outside touches do not cancel the dialog directly.
		this.setCanceledOnTouchOutside(false);
		// Created here because phoneBtn only exists once the layout has been searched.
		weakText = new WeakReference<TextView>(phoneBtn);
	}
	
	@Override
	public void onClick(View v) {
		if (v == onlineServiceBtn){
			getActivity().startActivity(new Intent(getActivity(),GrOnlineServiceActivity.class));
		}
		if (v == backBtn){
			dismiss();
		}
		// Validation order: account non-empty, 6 to 18 characters inclusive, phone non-empty and
		// legal. For example, "abc12" (5 characters) stops at the length toast.
		if (v == phoneBtn){
			phone = phoneEdit.getText().toString().trim();
			userAccount = accountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(GrRUtil.string("gr_username_not_null"));
				return;
			}
			if ((""+userAccount).length() < 6) {
				ToastUtils.toastShow(GrRUtil.string("gr_username_lower_six"));
				return;
			}
			if ((""+userAccount).length() > 18) {
				ToastUtils.toastShow(GrRUtil.string("gr_username_bigger_eighteen"));
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(GrRUtil.string("gr_phone_not_null"));
				return;
			}
			if (!CheckPhoneUtils.isPhoneLegal(phone)){
				ToastUtils.toastShow(GrRUtil.string("gr_phone_format_error"));
				return;
			}
			// The button is locked and the countdown started before the request is sent;
			// findPasswordCodeResult undoes this when the server does not return ret 1.
			if (SkinUtils.getSkinType() == 0){
				phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_press));
			}
			timer.start();
			phoneBtn.setEnabled(false);
			toFindPwd(userAccount, phone, "",1);
		}
		if (v == confirmBtn){
			// Behavior 12 is uploaded on every confirm tap, before any validation.
			BaseApi.getInstance().uploadSDKBehavior(12);
			code = codeEdit.getText().toString().trim();
			phone = phoneEdit.getText().toString().trim();
			userAccount = accountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(GrRUtil.string("gr_username_not_null"));
				return;
			}
			if ((""+userAccount).length() < 6) {
				ToastUtils.toastShow(GrRUtil.string("gr_username_lower_six"));
				return;
			}
			if ((""+userAccount).length() > 18) {
				ToastUtils.toastShow(GrRUtil.string("gr_username_bigger_eighteen"));
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(GrRUtil.string("gr_phone_not_null"));
				return;
			}
			if (!CheckPhoneUtils.isPhoneLegal(phone)){
				ToastUtils.toastShow(GrRUtil.string("gr_phone_format_error"));
				return;
			}
			// The code is only checked for being non-empty; its correctness is left to the server.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(GrRUtil.string("gr_code_not_null"));
				return;
			}
			toFindPwd(userAccount, phone, code,2);
		}
	}

	// operationType 1 sends the verification code, anything else checks it
	private void toFindPwd(String username,String phone,String code ,int operationType) {
		// A second call while one is pending is dropped with no toast.
		if (isChanging) {
			return;
		}
		isChanging = true;
		DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
				getContext().getString(GrR.string.gr_progress_wait));
		// Request codes 18 and 19 come back unchanged in onResponse and onFailure and select the
		// result handler.
		if (operationType == 1){
			LoginService.getInstance().findPasswordCode(18, username, phone, this);
		}else{
			LoginService.getInstance().findPasswordCodeCheck(19, username, phone, code, this);
		}
	}


	@Override
	public void updata(View v) {
		title.setText(GrRUtil.string("gr_forget_pwd_title"));
		titleIv.setImageResource(GrRUtil.drawable("gr_forget_pwd_title"));
	}

	@Override
	public void onResponse(int requestCode, Object object) {
		if (18 == requestCode) {
			findPasswordCodeResult((CommenHttpResult) object);
		}
		if (19 == requestCode) {
			findPasswordCodeCheckResult((CommenHttpResult) object);
		}
    }


	@Override
	public void onFailure(int requestCode,String error) {
		// A failure is passed as a null result, which the handlers show as a network error.
		if (18 == requestCode) {
			findPasswordCodeResult(null);
		}
		if (19 == requestCode) {
			findPasswordCodeCheckResult(null);
		}
    }

	/**
	 * Ret 1 means the code was sent. Any other ret stops the countdown and restores the button so
	 * the user can retry at once, then shows the server message if one is present.
	 */
	private void findPasswordCodeResult(CommenHttpResult result) {
		DialogHelper.hideProgressDialog();
		isChanging = false;
		if (result == null) {
			ToastUtils.toastShow(GrR.string.gr_network_error);
			return;
		}
		if (result.getRet() == 1) {
			ToastUtils.toastShow(GrRUtil.string("gr_sended_phone_code"));
		}else {
			timer.cancel();
			phoneBtn.setEnabled(true);
			if (SkinUtils.getSkinType() == 0){
				phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
			}
            phoneBtn.setText(GrRUtil.string("gr_get_phone_code"));
			if (!TextUtils.isEmpty(result.getMsg())) {
				ToastUtils.toastShow(result.getMsg());
			}
		}
	}
	
	/**
	 * On success the values are saved before the new dialog is shown. dismissType is set to 1
	 * before dismiss so that dismiss skips the login callback and does not clear what was just
	 * saved.
	 */
	private void findPasswordCodeCheckResult(CommenHttpResult result) {
		DialogHelper.hideProgressDialog();
		isChanging = false;
		if (result == null) {
			ToastUtils.toastShow(GrR.string.gr_network_error);
			return;
		}
		if (result.getRet() == 1) {
			ToastUtils.toastShow(GrRUtil.string("gr_verify_code_success"));
			SPUtil.share("SOLSAVIO_FORGET_PWD_ACCOUNT", userAccount);
			SPUtil.share("SOLSAVIO_FORGET_PWD_PHONE", phone);
			SPUtil.share("SOLSAVIO_FORGET_PWD_CODE", code);
			dismissType = 1;
			new GrSetPwdDialog(getActivity(), userAccount).show();
			dismiss();
		}else {   
			if (!TextUtils.isEmpty(result.getMsg())) {
				ToastUtils.toastShow(result.getMsg());
			}
		}
	}

	@Override
	public void onTouchOutside() {
		// If the keyboard is open for any of the three fields, the first outside touch only hides
		// it and a later one dismisses the dialog.
		boolean isOpen=false;
		if (Util.checkInputMethodVisible(getActivity(), accountEdit)||Util.checkInputMethodVisible(getActivity(), phoneEdit)||Util.checkInputMethodVisible(getActivity(), codeEdit)) {
			isOpen=true;
		}
		LogUtil.i("isOpen : "+isOpen);
        if (isOpen) {
        	Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
        }else{
        	dismiss();
        }
	}
	
	@Override
	public void handleMessage(UiMessageUtils.UiMessage msg) {
		switch (msg.getId()) {
		// message id that closes the forget-password dialog
		case -983:
			dismiss();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void dismiss() {
		// Fields are cleared and the countdown stopped on every dismiss, whatever dismissType is.
		accountEdit.setText("");
		phoneEdit.setText("");
		codeEdit.setText("");
		if (timer!=null){
			timer.cancel();
		}
		// A plain close (type 0) hands control back to the login dialog and blanks the three
		// stored recovery keys.
		if (dismissType == 0){
			SolsavioControl.getInstance().callbackLoginDialog(getActivity());
			SPUtil.share("SOLSAVIO_FORGET_PWD_ACCOUNT", "");
			SPUtil.share("SOLSAVIO_FORGET_PWD_PHONE", "");
			SPUtil.share("SOLSAVIO_FORGET_PWD_CODE", "");
		}
		super.dismiss();
	}
	@Override
	public void onDetachedFromWindow() {
		// Stopping the timer here keeps ticks from updating the button after the window is gone.
		if (timer!=null){
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
