/*
 * Lets a user register with a phone number: request an SMS code, then submit phone, password and
 * code with the agreement box ticked. LoginService requests use code 34 for the SMS code and 35
 * for registration. Results come back through onResponse, or through onFailure as null, to
 * phoneRegisterCodeResult and phoneRegisterResult. A 60-second CountDownTimer locks the get-code
 * button while a code is pending. After a successful registration, login() reports the
 * credentials, posts message -991 with a RegisterBean and dismisses with dismissType 1. Back and
 * failed registrations post -989 or -260 through UiMessageUtils. A static field keeps the most
 * recently constructed dialog until it is detached.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CommenHttpResult;
import com.solsavio.sdk.bean.RegisterBean;
import com.solsavio.sdk.bean.RegisterModel;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioIM;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.utils.CheckPhoneUtils;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.MD5Util;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

import java.lang.ref.WeakReference;

public class GrPhoneRegisterDialog extends GrSmallDialog implements HttpCallBack, GrRegisterAgreementDialog.AgreementCallback {
    private EditText phoneEdit;
    private EditText pwdEdit;
    private TextView phoneBtn;
    private TextView confirmBtn;
    private ImageView backBtn;
    private TextView title;
    private ImageView titleIv;
    private TextView agreementBtn;
    private CheckBox cbAgreement;
    private EditText codeEdit;
    /**
     * Points at phoneBtn and is set at the end of initView. The timer only starts from onClick,
     * after initView, so get() refers to the button while it is shown.
     */
    private WeakReference<TextView> weakText;
    //dismiss()默认的是0，除非注册或者登录才进行不一样操作
    private int dismissType = 0;
    /**
     * Loaded from the REGISTER_PROTOCOL_STATE preference in updata and inverted by callback.
     */
    private boolean isAgreeModel = false;
    /**
     * Starts true and follows the checkbox through its listener. A false value blocks the register
     * request.
     */
    private boolean isAgreement = true;

    @Override
    public void callback(boolean isCheck) {
        // setChecked fires the listener set in updata when the state changes, so isAgreement
        // follows isCheck.
        isAgreeModel = !isCheck;
        cbAgreement.setChecked(isCheck);
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks. Integer division shows whole seconds, so 59500 ms
     * remaining reads as 59.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            weakText.get().setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled and labelled again. On skin 0 it also
            // gets its normal background back.
            weakText.get().setEnabled(true);
            weakText.get().setText(GrRUtil.string("gr_get_phone_code"));
            if (SkinUtils.getSkinType() == 0) {
                weakText.get().setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
            }
        }
    };


    public GrPhoneRegisterDialog(Activity activity) {
        super(activity);
        // Each new dialog replaces the static reference, so getInstance returns the latest one.
        instance = this;
    }

    private static GrPhoneRegisterDialog instance;

    /**
     * Ignores its argument. Returns null once the dialog has been detached or before any dialog is
     * built.
     */
    public static GrPhoneRegisterDialog getInstance(Activity activity) {
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        return inflater.inflate(GrR.layout.gr_phone_register, null);
    }

    @Override
    public void onStart() {
        onStart(SkinUtils.getWindowSize(), 0.9D).setOnOutSideListener();
    }

    @Override
    public void updata(View v) {
        title.setText(GrRUtil.string("gr_phone_register_text"));
        titleIv.setImageResource(GrRUtil.drawable("gr_phone_register_title"));

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreement = isChecked;
            }
        });
        // When the stored flag is true, isAgreement becomes false and the box is unchecked, so the
        // user must tick it again. When it is false, the defaults stay.
        isAgreeModel = SPUtil.getBoolValue("REGISTER_PROTOCOL_STATE");
        if (isAgreeModel) {
            isAgreement = !isAgreeModel;
            cbAgreement.setChecked(isAgreement);
        }
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Acts only on ACTION_UP so one press is handled once. It hides any progress
                // dialog and posts -989. Returning false lets the dialog's own back handling run
                // as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    DialogHelper.hideProgressDialog();
                    exitRegister();
                }
                return false;
            }
        });
    }

    @Override
    public void initView(View v) {
        title = (TextView) v.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_iv);
        phoneEdit = (EditText) v.findViewById(GrR.id.gr_register_phone_dialog);
        pwdEdit = (EditText) v.findViewById(GrR.id.gr_register_pwd_dialog);
        phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        codeEdit = (EditText) v.findViewById(GrR.id.gr_code_register_dialog);
        // Limits the password to 18 characters and drops anything but ASCII letters and digits as
        // typed. The 18 matches the upper bound checked in toPhoneRegister.
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new LoginFilter.UsernameFilterGeneric() {
            public boolean isAllowed(char c) {
                String allowedCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                if (allowedCharacters.indexOf(c) != -1) {
                    return true;
                }
                return false;
            }
        }});
        cbAgreement = (CheckBox) v.findViewById(GrR.id.gr_cbox_register_agreement);
        agreementBtn = (TextView) v.findViewById(GrR.id.gr_tv_register_agreement);
        // onClick has no branch for this view. The agreement links react through their spans.
        agreementBtn.setOnClickListener(this);
        backBtn = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        phoneBtn = (TextView) v.findViewById(GrR.id.gr_getcode_register_dialog);
        confirmBtn = (TextView) v.findViewById(GrR.id.gr_account_register_log_dialog);
        backBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        //更改文字点击事件
        setLoginAgreementText();
        weakText = new WeakReference<>(phoneBtn);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        // The cases match the request codes passed in toPhoneRegister. Any other code is ignored.
        switch (requestCode) {
            case 34:
                phoneRegisterCodeResult((CommenHttpResult) response);
                break;
            case 35:
                phoneRegisterResult((RegisterModel) response);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String msg) {
        // A failure is passed on as null so each handler shows the network-error toast.
        switch (requestCode) {
            case 34:
                phoneRegisterCodeResult(null);
                break;
            case 35:
                phoneRegisterResult(null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The branches are separate ifs, and v can match at most one of the fields.
        if (v == backBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
        if (v == phoneBtn) {
            String phone = phoneEdit.getText().toString().trim();

            // The phone number is checked here first, so the register path's phone checks only
            // matter for other callers.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_not_null"));
            } else if (!CheckPhoneUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_format_error"));
            } else {
                // The button is disabled and the timer started before the request.
                // phoneRegisterCodeResult undoes both if the request fails.
                if (SkinUtils.getSkinType() == 0) {
                    phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_press));
                }
                timer.start();
                phoneBtn.setEnabled(false);

                toPhoneRegister(phone, null, null, 1);
            }
        }

        if (v == confirmBtn) {
            String phone = phoneEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();

            // checkInput returns true when the phone or password is empty, so true means the input
            // is rejected.
            if (checkInput(phone, pwd)) {
                ToastUtils.toastShow(GrRUtil.string("gr_error_phone_input"));
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(GrRUtil.string("gr_code_not_null"));
            } else if (!isAgreement) {
                ToastUtils.toastShow(GrRUtil.string("gr_user_agreement_right"));
            } else {
                toPhoneRegister(phone, pwd, code, 2);
            }

        }
    }

    private void exitRegister() {
        callRegisterListener(-989, null);
    }

    /**
     * Checks only for empty strings. Length and format are checked in toPhoneRegister.
     */
    public boolean checkInput(String phone, String pwd) {
        //只判断是否空
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * sendType 1获取验证码 2手机注册
     */
    private void toPhoneRegister(String phone, String pwd, String code, int sendType) {
        //1获取验证码
        if (sendType == 1) {
            // The progress dialog shown here is hidden by the matching result handler.
            DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getContext().getString(GrR.string.gr_progress_wait));
            LoginService.getInstance().phoneRegisterCode(34, phone, this);
        } else {
            //手机注册
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_not_null"));
                return;
            }

            if (!CheckPhoneUtils.isPhoneLegal(phone)) {
                ToastUtils.toastShow(GrRUtil.string("gr_phone_format_error"));
                return;
            }

            String pwdStr = pwd + "";
            // Accepts 6 to 18 characters inclusive: 5 characters hit the first toast and 19 the
            // second.
            if (pwdStr.length() < 6) {
                ToastUtils.toastShow(GrRUtil.string("gr_pwd_lower_six"));
                return;
            }

            if (pwdStr.length() > 18) {
                ToastUtils.toastShow(GrRUtil.string("gr_pwd_bigger_eighteen"));
                return;
            }

            DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getContext().getString(GrR.string.gr_progress_wait));
            LoginService.getInstance().phoneRegister(35, phone, pwd, code, this);
        }
    }

    /**
     * Offsets index the 14-character text: 5..9 covers the user-agreement words and 10..14 the
     * privacy-agreement words. They must change with the text.
     */
    private void setLoginAgreementText() {

        String agreementText = "阅读并同意用户协议和隐私协议";
        SpannableStringBuilder agreementSSB = new SpannableStringBuilder();
        agreementSSB.append(agreementText);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new GrRegisterAgreementDialog(getActivity(), 1, null).show();
            }

            //重写此方法用于去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                if (SkinUtils.getSkinType() == 0) {
                    ds.setColor(Color.parseColor("#C81E28"));
                } else {
                    if (SkinUtils.getSkinType() == 2) {
                        ds.setColor(Color.parseColor("#ff0036"));
                    } else {
                        if (SkinUtils.getSkinType() == 3) {
                            ds.setColor(Color.parseColor("#5480ca"));
                        } else {
                            //默认选中
                            ds.setColor(Color.parseColor("#C81E28"));
                        }
                    }
                }
            }
        };
        // The user-agreement span is drawn with the same skin colour table as the privacy span,
        // and both open GrRegisterAgreementDialog with types 1 and 2.
        agreementSSB.setSpan(userAgreementSpan, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new GrRegisterAgreementDialog(getActivity(), 2, null).show();
            }

            //重写此方法用于去掉下划线

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                if (SkinUtils.getSkinType() == 0) {
                    ds.setColor(Color.parseColor("#C81E28"));
                } else {
                    if (SkinUtils.getSkinType() == 2) {
                        ds.setColor(Color.parseColor("#ff0036"));
                    } else {
                        if (SkinUtils.getSkinType() == 3) {
                            ds.setColor(Color.parseColor("#5480ca"));
                        } else {
                            //默认选中
                            ds.setColor(Color.parseColor("#C81E28"));
                        }
                    }
                }
            }
        };
        agreementSSB.setSpan(privacySpan, 10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementBtn.setText(agreementSSB);
        //配置可点击的TextView
        agreementBtn.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Success means a non-null result with ret 1, and the countdown keeps running. Otherwise the
     * timer is cancelled and the button restored at once. A network error or a non-empty server
     * message is then shown.
     */
    private void phoneRegisterCodeResult(CommenHttpResult commenHttpResult) {
        DialogHelper.hideProgressDialog();
        if (commenHttpResult != null && commenHttpResult.getRet() == 1) {
            ToastUtils.toastShow(GrRUtil.string("gr_sended_phone_code"));
        } else {
            timer.cancel();
            if (SkinUtils.getSkinType() == 0) {
                phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
            }
            phoneBtn.setEnabled(true);
            phoneBtn.setText(GrRUtil.string("gr_get_phone_code"));
            if (commenHttpResult == null) {
                ToastUtils.toastShow(GrR.string.gr_network_error);
            } else if (!TextUtils.isEmpty(commenHttpResult.getMsg())) {
                ToastUtils.toastShow(commenHttpResult.getMsg());
            }
        }
    }

    private void phoneRegisterResult(final RegisterModel model) {
        DialogHelper.hideProgressDialog();
        if (model != null) {
            boolean isOk = model.getRet() == 1;
            int ret = model.getError();
            // Registration counts as successful if either ret or error equals 1.
            if (isOk || ret == 1) {
                // 后台注册成功，显示注册成功
                ToastUtils.toastShow(GrR.string.gr_register_success);
                login();
            } else {
                if (model.getMsg() != null) {
                    ToastUtils.toastShow(model.getMsg());
                }
                // A failed registration with a server reply posts -260. A null model only shows a
                // toast and leaves the dialog open.
                callRegisterListener(-260, null);
            }
        } else {
            ToastUtils.toastShow(GrR.string.gr_network_error);
        }
    }

    /**
     * Every outcome message leaves the dialog through UiMessageUtils.
     */
    private void callRegisterListener(int messageId, RegisterBean bean) {
        UiMessageUtils.getInstance().send(messageId, bean);
    }

    /**
     * Reads the fields before dismiss() clears them, so this order must stay. The plain password
     * goes to registerSuccess, while publishRegister and the RegisterBean get its MD5 hash.
     */
    private void login() {
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_is_logining));
        String username = phoneEdit.getText().toString().trim();
        String pwdStr = pwdEdit.getText().toString().trim();

        SolsavioControl.getInstance().registerSuccess(getActivity(), username, pwdStr);
        SPUtil.share("GR_COM_PLATFORM_SUCCESS", true);

        SolsavioIM.getInstance().publishRegister(username, MD5Util.getMD5String(pwdStr), "log", 1);
        //发送注册成功消息
        RegisterBean registerBean = new RegisterBean();
        registerBean.setU(username);
        registerBean.setP(MD5Util.getMD5String(pwdStr));
        callRegisterListener(-991, registerBean);
        // Setting dismissType before dismiss() stops dismiss from calling callbackLoginDialog
        // after a successful registration.
        dismissType = 1;
        dismiss();
    }

    @Override
    public void dismiss() {
        // Every dismissal, including a successful one, clears the three inputs and stops the
        // countdown.
        pwdEdit.setText("");
        phoneEdit.setText("");
        codeEdit.setText("");
        if (timer != null) {
            timer.cancel();
        }
        if (dismissType != 1) {
            SolsavioControl.getInstance().callbackLoginDialog(getActivity());
        }
        super.dismiss();
    }

    @Override
    public void onTouchOutside() {
        // Tapping outside while the keyboard is open for any of the three fields only hides the
        // keyboard. With no keyboard showing, the dialog is dismissed.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), pwdEdit)
                || Util.checkInputMethodVisible(getActivity(), phoneEdit)
                || Util.checkInputMethodVisible(getActivity(), codeEdit);
        LogUtil.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(pwdEdit, getActivity());
        } else {
            dismiss();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Stopping the timer here keeps onTick and onFinish from touching the button after detach.
        // Clearing instance makes getInstance return null.
        if (timer != null) {
            timer.cancel();
        }
        instance = null;
        super.onDetachedFromWindow();
    }
}
