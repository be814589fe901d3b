/*
 * Runs the first step of password recovery: the user enters an account and phone, asks for an SMS
 * code, then submits the code for checking. Both requests go through toFindPwd to LoginService
 * with tag 18 (send code) or 19 (check code), and this dialog is its own HttpCallBack. onResponse
 * and onFailure route each tag to its result handler. A successful check saves account, phone and
 * code to SPUtil, opens GrHomeSetPwdDialog and closes this dialog without reopening the home
 * dialog. The isChanging flag, the 60-second countdown on the code button and dismissType are the
 * shared state that ties clicks, network results and dismissal together.
 */
package com.solsavio.sdk.dialog;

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
import com.solsavio.sdk.GrDialogConfig;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.UserApi;
import com.solsavio.sdk.activity.GrOnlineServiceActivity;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CommenHttpResult;
import com.solsavio.sdk.interfaces.HttpCallBack;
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

/**
 * Both network results come back through onResponse/onFailure below, keyed only by the integer tag
 * passed in toFindPwd.
 */
public class GrHomeForgetPwdDialog extends GrSmallDialog implements HttpCallBack {
    private ImageView backBtn;
    private ImageView titleIv;
    private TextView title;
    private TextView phoneBtn;
    private TextView confirmBtn;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private String phone;
    private String code;
    private String userAccount;
    private TextView onlineServiceBtn;
    /**
     * Set by toFindPwd before a request and cleared only at the top of the two result handlers, so
     * at most one request of either kind is in flight at a time.
     */
    private boolean isChanging = false;
    /**
     * dismissType = 0 关闭时返回主界面
     * dismissType = 1 验证成功后进入设置密码界面
     */
    private int dismissType = 0;

    public GrHomeForgetPwdDialog(Activity activity) {
        super(activity);
    }


