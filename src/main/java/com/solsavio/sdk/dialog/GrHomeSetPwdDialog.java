/*
 * Runs the second step of password recovery: the user types a new password twice and it is sent
 * with the account handed over by GrHomeForgetPwdDialog. The request uses tag 17 and an inline
 * callback that feeds findPasswordResult. On success the password is saved locally, -983 tells the
 * forget dialog to close, and dismiss takes the logout path because dismissType becomes 0. Any
 * other dismissal reopens a fresh forget dialog. handleMessage finishes the logout when message
 * -981 or -982 arrives.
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
import com.solsavio.sdk.common.BaseConnectSDK;
import com.solsavio.sdk.floatView.GrFloatView;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioUser;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

public class GrHomeSetPwdDialog extends GrSmallDialog {

    private ImageView backBtn;
    private ImageView titleIv;
    private TextView title;
    private TextView confirmBtn;
    private EditText pwdEdit;
    private EditText confermEdit;
    private ImageView deletePwd;
    private ImageView deleteConferm;

    /**
     * Set before the reset request and cleared only in findPasswordResult, so repeat confirm taps
     * are dropped while it runs.
     */
    private boolean isChanging = false;

    /**
     * dismissType = 1 设置密码界面点击返回按钮
     * dismissType = 0 设置密码完成点击关闭
     */
    private int dismissType = 1;

    /**
     * Sent unchanged as the account for the reset request.
     */
    private String account;

    public GrHomeSetPwdDialog(Activity activity, String account) {
        super(activity);
        this.account = account;
    }

    /**
     * A null result comes from onFailure and shows the network error. Only ret == 1 succeeds;
     * otherwise the server message is shown if it is non-empty.
     */
    private void findPasswordResult(CommenHttpResult result) {
        DialogHelper.hideProgressDialog();
        isChanging = false;
        if (result == null) {
            ToastUtils.toastShow(GrR.string.gr_network_error);
            return;
        }
        if (result.getRet() == 1) {
            ToastUtils.toastShow(GrRUtil.string("gr_resetpwd_success"));
            // Stores the trimmed new password, the same value that was sent, since the filters
            // already limit it to letters and digits.
            SPUtil.share("solsavio_password", pwdEdit.getText().toString().trim());
            UiMessageUtils.getInstance().send(-983);
            // Must be set before dismiss(), so that dismiss clears the saved recovery data and
            // logs out instead of reopening the forget dialog.
            dismissType = 0;
            dismiss();
        } else {
            if (!TextUtils.isEmpty(result.getMsg())) {
                ToastUtils.toastShow(result.getMsg());
            }
        }
    }

    /**
     * 设置密码接口请求
     */
    private void toFindPwd(String account, String password) {
        // The flag is cleared only in findPasswordResult.
        if (isChanging) {
            return;
        }
        isChanging = true;
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
                getContext().getString(GrR.string.gr_progress_wait));
        // Both outcomes go through findPasswordResult, with failure passed as null and the reason
        // dropped.
        LoginService.getInstance().findPassword(17, account, password, new HttpCallBack() {
            @Override
            public void onResponse(int tag, Object result) {
                findPasswordResult((CommenHttpResult) result);
            }

            @Override
            public void onFailure(int tag, String reason) {
                findPasswordResult(null);
            }
        });
    }

    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle bundle) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        return layoutInflater.inflate(GrR.layout.gr_setpwd, null);
    }

    @Override
    public void dismiss() {
        pwdEdit.setText("");
        confermEdit.setText("");
        if (dismissType == 0) {
            SPUtil.share("SOLSAVIO_FORGET_PWD_ACCOUNT", "");
            SPUtil.share("SOLSAVIO_FORGET_PWD_PHONE", "");
            SPUtil.share("SOLSAVIO_FORGET_PWD_CODE", "");
            // This progress dialog stays up until handleMessage receives -981 or -982 and hides
            // it.
            DialogHelper.showProgressDialog(getActivity(), "正在登出账号，请稍后...");
            SolsavioControl.getInstance().logout();
        } else {
            new GrHomeForgetPwdDialog(getActivity()).show();
        }
        super.dismiss();
    }

    @Override
    public void handleMessage(final UiMessageUtils.UiMessage message) {
        switch (message.getId()) {
            case -982:
            case -981: {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.hideProgressDialog();
                        if (message.getId() == -981) {
                            // With third-party support the user layer logs out. Without it, -958
                            // is broadcast and the float view is destroyed.
                            if (BaseConnectSDK.getInstance().isSupportThird()) {
                                SolsavioUser.getInstance().logout();
                            } else {
                                UiMessageUtils.getInstance().send(-958);
                                GrFloatView.getInstance().onDestroyFloatView();
                            }
                        }
                        if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                            GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                        }
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        this.pwdEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_account_dialog);
        this.confermEdit = (EditText) view.findViewById(GrR.id.gr_setpwd_password_dialog);
        this.pwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.confermEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.title = ((TextView) view.findViewById(GrR.id.gr_dialog_title_bar));
        this.titleIv = view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        // Limits input to 18 characters and drops any character that is not an ASCII letter or
        // digit, so typing "ab c!12" leaves "abc12". Together with the minimum-length check in
        // onClick, a valid password is 6 to 18 such characters.
        this.pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18),
                new LoginFilter.UsernameFilterGeneric() {
                    @Override
                    public boolean isAllowed(char c) {
                        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
                    }
                }});

        // Same 18-character, letters-and-digits filter as the new-password field, so the two
        // values can be compared directly.
        this.confermEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18),
                new LoginFilter.UsernameFilterGeneric() {
                    @Override
                    public boolean isAllowed(char c) {
                        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1;
                    }
                }});
        this.backBtn = ((ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left));
        this.deletePwd = (ImageView) view.findViewById(GrR.id.gr_setpwd_del_account_dialog);
        this.deletePwd.setOnClickListener(this);
        this.deleteConferm = (ImageView) view.findViewById(GrR.id.gr_setpwd_del_password_dialog);
        this.deleteConferm.setOnClickListener(this);
        this.confirmBtn = (TextView) view.findViewById(GrR.id.gr_setpwd_log_dialog);
        this.backBtn.setOnClickListener(this);
        this.confirmBtn.setOnClickListener(this);
        // Outside taps are left to onTouchOutside instead of cancelling the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        // Each clear icon empties its own field and hides itself; the focus listeners set in
        // updata show it again.
        if (view == this.deletePwd) {
            pwdEdit.setText("");
            deletePwd.setVisibility(View.GONE);

        }
        if (view == this.deleteConferm) {
            confermEdit.setText("");
            deleteConferm.setVisibility(View.GONE);
        }
        if (view == this.backBtn) {
            // Explicit back makes dismiss reopen the forget dialog.
            dismissType = 1;
            dismiss();
        }
        if (view == this.confirmBtn) {
            String newPwd = pwdEdit.getText().toString().trim();
            String confirmPwd = confermEdit.getText().toString().trim();
            // Hides the keyboard and clears focus before validating; the focus listeners then hide
            // both clear icons.
            Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
            pwdEdit.clearFocus();
            confermEdit.clearFocus();
            // Checks run in order: new password non-empty and at least 6 characters, confirmation
            // the same, then equality. For example, "abc123" and "abc124" both pass the length
            // checks but hit the not-same toast.
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.toastShow(GrRUtil.string("gr_setpwd_new_pwd_not_null"));
            } else if (("" + newPwd).length() < 6) {
                ToastUtils.toastShow(GrRUtil.string("gr_setpwd_new_pwd_lower_six"));
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtils.toastShow(GrRUtil.string("gr_setpwd_comfirm_pwd_not_null"));
            } else if (("" + confirmPwd).length() < 6) {
                ToastUtils.toastShow(GrRUtil.string("gr_setpwd_comfirm_pwd_lower_six"));
            } else {
                if (newPwd.equals(confirmPwd)) {
                    toFindPwd(account, newPwd);
                } else {
                    ToastUtils.toastShow(GrRUtil.string("gr_setpwd_pwd_not_same"));
                }
            }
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
        // With the keyboard open for either field, the first outside tap only hides it; otherwise
        // the tap dismisses with the current dismissType.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), pwdEdit)
                || Util.checkInputMethodVisible(getActivity(), confermEdit);
        LogUtil.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
        } else {
            dismiss();
        }
    }

    @Override
    public void updata(View view) {
        title.setText(GrRUtil.string("gr_resetpwd_title"));
        titleIv.setImageResource(GrRUtil.drawable("gr_resetpwd_title"));
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String pwd = pwdEdit.getText().toString();
                if(hasFocus){
                    if(pwd != null  && !pwd.equals("")){
                        deletePwd.setVisibility(View.VISIBLE);
                    }
                }else{
                    deletePwd.setVisibility(View.GONE);
                }
            }
        });
        confermEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String pwd = confermEdit.getText().toString();
                if(hasFocus){
                    if(pwd != null  && !pwd.equals("")){
                        deleteConferm.setVisibility(View.VISIBLE);
                    }
                }else{
                    deleteConferm.setVisibility(View.GONE);
                }
            }
        });
    }
}
