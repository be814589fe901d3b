/*
 * Real-name verification dialog. The user enters a name and an ID number; the confirm button
 * validates them and posts them through SystemService.fcm. A stored "name,id" pair from SPUtil
 * pre-fills the form with a masked ID, while the real ID is kept in idCardLocal and sent instead
 * whenever the field still contains an asterisk. The state returned by the server sets UserApi's
 * fcm value, refreshes the home dialog and is forwarded to the WeakHandler as message 100202. With
 * type 0 the user can back out; with type 1 the title-bar back button and dialogHide show a prompt
 * instead of dismissing.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.solsavio.sdk.activity.GrOnlineServiceActivity;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.Util;

public class GrFcmDialog extends GrSmallDialog {

    private TextView title;
    private ImageView titleIv, backBtn, closeBtn;
    private Button confirmBtn;
    private TextView keFuTv, realRepeat;

    private EditText realNameEdit, idCardEdit;

    /**
     * 0 lets the user close the dialog, and the title-bar back button returns to the home dialog;
     * 1 keeps the user on the form with a prompt.
     */
    private int type = 0;
    /**
     * Guards toSetFcm so taps made while a request is pending send nothing; both callbacks clear
     * it.
     */
    private boolean isChanging = false;
    /**
     * Receives message 100202 carrying the verification state. The two-argument constructor takes
     * it from UserApi's fcm handler.
     */
    private WeakHandler handler;

    public GrFcmDialog(Activity context, int type) {
        super(context);
        this.type = type;
        handler = UserApi.getInstance().getFcmHandler();
    }

    public GrFcmDialog(Activity context, int type, WeakHandler handler) {
        super(context);
        this.type = type;
        this.handler = handler;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View currentView = inflater.inflate(GrR.layout.gr_fcm, null);
        LogUtil.i("onCreateView");
        return currentView;
    }

    @Override
    public void dismiss() {
        // Clears both fields and the stored local values, so a reopened dialog starts empty until
        // updata fills it again from SPUtil.
        realNameEdit.setText("");
        idCardEdit.setText("");
        realNameLocal = "";
        idCardLocal = "";
        super.dismiss();
    }

    @Override
    public void initView(View currentView) {
        title = (TextView) currentView.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) currentView.findViewById(GrR.id.gr_dialog_title_bar_iv);
        backBtn = (ImageView) currentView.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) currentView.findViewById(GrR.id.gr_dialog_title_bar_button_right);

        keFuTv = (TextView) currentView.findViewById(GrR.id.gr_keFu);
        realRepeat = (TextView) currentView.findViewById(GrR.id.gr_realname_repeat);
        realNameEdit = (EditText) currentView.findViewById(GrR.id.gr_realname_edit);
        idCardEdit = (EditText) currentView.findViewById(GrR.id.gr_idCard);
        realNameEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        idCardEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        confirmBtn = (Button) currentView.findViewById(GrR.id.gr_fcm_confirm_btn);

        keFuTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        setEditWatcher();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dialogHide();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            if (type == 0) {
                dismiss();
                // Returns to the home dialog, passing GrDialogConfig's current home-back setting.
                GrHomeDialog.getInstance(getActivity(), GrDialogConfig.getInstance().isHomeBack()).show();
            } else if (type == 1) {
                ToastUtils.toastShow(GrRUtil.string("gr_please_certification_now"));
            }
        } else if (v == confirmBtn) {// 实名认证
            BaseApi.getInstance().uploadSDKBehavior(29);

            String realName = realNameEdit.getText().toString().trim();
            String idCard = idCardEdit.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(GrRUtil.string("gr_real_name_not_null"));
            } else if (!Util.checkNameChese(realName) || realName.length() < 2 || realName.length() > 6) {
                ToastUtils.toastShow(GrRUtil.string("gr_real_name_limt"));
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(GrRUtil.string("gr_idcard_not_null"));
            } else if (idCard.length() != 18) {
                ToastUtils.toastShow(GrRUtil.string("gr_please_input_eighteen_idcard"));
            } else {
                // An asterisk means the field still holds the masked text set by updata, so the
                // unmasked idCardLocal is sent instead.
                if (!idCard.contains("*")) {
                    toSetFcm(getActivity(), realName, idCard);
                } else {
                    toSetFcm(getActivity(), realName, idCardLocal);
                }
            }
        } else if (v == keFuTv) {
            BaseApi.getInstance().uploadSDKBehavior(42);
            getActivity().startActivity(new Intent(getActivity(), GrOnlineServiceActivity.class));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogHide();
        }
        // Returns false, so the key event is not marked as handled even after dialogHide has run
        // for back.
        return false;
    }

    @Override
    public void onStart() {
        onStart(SkinUtils.getWindowSize(), 0.9);
    }

    @Override
    public void onTouchOutside() {
        dialogHide();
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(28);
    }

    @Override
    public void updata(View currentView) {
        title.setText(GrR.string.gr_fcm_title);
        titleIv.setImageResource(GrRUtil.drawable("gr_fcm_title"));

        String fcmInfoStr = SPUtil.getString("solsavio_fcm_info");
        // The stored value is a comma-separated pair: split[0] is the name and split[1] is the ID.
        if (!fcmInfoStr.equals("")) {
            realRepeat.setVisibility(View.VISIBLE);
            String[] split = fcmInfoStr.split(",");
            realNameLocal = split[0];
            idCardLocal = split[1];
            realNameEdit.setText(realNameLocal);
            // Keeps the first 6 characters, adds ten asterisks, then appends the two characters
            // just before the last one. An 18-character stored ID gives 6 + 10 + 2 = 18
            // characters, so the masked text passes the length check on confirm.
            String maskedIdCard = idCardLocal.substring(0, 6) + "**********" + idCardLocal.substring(idCardLocal.length() - 3, idCardLocal.length() - 1);
            idCardEdit.setText(maskedIdCard);
        }
    }

    private String realNameLocal = "", idCardLocal = "";

    /**
     * Length of the ID field captured in beforeTextChanged, so afterTextChanged can detect a
     * deletion.
     */
    int beforeLength;

    private void setEditWatcher() {
        idCardEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also stops the nested change that the setText("") below triggers.
                if (TextUtils.isEmpty(s.toString())) {
                    return;
                }
                int length = s.toString().length();
                // Any deletion while a stored ID is loaded wipes the whole masked field and
                // forgets idCardLocal, so the user has to type the full ID. For example,
                // backspacing from 18 to 17 characters clears the field.
                if (beforeLength > length) {
                    if (!"".equals(idCardLocal)) {
                        idCardEdit.setText("");
                        idCardLocal = "";
                    }
                }
            }
        });
    }

    private void dialogHide() {
        // If the keyboard is up for either field, this call only hides the keyboard; a later call
        // dismisses (type 0) or shows the prompt (type 1).
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), idCardEdit) || Util.checkInputMethodVisible(getActivity(), realNameEdit);
        LogUtil.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(idCardEdit, getActivity());
        } else {
            if (type == 0) {
                dismiss();
            } else if (type == 1) {
                ToastUtils.toastShow(GrRUtil.string("gr_please_certification_now"));
            }
        }
    }

    private void toSetFcm(Context context, String realName, String idCard) {
        if (isChanging) return;
        isChanging = true;
        // The progress dialog stays up until one of the callbacks hides it.
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_progress_wait));
        SystemService.getInstance().fcm(getActivity(), realName, idCard, new HttpCallBack() {
            @Override
            public void onFailure(int requestCode, String msg) {
                // On failure, only the progress dialog closes and the guard resets; the form stays
                // open for another try.
                DialogHelper.hideProgressDialog();
                isChanging = false;
            }

            @Override
            public void onResponse(int requestCode, Object result) {
                DialogHelper.hideProgressDialog();
                isChanging = false;
                // State 2 sets fcm to "1" with a success toast, 1 sets "-1" with an in-progress
                // toast, and any other value sets "0" with a failure toast.
                int state = (int) result;

                if (state == 2) {
                    UserApi.getInstance().setFcm("1");
                    ToastUtils.toastShow("实名认证成功");
                } else if (state == 1) {
                    UserApi.getInstance().setFcm("-1");
                    ToastUtils.toastShow("实名认证中");
                } else {
                    UserApi.getInstance().setFcm("0");
                    ToastUtils.toastShow("实名认证失败");
                }
                // Lets the home dialog refresh its verification status after every response.
                GrHomeDialog.getInstance(getActivity(), GrDialogConfig.getInstance().isHomeBack()).setFcmStuta();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 100202;
                    msg.arg1 = state;
                    handler.sendMessage(msg);
                }

                dismiss();
            }
        });
    }
}