    /**
     * Handles the tag 19 result; a null result means onFailure fired and shows the network error.
     * Only ret == 1 counts as success, and any other ret shows the server message if there is one.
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
            // These keys are read back by updata, and GrHomeSetPwdDialog clears them after a
            // finished reset.
            SPUtil.share("SOLSAVIO_FORGET_PWD_ACCOUNT", userAccount);
            SPUtil.share("SOLSAVIO_FORGET_PWD_PHONE", phone);
            SPUtil.share("SOLSAVIO_FORGET_PWD_CODE", code);
            // Must be set before dismiss(), which reopens the home dialog only when dismissType is
            // 0.
            dismissType = 1;
            new GrHomeSetPwdDialog(getActivity(), userAccount).show();
            dismiss();
        } else {
            if (!TextUtils.isEmpty(result.getMsg())) {
                ToastUtils.toastShow(result.getMsg());
            }
        }
    }

    /**
     * Handles the tag 18 result. onClick has already started the timer and disabled the button
     * before sending, so a failure must cancel the countdown and restore the button by hand.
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
        } else {
            timer.cancel();
            phoneBtn.setEnabled(true);
            // The pressed/normal background swap applies only to skin type 0; other skins keep
            // their own background.
            if (SkinUtils.getSkinType() == 0) {
                phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
            }
            phoneBtn.setText((GrRUtil.string("gr_get_phone_code")));
            if (!TextUtils.isEmpty(result.getMsg())) {
                ToastUtils.toastShow(result.getMsg());
            }
        }
    }

    /**
     * Points at phoneBtn and is set in initView, so the timer callbacks depend on initView having
     * run first.
     */
    private WeakReference<TextView> weakText;
    /**
     * Counts down 60 000 ms with a tick each 1 000 ms; for example, 42 000 ms left shows 42 before
     * the retry label. onFinish re-enables the button and restores the default label and
     * background.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            weakText.get().setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            weakText.get().setEnabled(true);
            if (SkinUtils.getSkinType() == 0) {
                weakText.get().setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
            }
            weakText.get().setText(GrRUtil.string("gr_get_phone_code"));
        }
    };

    /**
     * 请求验证码区分请求接口
     *
     * @param operationType 操作类型:1:获取验证码  2：验证信息
     */
    private void toFindPwd(String account, String phone, String code, int operationType) {
        // Silently drops repeat taps while a request is pending; the flag is cleared only by the
        // result handlers.
        if (isChanging) {
            return;
        }
        isChanging = true;
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
                getContext().getString(GrR.string.gr_progress_wait));
        // Type 1 sends the code request with tag 18; any other value sends the check with tag 19.
        // The callbacks use these same numbers to route the result.
        if (operationType == 1) {
            LoginService.getInstance().findPasswordCode(18, account, phone, this);
        } else {
            LoginService.getInstance().findPasswordCodeCheck(19, account, phone, code, this);
        }
    }

    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle bundle) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        return layoutInflater.inflate(GrR.layout.gr_forgetpwd, null);
    }

    /**
     * Used by the back button, outside touches, message -983 and a successful check. It always
     * clears the fields and stops the countdown, and with dismissType 0 it brings the home dialog
     * back.
     */
    @Override
    public void dismiss() {
        accountEdit.setText("");
        phoneEdit.setText("");
        codeEdit.setText("");
        if (timer != null) {
            timer.cancel();
        }
        if (dismissType == 0) {
            GrHomeDialog.getInstance(getActivity(), GrDialogConfig.getInstance().isHomeBack()).show();
        }
        super.dismiss();
    }

    @Override
    public void handleMessage(UiMessageUtils.UiMessage uiMessage) {
        switch (uiMessage.getId()) {
            case -983: {
                dismiss();
            }
            break;

            default: {
                // handled by other dialog
            }
        }
    }

    @Override
    public void initView(View view) {
        this.title = ((TextView) view.findViewById(GrR.id.gr_dialog_title_bar));
        this.titleIv = view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        this.onlineServiceBtn = (TextView) view.findViewById(GrR.id.gr_online_service_forgetpwd);
        this.accountEdit = (EditText) view.findViewById(GrR.id.gr_forgetpwd_account_dialog);
        this.phoneEdit = (EditText) view.findViewById(GrR.id.gr_forgetpwd_phone_dialog);
        this.codeEdit = (EditText) view.findViewById(GrR.id.gr_code_forgetpwd_dialog);
        this.accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.backBtn = ((ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left));
        this.phoneBtn = (TextView) view.findViewById(GrR.id.gr_getcode_forgetpwd_dialog);
        this.confirmBtn = (TextView) view.findViewById(GrR.id.gr_account_forgetpwd_log_dialog);
        this.onlineServiceBtn.setOnClickListener(this);
        this.backBtn.setOnClickListener(this);
        this.phoneBtn.setOnClickListener(this);
        this.confirmBtn.setOnClickListener(this);
        // Outside taps do not cancel the dialog automatically; onTouchOutside decides what they
        // do.
        setCanceledOnTouchOutside(false);
        this.weakText = new WeakReference<>(phoneBtn);
    }

    @Override
    public void onClick(View view) {
        // The branches are separate ifs, but each compares against a different view, so only one
        // runs per click.
        if (view == this.onlineServiceBtn) {
            getActivity().startActivity(new Intent(getActivity(), GrOnlineServiceActivity.class));
        }
        if (view == this.backBtn) {
            dismiss();
        }
        if (view == this.phoneBtn) {
            // Validation order: account non-empty, account length 6 to 18, phone non-empty, phone
            // format. For example, "abc12" (5 characters) stops at the too-short toast and no
            // request is sent.
            phone = this.phoneEdit.getText().toString().trim();
            userAccount = this.accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(GrRUtil.string("gr_username_not_null"));
            } else if (("" + userAccount).length() < 6) {
                ToastUtils.toastShow(GrRUtil.string("gr_username_lower_six"));
            } else if (("" + userAccount).length() > 18) {
                ToastUtils.toastShow(GrRUtil.string("gr_username_bigger_eighteen"));
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_not_null"));
            } else {
                if (!CheckPhoneUtils.isPhoneLegal(phone)) {
                    ToastUtils.toastShow(GrRUtil.string("gr_phone_format_error"));
                } else {
                    // The button is locked and the countdown started before the request.
                    // findPasswordCodeResult undoes both if sending fails.
                    if (SkinUtils.getSkinType() == 0) {
                        phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_press));
                    }
                    timer.start();
                    phoneBtn.setEnabled(false);
                    // The code argument is unused for type 1, so an empty string is passed.
                    toFindPwd(userAccount, phone, "", 1);
                }
            }
        }
        if (view == this.confirmBtn) {
            // Behavior event 12 is reported on every confirm tap, before any validation.
            BaseApi.getInstance().uploadSDKBehavior(12);
            code = codeEdit.getText().toString().trim();
            phone = phoneEdit.getText().toString().trim();
            userAccount = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                ToastUtils.toastShow(GrRUtil.string("gr_username_not_null"));
            } else if (("" + userAccount).length() < 6) {
                ToastUtils.toastShow(GrRUtil.string("gr_username_lower_six"));
            } else if (("" + userAccount).length() > 18) {
                ToastUtils.toastShow(GrRUtil.string("gr_username_bigger_eighteen"));
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_not_null"));
            } else if (!CheckPhoneUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_format_error"));
            } else {
                // The code is checked here only for being non-empty; its correctness is decided by
                // the tag 19 response.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastShow(GrRUtil.string("gr_code_not_null"));
                } else {
                    toFindPwd(userAccount, phone, code, 2);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFailure(int tag, String reason) {
        switch (tag) {
            case 18:
                findPasswordCodeResult(null);
                break;
            case 19:
                findPasswordCodeCheckResult(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int tag, Object result) {
        switch (tag) {
            case 18:
                findPasswordCodeResult((CommenHttpResult) result);
                break;
            case 19:
                findPasswordCodeCheckResult((CommenHttpResult) result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Sizes the window from SkinUtils.getWindowSize() and registers the listener that calls
        // onTouchOutside.
        onStart(SkinUtils.getWindowSize(), 0.9).setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
        // An outside tap while the keyboard is open for any of the three fields only hides the
        // keyboard. A later tap with it closed dismisses the dialog.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), accountEdit)
                || Util.checkInputMethodVisible(getActivity(), phoneEdit)
                || Util.checkInputMethodVisible(getActivity(), codeEdit);
        LogUtil.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
        } else {
            dismiss();
        }
    }

    @Override
    public void updata(View view) {
        this.title.setText((GrRUtil.string("gr_changepwd_title")));
        titleIv.setImageResource(GrRUtil.drawable("gr_changepwd_title"));
        SPUtil.share("SOLSAVIO_FORGET_PWD_ACCOUNT", UserApi.getInstance().getUserName());
        SPUtil.share("SOLSAVIO_FORGET_PWD_PHONE", UserApi.getInstance().getUserPhone());
        accountEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        accountEdit.setText(SPUtil.getString("SOLSAVIO_FORGET_PWD_ACCOUNT"));
        phoneEdit.setText(SPUtil.getString("SOLSAVIO_FORGET_PWD_PHONE"));
        codeEdit.setText(SPUtil.getString("SOLSAVIO_FORGET_PWD_CODE"));
    }
}
