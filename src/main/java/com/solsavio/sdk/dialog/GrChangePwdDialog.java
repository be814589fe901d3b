/*
 * Lets the signed-in user change their password. The three fields are checked locally, then the
 * user name, old and new password go to LoginService with this dialog as the callback. isChanging
 * blocks a second request until pswResult runs, which happens on both success and failure. On
 * success the auto-login status is switched off through GrSDK and the dialog closes. Back always
 * closes it and reopens the home dialog. One static instance is shared through getInstance and
 * cleared when the window detaches.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.GrDialogConfig;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.UserApi;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CommenHttpResult;
import com.solsavio.sdk.bean.GrSDKBehavior;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.Util;

public class GrChangePwdDialog extends GrSmallDialog implements HttpCallBack{

    private ImageView backBtn;
    private TextView title;
    private ImageView titleIv;
    private ImageView closeBtn;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button confirmBtn;
    /**
     * True from sending the change request until pswResult handles the reply or failure.
     */
    private boolean isChanging = false;

    /**
     * Reused by getInstance. Reset in onDetachedFromWindow so the next open builds a new dialog.
     */
    private static GrChangePwdDialog instance;

    public GrChangePwdDialog(Activity activity) {
        super(activity);
    }

    public static GrChangePwdDialog getInstance(Activity activity) {
        if(instance == null){
            instance = new GrChangePwdDialog(activity);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_changepwd, null);
        LogUtil.i("onCreateView");
        return view;
    }

    @Override
    public void dismiss() {
        // Empties all three fields so a reused instance never shows earlier input.
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        title = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        oldPwdEdit = (EditText) view.findViewById(GrR.id.gr_changepwd_old_pwd);
        newPwdEdit = (EditText) view.findViewById(GrR.id.gr_changepwd_new_pwd);
        confirmPwdEdit = (EditText) view.findViewById(GrR.id.gr_changepwd_confirm_pwd);
        oldPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        newPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        confirmPwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        confirmBtn = (Button) view.findViewById(GrR.id.gr_changepwd_confirm_btn);
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        onStart(SkinUtils.getWindowSize(), .9).setOnOutSideListener();
    }

    @Override
    public void updata(View view) {
        title.setText(GrR.string.gr_changepwd_title);
        titleIv.setImageResource(GrRUtil.drawable("gr_changepwd_title"));
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(21);
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            if (instance != null) {
                instance.dismiss();
            }
            GrHomeDialog.getInstance(getActivity(), GrDialogConfig.getInstance().isHomeBack()).show();
        }else if(v == confirmBtn){
            //确定修改密码
            BaseApi.getInstance().uploadSDKBehavior(new GrSDKBehavior().sdkActionId(51));
            // Checks run in order and only the first failure shows a toast. Old must be non-empty,
            // new must be 6 to 18 characters, confirm must be 6 to 18 characters, then new must
            // equal confirm. For example, a new password "abc12" (5 chars after trim) stops at the
            // length check before confirm is looked at.
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            String confirmPwd = confirmPwdEdit.getText().toString().trim();
            if(TextUtils.isEmpty(oldPwd)){
                ToastUtils.toastShow("旧密码不能为空");
            } else if(TextUtils.isEmpty(newPwd)){
                ToastUtils.toastShow("新密码不能为空");
            } else if((newPwd + "").length() < 6){
                ToastUtils.toastShow("新密码不能小于6个字符");
            } else if((newPwd + "").length() > 18){
                ToastUtils.toastShow("新密码不能大于18个字符");
            } else if(TextUtils.isEmpty(confirmPwd)){
                ToastUtils.toastShow("确认密码不能为空");
            } else if((confirmPwd + "").length() < 6){
                ToastUtils.toastShow("确认密码不能小于6个字符");
            } else if((confirmPwd + "").length() > 18){
                ToastUtils.toastShow("确认密码不能大于18个字符");
            } else if(!newPwd.equals(confirmPwd)){
                ToastUtils.toastShow("密码不一致");
            }else{
                // The user name comes from UserApi, not from any field on this dialog.
                toChangePwd(UserApi.getInstance().getUserName(), oldPwd, newPwd);
            }
        }
    }

    private void toChangePwd(String userName, String oldPwd, String newPwd) {
        // A second confirm while a request is pending is ignored. The progress dialog stays until
        // pswResult hides it.
        if (isChanging) {
            return;
        }
        isChanging = true;
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_progress_wait));
        // Request code 13 is passed, but onResponse and onFailure ignore the code and both call
        // pswResult.
        LoginService.getInstance().changePassword(13, userName, oldPwd, newPwd, this);
    }

    @Override
    public void onResponse(int requestCode, Object result) {
        pswResult((CommenHttpResult) result);
    }

    @Override
    public void onFailure(int requestCode, String msg) {
        pswResult(null);
    }

    private void pswResult(CommenHttpResult result){
        DialogHelper.hideProgressDialog();
        isChanging = false;
        // A null result comes from onFailure and is shown as a network error.
        if (result == null) {
            ToastUtils.toastShow(GrR.string.gr_network_error);
        } else {
            if (result.getRet() == 1) {
                ToastUtils.toastShow("修改密码成功");
                // After a successful change, auto-login is turned off in GrSDK before this dialog
                // closes.
                GrSDK.getInstance().setH5AutoLoginStatus(false);
                if (instance != null) {
                    instance.dismiss();
                }
            }else {
                // A rejection with a null message closes nothing and shows no toast. The fields
                // keep their input for another try.
                if(result.getMsg() != null){
                    ToastUtils.toastShow(result.getMsg());
                }
            }
        }
    }

    @Override
    public void onTouchOutside() {
        boolean isOpen = false;
        // The keyboard counts as open if any of the three fields has it. It is then hidden through
        // oldPwdEdit.
        if (Util.checkInputMethodVisible(getActivity(), oldPwdEdit)
                || Util.checkInputMethodVisible(getActivity(), newPwdEdit)
                || Util.checkInputMethodVisible(getActivity(), confirmPwdEdit)) {
            isOpen = true;
        }
        LogUtil.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(oldPwdEdit, getActivity());
        } else {
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static instance lets getInstance create a fresh dialog next time.
        instance = null;
        super.onDetachedFromWindow();
    }
}
