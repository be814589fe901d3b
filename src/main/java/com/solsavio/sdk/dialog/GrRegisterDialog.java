/*
 * A registration dialog that signs a user up by account and password, or, when built with type 1,
 * fetches a server-issued account, fills it in and saves a snapshot of the dialog to the device.
 * Layout and views come from bindLayout and initView, while updata wires the listeners and starts
 * the account fetch; both fetch and register replies come back asynchronously through
 * HttpCallBack. Results go out as numeric event codes through UiMessageUtils, and a successful
 * register or fast sign-up ends in login, which reports the credentials and closes the dialog. The
 * flags isRegistering, isAgreement and dismissType carry state between these callbacks.
 */
package com.solsavio.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.FastRegResult;
import com.solsavio.sdk.bean.RegisterBean;
import com.solsavio.sdk.bean.RegisterModel;
import com.solsavio.sdk.common.Constants;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioIM;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.utils.CheckPermissionUtil;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.ImageUtils;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.MD5Util;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ScreenUtils;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

import java.util.List;

/**
 * Acts as its own HttpCallBack for the register request and as the agreement dialog's
 * AgreementCallback.
 */
public class GrRegisterDialog extends GrSmallDialog implements
        GrRegisterAgreementDialog.AgreementCallback, HttpCallBack {
    private EditText accountEdit;
    private TextView agreementBtn;
    private LinearLayout agreementLayout;
    private ImageView backBtn;
    private CheckBox cbAgreement;
    /**
     * Gates the register button; it starts true and afterwards follows the checkbox through the
     * listener set in updata.
     */
    private boolean isAgreement;
    /**
     * Loaded from the stored REGISTER_PROTOCOL_STATE flag in updata, where true forces the
     * agreement box unchecked; callback sets it to the inverse of the user's choice.
     */
    private boolean isAgreeModel;
    /**
     * Blocks a second register request while one is in flight; it is cleared in registerResult and
     * on the back key.
     */
    private boolean isRegistering;
    private ImageView deleteAccount;
    private ImageView deletePassword;
    private FastRegResult fastResult;
    private EditText passwordEdit;
    private TextView registerBtn;
    private TextView title;
    private ImageView titleIv;
    /**
     * With type 1 the account is fetched from the server, the back button is hidden and the
     * register button skips the network register; any other value uses the normal register flow.
     */
    private int type;
    /**
     * Set to 1 only by login, so that dismiss skips callbackLoginDialog after a successful
     * sign-up.
     */
    private int dismissType;

    public GrRegisterDialog(Activity act) {
        super(act);

        isRegistering = false;
        isAgreement   = true;
        isAgreeModel  = false;
        type          = 0;
        dismissType   = 0;
    }

    /**
     * Same defaults as the one-argument constructor, then type takes iType.
     */
    public GrRegisterDialog(Activity act, int iType) {
        super(act);

        isRegistering = false;
        isAgreement = true;
        isAgreeModel = false;
        type = 0;
        dismissType = 0;
        type = iType;
    }

    /**
     * Forwards an event code with an optional bean through the UiMessageUtils singleton; this
     * class sends -989 on the back key, -991 with credentials on success and -260 on register
     * failure.
     */
    private void callRegisterListener(int eventType, RegisterBean registerBean) {
        UiMessageUtils.getInstance().send(eventType, registerBean);
    }

    private void exitRegister() {
        callRegisterListener(-989, null);
    }

    /**
     * Reports behavior code 5, then requests an account with request code -999; a failure is
     * passed on as onResult(null), so both outcomes end in onResult.
     */
    private void getRandomAccount(Context ctx) {
        BaseApi.getInstance().uploadSDKBehavior(5);
        LogUtil.i("execute random account");
        LoginService.getInstance().getRandomAccount(getActivity(), -999, new HttpCallBack() {
            @Override
            public void onFailure(int requestCode, String msg) {
                GrRegisterDialog.this.onResult(null);
            }

            @Override
            public void onResponse(int requestCode, Object o) {
                // Assumes the service always delivers a FastRegResult for this request.
                FastRegResult fastRegResult = (FastRegResult) o;
                GrRegisterDialog.this.onResult(fastRegResult);
            }
        });
    }

    private boolean isFastReg() {
        return type == 1;
    }

    /**
     * Reads both fields before dismiss, because dismiss clears them. The plain password goes to
     * SolsavioControl, while the IM publish and the -991 bean get its MD5 hash.
     */
    private void login() {
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_is_logining));
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        SolsavioControl.getInstance().registerSuccess(getActivity(), account, password);
        SPUtil.share("GR_COM_PLATFORM_SUCCESS", true);
        SolsavioIM.getInstance().publishRegister(account, MD5Util.getMD5String(password), "log", 1);
        RegisterBean registerBean = new RegisterBean();
        registerBean.setU(account);
        registerBean.setP(MD5Util.getMD5String(password));
        callRegisterListener(-991, registerBean);
        // Must be set before dismiss so the dismiss override skips callbackLoginDialog for a
        // finished sign-up.
        dismissType = 1;
        dismiss();
    }

    private void onResult(FastRegResult result) {
        // Shows the back button, which updata hides for type 1, so a user whose fetch failed can
        // still leave.
        if (null == result) {
            ToastUtils.toastShow(GrR.string.gr_network_error);
            backBtn.setVisibility(View.VISIBLE);
            return;
        }
        if (result.getRet() == 1) {
            String userName = result.getUname();
            String password = result.getPwd();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                ToastUtils.toastShow(getActivity(), GrRUtil.string("gr_no_account_obtained"));
            } else {
                // The fields are filled first so that the snapshot taken below shows the issued
                // credentials.
                accountEdit.setText(result.getUname());
                passwordEdit.setText(result.getPwd());
                // array so the permission callback can write the result
                final boolean[] saveImageResult = new boolean[1];
                // From Android Q on, the snapshot is saved straight away with no
                // storage-permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveImageResult[0] = ImageUtils.saveImageToSdCard(getActivity(),
                            ScreenUtils.snapShotDialog(getActivity(), this));
                } else {
                    CheckPermissionUtil checkPermissionUtil = new CheckPermissionUtil(getActivity());
                    // Below Q without the permission, the save only happens later in onGranted. In
                    // that case saveImageResult[0] is still false when the code below reads it,
                    // and the toast comes from onGranted instead.
                    if (checkPermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (Constants.SOLSAVIO_PERMISSIONS.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Log.i("GAO_RE", "contains WRITE_EXTERNAL_STORAGE");
                            GrPerStorageDialog.getInstance(getActivity(), new OnPermissionCallback() {
                                @Override
                                public void onGranted(int requestCode, List<String> legal, boolean all) {
                                    saveImageResult[0] = ImageUtils.saveImageToSdCardUnderAndroid10(GrRegisterDialog.this.getActivity(),
                                            ScreenUtils.snapShotDialog(GrRegisterDialog.this.getActivity(), GrRegisterDialog.this));
                                    if (saveImageResult[0]) {
                                        ToastUtils.toastShow(getActivity(), GrRUtil.string("gr_save_account_to_phone"));
                                    }
                                }

                                @Override
                                public void onDenied(int requestCode, List<String> illegal, boolean forever) {

                                }
                            }).show();
                        } else {
                            // Below Q, with the permission missing and absent from the SDK
                            // permission list, no snapshot is saved and no toast is shown.
                            Log.i("GAO_RE", "not contains WRITE_EXTERNAL_STORAGE");
                        }
                    } else {
                        saveImageResult[0] = ImageUtils.saveImageToSdCardUnderAndroid10(getActivity(),
                                ScreenUtils.snapShotDialog(getActivity(), this));
                    }
                }
                // Editing is locked so the server-issued credentials stay the same as the saved
                // snapshot and what login will send.
                accountEdit.setEnabled(false);
                passwordEdit.setEnabled(false);
                if (saveImageResult[0]) {
                    ToastUtils.toastShow(getActivity(), GrRUtil.string("gr_save_account_to_phone"));
                }
            }
            return;
        }
        // Any ret other than 1 shows the server message if there is one, or the network error
        // otherwise, and restores the back button.
        if (!TextUtils.isEmpty(result.getMsg())) {
            ToastUtils.toastShow(result.getMsg());
        } else {
            ToastUtils.toastShow(GrR.string.gr_network_error);
        }
        backBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The progress dialog and isRegistering are cleared before the null check, so a user can retry
     * after any reply, including a network failure.
     */
    private void registerResult(RegisterModel result) {
        DialogHelper.hideProgressDialog();
        isRegistering = false;
        if (null == result) {
            ToastUtils.toastShow(GrR.string.gr_network_error);
            return;
        }

        // Success means ret is 1 or error is 1; for example ret 0 with error 1 still counts as
        // success and leads to login.
        boolean isSuccess = false;
        if (result.getRet() == 1) {
            isSuccess = true;
        } else {
            isSuccess = result.getError() == 1;
        }
        if (isSuccess) {
            ToastUtils.toastShow(GrR.string.gr_register_success);
            login();
        } else {
            if (null != result.getMsg()) {
                ToastUtils.toastShow(result.getMsg());
            }
            // A failure keeps the dialog open and only reports event -260.
            callRegisterListener(-260, null);
        }
    }

    /**
     * Builds the agreement sentence with two clickable ranges; each range opens
     * GrRegisterAgreementDialog, with mode 1 for the first and mode 2 for the second.
     */
    private void setLoginAgreementText() {
        SpannableStringBuilder agreementSSB = new SpannableStringBuilder();
        agreementSSB.append("阅读并同意用户协议和隐私协议");
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new GrRegisterAgreementDialog(getActivity(), 1, null).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                // Link color follows the skin type: types 2 and 3 get their own colors, and type 0
                // or any other value gets the default.
                if (SkinUtils.getSkinType() == 0) {
                    ds.setColor(Color.parseColor("#C81E28"));
                } else if (SkinUtils.getSkinType() == 2) {
                    ds.setColor(Color.parseColor("#ff0036"));
                } else if (SkinUtils.getSkinType() == 3) {
                    ds.setColor(Color.parseColor("#5480ca"));
                } else {
                    ds.setColor(Color.parseColor("#C81E28"));
                }
            }
        };
        ClickableSpan privacyAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new GrRegisterAgreementDialog(getActivity(), 2, null).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                if (SkinUtils.getSkinType() == 0) {
                    ds.setColor(Color.parseColor("#C81E28"));
                } else if (SkinUtils.getSkinType() == 2) {
                    ds.setColor(Color.parseColor("#ff0036"));
                } else if (SkinUtils.getSkinType() == 3) {
                    ds.setColor(Color.parseColor("#5480ca"));
                } else {
                    ds.setColor(Color.parseColor("#C81E28"));
                }
            }
        };
        //设置某个文本的字体的颜色
        agreementSSB.setSpan(userAgreement, 5, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSSB.setSpan(privacyAgreement, 10, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementBtn.setText(agreementSSB);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        agreementBtn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Lengths are measured on the trimmed text, and the LengthFilter caps input at 18, so accepted
     * values are 6 to 18 characters. ctx is passed to the service with request code 14, and this
     * dialog receives the reply.
     */
    private void toRegister(Context ctx, String account, String password) {
        if (isRegistering) {
            return;
        }

        if (account.length() < 6) {
            ToastUtils.toastShow("账号不能小于6个字符");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.toastShow("密码不能小于6个字符");
            return;
        }
        // Set only after validation passes, so a rejected input does not lock the button.
        isRegistering = true;
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_is_registering));
        LoginService.getInstance().register(ctx, 14, account, password, this);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
        return inflater.inflate(GrR.layout.gr_register, null);
    }

    /**
     * setChecked fires the listener from updata, which copies isAgree into isAgreement.
     */
    @Override
    public void callback(boolean isAgree) {
        this.isAgreeModel = !isAgree;
        this.cbAgreement.setChecked(isAgree);
    }

    /**
     * Checks only for emptiness; the minimum length is checked later, in toRegister.
     */
    public boolean checkInput(String account, String password) {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
    }

    /**
     * Clears both fields on every close. Unless login closed the dialog, for example via the back
     * button or an outside tap, it also calls callbackLoginDialog.
     */
    @Override
    public void dismiss() {
        this.accountEdit.setText("");
        this.passwordEdit.setText("");
        if (dismissType != 1) {
            SolsavioControl.getInstance().callbackLoginDialog(getActivity());
        }
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        agreementLayout = (LinearLayout) view.findViewById(GrR.id.gr_forget_password_layout);
        title = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        accountEdit = (EditText) view.findViewById(GrR.id.gr_account_register_account_dialog);
        passwordEdit = (EditText) view.findViewById(GrR.id.gr_account_register_password_dialog);

        accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        passwordEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 账号只能输入数字、字母和下划线，密码只能输入数字和字母
        InputFilter[] account_filter = new InputFilter[]{new InputFilter.LengthFilter(18), new LoginFilter.UsernameFilterGeneric() {
            @Override
            public boolean isAllowed(char c) {
                // Runs once per typed or pasted character; any character outside the string, such
                // as '@' or a space, is dropped.
                String accountStr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                if (accountStr.indexOf(c) != -1) {
                    return true;
                }
                return false;
            }
        }};

        InputFilter[] password_filter = new InputFilter[]{new InputFilter.LengthFilter(18), new LoginFilter.UsernameFilterGeneric() {
            @Override
            public boolean isAllowed(char c) {
                // Same as the account check but without '_', so "ab_1" typed here becomes "ab1".
                String charStr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                if (charStr.indexOf(c) != -1) {
                    return true;
                }
                return false;
            }
        }};

        // setFilters replaces any filters set in the layout, so the 18-character cap and character
        // set here are the only ones in force.
        accountEdit.setFilters(account_filter);
        passwordEdit.setFilters(password_filter);

        cbAgreement = (CheckBox) view.findViewById(GrR.id.gr_cbox_register_agreement);
        agreementBtn = (TextView) view.findViewById(GrR.id.gr_tv_register_agreement);
        agreementBtn.setOnClickListener(this);
        deleteAccount = (ImageView) view.findViewById(GrR.id.gr_register_del_account_dialog);
        deleteAccount.setOnClickListener(this);
        deletePassword = (ImageView) view.findViewById(GrR.id.gr_register_del_password_dialog);
        deletePassword.setOnClickListener(this);
        registerBtn = (TextView) view.findViewById(GrR.id.gr_account_register_log_dialog);
        registerBtn.setOnClickListener(this);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        backBtn.setOnClickListener(this);
        // Outside taps are routed to onTouchOutside by the listener set in onStart, rather than
        // closing the dialog directly.
        setCanceledOnTouchOutside(false);

        setLoginAgreementText();
    }

    /**
     * The checks are separate ifs, not else-ifs. A register tap checks, in order, agreement,
     * non-empty input, the type 1 shortcut, and then the network register.
     */
    @Override
    public void onClick(View view) {
        if (view == deleteAccount) {
            accountEdit.setText("");
            passwordEdit.setText("");
            deleteAccount.setVisibility(View.GONE);
        }
        if (view == deletePassword) {
            passwordEdit.setText("");
            deletePassword.setVisibility(View.GONE);
        }
        if (view == backBtn) {
            dismiss();
        }
        if (view == registerBtn) {
            if (!isAgreement) {
                ToastUtils.toastShow(GrRUtil.string("gr_user_agreement_right"));
                return;
            }
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            if (!checkInput(account, password)) {
                ToastUtils.toastShow(GrR.string.gr_error_input);
                return;
            }
            // For type 1 the account already exists on the server, so login runs at once with no
            // register request.
            if (isFastReg()) {
                login();
                return;
            }
            toRegister(getActivity(), account, password);
        }
    }

    /**
     * The requestCode is ignored, because this dialog only issues the register request on its own
     * callback.
     */
    @Override
    public void onFailure(int requestCode, String errorMsg) {
        registerResult(null);
    }

    @Override
    public void onResponse(int requestCode, Object object) {
        registerResult((RegisterModel) object);
    }

    @Override
    public void onStart() {
        onStart(SkinUtils.getWindowSize(), 0.9).setOnOutSideListener();
    }

    /**
     * While either field shows the keyboard, an outside tap only hides it; only a tap with no
     * keyboard showing closes the dialog, and never for type 1.
     */
    @Override
    public void onTouchOutside() {
        boolean isAccountVisible = Util.checkInputMethodVisible(getActivity(), accountEdit);
        if (isAccountVisible || Util.checkInputMethodVisible(getActivity(), passwordEdit)) {
            Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
        } else {
            if (type != 1) {
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Behavior code 2 is reported after the dialog is shown.
        BaseApi.getInstance().uploadSDKBehavior(2);
    }

    /**
     * Relies on initView having filled the view fields. For type 1 it shows the password in plain
     * text, starts the account fetch and hides the back button until onResult brings it back.
     */
    @Override
    public void updata(View view) {
        if (isFastReg()) {
            this.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            getRandomAccount(getActivity());
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
        }
        this.title.setText(GrRUtil.string("gr_register_title"));
        this.titleIv.setImageResource(GrRUtil.drawable("gr_register_title"));
        // Runs after the default title is set, so for type 1 it overrides that title and also
        // makes the dialog non-cancelable.
        if (type == 1) {
            this.title.setText("一键注册");
            this.titleIv.setImageResource(GrRUtil.drawable("gr_fast_register_title"));
            setCancelable(false);
        }
        // The delete icon is shown only while the field has focus and contains text, and it is
        // hidden when focus leaves.
        this.accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = GrRegisterDialog.this.accountEdit.getText().toString();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        GrRegisterDialog.this.deleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    GrRegisterDialog.this.deleteAccount.setVisibility(View.GONE);
                }
            }
        });
        this.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String psw = GrRegisterDialog.this.passwordEdit.getText().toString();
                if (hasFocus) {
                    if (psw != null && !psw.equals("")) {
                        GrRegisterDialog.this.deletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    GrRegisterDialog.this.deletePassword.setVisibility(View.GONE);
                }
            }
        });
        // Registered before the stored-flag check below, so the setChecked there also goes through
        // this listener.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreement = isChecked;
            }
        });
        // When the stored flag is true, the user starts unchecked and must tick the box before
        // registering. Otherwise isAgreement keeps its constructor value of true.
        isAgreeModel = SPUtil.getBoolValue("REGISTER_PROTOCOL_STATE");
        if (isAgreeModel) {
            isAgreement = !isAgreeModel;
            cbAgreement.setChecked(isAgreement);
        }
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Acts only on ACTION_UP, so one back press triggers this once. Returning false
                // leaves the default back handling to run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    DialogHelper.hideProgressDialog();
                    isRegistering = false;
                    exitRegister();
                }
                return false;
            }
        });
    }

}
