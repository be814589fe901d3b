/*
 * Drives the reset-password step: the user types a new password twice, it is checked locally, then
 * sent through LoginService, and the outcome decides where the flow goes next. Both inputs share
 * the same filters and validation rules. The isChanging flag blocks a second request while one is
 * in flight. The dismissType field is read only in dismiss() and picks the next screen: the value
 * 1 reopens GrForgetPwdDialog and the value 0 returns to login. Only the success path sets it to
 * 0, so every other close goes back a step.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CommenHttpResult;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

/**
 * 设置新密码对话框
 */
public class GrSetPwdDialog extends GrSmallDialog {


	// 设置新密码
	private EditText pwdEdit;// 新密码输入框
	private ImageView deletePwd;// 新密码删除按钮
	private EditText confermEdit;// 确认密码输入框
	private ImageView deleteConferm;// 确认密码删除按钮
	private TextView confirmBtn;// 确定按钮
	private ImageView backBtn;// 返回按钮
	private TextView title;// 标题内容
	private ImageView titleIv;// 标题背景
	/**
	 * Account whose password is reset; passed unchanged to findPassword.
	 */
	private String account;
    /**
     * True from the moment a request is sent until its callback runs; repeated taps on confirm in
     * that window are ignored.
     */
    private boolean isChanging=false;
	/**
	 * 1 means go back to the forget-password dialog on close, and 0 means the reset succeeded; it
	 * starts at 1 so an outside-touch close also goes back.
	 */
	private int dismissType=1;
	public GrSetPwdDialog(Activity context, String account) {
		super(context);
		this.account = account;
	}

    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        return layoutInflater.inflate(GrR.layout.gr_setpwd, null);
    }

    @Override
    public void dismiss() {
        // Fields are cleared on every close, whichever branch follows, so typed passwords never
        // outlive the dialog.
        pwdEdit.setText("");
        confermEdit.setText("");
        if(dismissType==0){
            // After a successful reset, the three stored forget-password values are blanked before
            // control returns to the login dialog.
            SPUtil.share("SOLSAVIO_FORGET_PWD_ACCOUNT", "");
            SPUtil.share("SOLSAVIO_FORGET_PWD_PHONE", "");
            SPUtil.share("SOLSAVIO_FORGET_PWD_CODE", "");
            SolsavioControl.getInstance().callbackLoginDialog(getActivity());
        }else{
            new GrForgetPwdDialog(getActivity()).show();
        }

        super.dismiss();
    }

    @Override
	public void initView(View view) {
		pwdEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_account_dialog);
		confermEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_password_dialog);
        pwdEdit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        confermEdit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        title = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        // Each field keeps at most 18 characters and drops any character that is not an ASCII
        // letter or digit, so spaces and symbols never reach the validation below.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new LoginFilter.UsernameFilterGeneric(){

            @Override
            public boolean isAllowed(char c) {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
            }
        }});
        confermEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new LoginFilter.UsernameFilterGeneric(){

            @Override
            public boolean isAllowed(char c) {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
            }
        }});
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        backBtn.setOnClickListener(this);
        deletePwd = (ImageView) view.findViewById(GrR.id.gr_setpwd_del_account_dialog);
        deletePwd.setOnClickListener(this);
        deleteConferm = (ImageView) view.findViewById(GrR.id.gr_setpwd_del_password_dialog);
        deleteConferm.setOnClickListener(this);
        confirmBtn = (TextView) view.findViewById(GrR.id.gr_setpwd_log_dialog);
        confirmBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
	}

    @Override
	public void onClick(View v) {
		if (v == deletePwd) {
			pwdEdit.setText("");
			deletePwd.setVisibility(View.GONE);
		}
		if (v == deleteConferm) {
			confermEdit.setText("");
			deleteConferm.setVisibility(View.GONE);
		}
		if(v==backBtn){
			dismissType=1;
			dismiss();
		}
        if(v==confirmBtn){
            // Checks run in a fixed order and stop at the first failure with a toast: new password
            // empty, new password under 6 characters, confirmation empty, confirmation under 6,
            // then mismatch. For example, "abc12" in the first field fails on length before the
            // confirmation is looked at.
            String pwd=pwdEdit.getText().toString().trim();
            String conferm=confermEdit.getText().toString().trim();
            // The keyboard is hidden and focus is cleared before validating, so a toast is not
            // covered and both delete icons get hidden by the focus listeners.
            Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
            pwdEdit.clearFocus();
            confermEdit.clearFocus();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.toastShow(GrRUtil.string("gr_setpwd_new_pwd_not_null"));
				return;
			}
			if (pwd.length() < 6) {
				ToastUtils.toastShow(GrRUtil.string("gr_setpwd_new_pwd_lower_six"));
				return;
			}
			if (TextUtils.isEmpty(conferm)) {
				ToastUtils.toastShow(GrRUtil.string("gr_setpwd_comfirm_pwd_not_null"));
				return;
			}
			if (conferm.length() < 6) {
				ToastUtils.toastShow(GrRUtil.string("gr_setpwd_comfirm_pwd_lower_six"));
				return;
			}
			if (!pwd.equals(conferm)) {
				ToastUtils.toastShow(GrRUtil.string("gr_setpwd_pwd_not_same"));
				return;
			}
            toFindPwd(account,pwd);
        }

	}

	private void toFindPwd(String account,String password) {
        if(isChanging){
            return;
        }
        isChanging=true;
        // The progress dialog shown here is hidden only in findPasswordResult, which both callback
        // paths reach.
        DialogHelper.showProgressDialog(getActivity(),GrR.style.gr_LoginDialog,getContext().getString(GrR.string.gr_progress_wait));
        LoginService.getInstance().findPassword(17,
                account,
                password,new HttpCallBack() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // A network failure is passed on as a null result, so the code and message
                        // are not used.
                        findPasswordResult(null);
                    }

                    @Override
                    public void onResponse(int requestCode, Object vo) {
                        CommenHttpResult result=(CommenHttpResult)vo;
                        findPasswordResult(result);
                    }
                });
    }


    private void findPasswordResult(CommenHttpResult result) {
        // Progress is hidden and the guard is released before the result is inspected, so the user
        // can retry after any outcome.
        DialogHelper.hideProgressDialog();
        isChanging=false;
        if(result==null){
            ToastUtils.toastShow(GrR.string.gr_network_error);
           return;
        }
        if(result.getRet()==1){
            ToastUtils.toastShow(GrRUtil.string("gr_resetpwd_success"));
            //重置密码后，保存的密码就是修改后的密码
            SPUtil.share("solsavio_password", pwdEdit.getText().toString().trim());
            UiMessageUtils.getInstance().send(-983);
            // Setting 0 here makes the following dismiss() clear the stored values and reopen
            // login, rather than go back to forget-password.
            dismissType=0;
            dismiss();
        }else if(!TextUtils.isEmpty(result.getMsg())){
            ToastUtils.toastShow(result.getMsg());
        }
    }

    @Override
	public void onStart() {
		onStart(SkinUtils.getWindowSize(), 0.9).setOnOutSideListener();
	}

    @Override
    public void onTouchOutside() {
        boolean isOpen = false;
        // A touch outside first closes the keyboard when either field is using it, and only a
        // touch with no keyboard shown closes the dialog, which with dismissType 1 reopens the
        // forget-password dialog.
        if(Util.checkInputMethodVisible(getActivity(), pwdEdit)||Util.checkInputMethodVisible(getActivity(), confermEdit)){
            isOpen = true;
        }
        LogUtil.i("isOpen : " + isOpen);
        if(isOpen){
            Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
        }else{
            dismiss();
        }
    }

	@Override
	public void updata(View v) {
		// 设置标题
		title.setText(GrRUtil.string("gr_resetpwd_title"));
		//设置标题背景
		titleIv.setImageResource(GrRUtil.drawable("gr_resetpwd_title"));

		// The delete icon shows only when the field gains focus while holding text, and it is
		// hidden whenever focus leaves, so an empty field never shows it.
		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				String pwd = pwdEdit.getText().toString();

				if (hasFocus) {
					if (pwd == null || pwd.equals("")) {
						return;
					}
					deletePwd.setVisibility(View.VISIBLE);
				} else {
					deletePwd.setVisibility(View.GONE);
				}
			}
		});
		confermEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwd = confermEdit.getText().toString();
				if (hasFocus) {
					if (pwd == null || pwd.equals("")) {
						return;
					}
					deleteConferm.setVisibility(View.VISIBLE);
				} else {
					deleteConferm.setVisibility(View.GONE);
				}
			}
		});
	}
}
