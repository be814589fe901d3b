/*
 * Binds a phone number to the current account in two steps: the user requests a verification code
 * for a valid number, then submits that code. Both requests go through LoginService with this
 * dialog as the callback. Request codes 15 and 16 route replies and failures to getCodeResult and
 * bindPhoneResult. A 60-second countdown locks the get-code button, and isChanging ignores new
 * requests until a reply arrives. For type 1 with the gift rule flag on, gift data is fetched in
 * advance and a gift dialog follows a successful bind. One static instance is shared through
 * getInstance and cleared on detach.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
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
import com.solsavio.sdk.bean.GiftBean;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.CheckPhoneUtils;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

import java.lang.ref.WeakReference;

public class GrBindingPhoneDialog extends GrSmallDialog implements HttpCallBack {

    private ImageView backBtn;
    private ImageView closeBtn;
    private TextView phoneBtn;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeBtn;
    private TextView title;
    private ImageView titleIv;
    /**
     * Type 0 sends a UI message and closes after binding, and back reopens the home dialog. Type 1
     * shows the gift tips and hands off to the gift dialog instead.
     */
    private int type = 0;
    /**
     * Set while a request is pending so toGetBinding drops new clicks. Both result handlers clear
     * it, on failure as well as on success.
     */
    private boolean isChanging = false;
    /** the phone number the last code was requested for: the one the server binds */
    private String codePhone;
    private TextView tipsTv;
    private ImageView iconIv;
    /**
     * giftDatas holds a gift entry flagged is_bp 1. giftReload asks the gift fetch to open the
     * gift dialog itself when binding finished before that data arrived.
     */
    private GiftBean giftBean;
    private GiftBean.GiftDatas giftDatas;
    private boolean giftReload = false;

    /**
     * Handle to phoneBtn that the countdown timer reads to update the button.
     */
    private WeakReference<TextView> weakText;

    public GrBindingPhoneDialog(Activity activity) {
        super(activity);
        this.type = 0;
    }

    public GrBindingPhoneDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    /**
     * Reused by getInstance so repeated opens share one dialog. onDetachedFromWindow resets it so
     * the next call builds a new one.
     */
    private static GrBindingPhoneDialog instance;

    public static GrBindingPhoneDialog getInstance(Activity activity) {
        if(instance == null){
            instance = new GrBindingPhoneDialog(activity);
        }
        return instance;
    }

    /**
     * The type applies only when a new dialog is created. An existing instance keeps the type it
     * was built with.
     */
    public static GrBindingPhoneDialog getInstance(Activity activity, int type) {
        if (instance == null) {
            instance = new GrBindingPhoneDialog(activity, type);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_bindingphone, null);
        LogUtil.i("onCreateView");
        return view;
    }

    @Override
    public void dismiss() {
        // Stops the countdown and empties both fields so a reused instance opens clean.
        if (timer != null) {
            timer.cancel();
        }
        phoneEdit.setText("");
        codeEdit.setText("");
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        title = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        phoneEdit = (EditText) view.findViewById(GrR.id.gr_bindingphone_phone_edit);
        codeEdit = (EditText) view.findViewById(GrR.id.gr_bindingphone_code_edit);
        phoneEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        codeEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        phoneBtn = (TextView) view.findViewById(GrR.id.gr_bindingphone_phone_Btn);
        codeBtn = (Button) view.findViewById(GrR.id.gr_bindingphone_code_btn);
        tipsTv = (TextView) view.findViewById(GrR.id.gr_bindingphone_gift_tips);
        iconIv = (ImageView) view.findViewById(GrR.id.gr_bindingphone_gift_icon);
        phoneBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        weakText = new WeakReference<TextView>(phoneBtn);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        onStart(SkinUtils.getWindowSize(), .9).setOnOutSideListener();
    }

    @Override
    public void updata(View view) {
        title.setText(GrR.string.gr_personal_center_bindphone);
        titleIv.setImageResource(GrRUtil.drawable("gr_personal_center_bindphone_title"));
        // Gift tips show only when the stored gift rule flag is on and type is 1. The gift data is
        // requested now so it is usually ready by the time binding succeeds.
        if(SPUtil.getBoolValue("GAME_BIND_PHONE_GIFT_RULE") && type == 1){
            getBindPhoneGift();
            tipsTv.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            // The four format arguments wrap parts of the resource text in red font tags plus a
            // line break, which Html.fromHtml renders as styling.
            String tips = String.format(getActivity().getResources().getString(
                    GrRUtil.string("gr_bind_phone_gift_tips_text")),
                    "<font color=#C81E27>","</font><br>","<font color=#C81E27>","</font>");
            tipsTv.setText(Html.fromHtml(tips));
        }
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(24);
    }

    /**
     * Counts 60 s in 1 s ticks. onTick shows whole seconds left, e.g. 45300 ms / 1000 = 45.
     * onFinish re-enables the button and restores its label, and also its normal background for
     * skin type 0.
     */
    final CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
        public void onFinish() {
            weakText.get().setEnabled(true);
            if (SkinUtils.getSkinType() == 0) {
                weakText.get().setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
            }
            weakText.get().setText("获取验证码");
        }

        public void onTick(long millisUntilFinished) {
            weakText.get().setText(millisUntilFinished / 1000L + "秒后重试");
        }
    };

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            if (GrBindingPhoneDialog.instance != null) {
                GrBindingPhoneDialog.instance.dismiss();
            }
            if (type != 1) {
                GrHomeDialog.getInstance(getActivity(), GrDialogConfig.getInstance().isHomeBack()).show();
            }
        }else if(v == phoneBtn){
            //获取验证码
            BaseApi.getInstance().uploadSDKBehavior(25);
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow("请输入手机号码");
            }else if(!CheckPhoneUtils.isPhoneLegal(phone)){
                ToastUtils.toastShow("手机号码格式错误");
            } else {
                // The countdown starts and the button locks before the request is sent.
                // getCodeResult undoes both if the request fails or is rejected.
                timer.start();
                phoneBtn.setEnabled(false);
                if (SkinUtils.getSkinType() == 0) {
                    phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_press));
                }
                // The number is kept here so that a later successful bind stores it, even if the
                // field was edited after the code was requested.
                codePhone = phone;
                toGetBinding(getActivity(), phone, 1);
            }
        }else if(v == codeBtn){
            //绑定手机号
            BaseApi.getInstance().uploadSDKBehavior(26);
            String code = codeEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            // Only the code is sent to the server, which binds the number the code was sent to;
            // bindPhoneResult stores that number.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow("请输入手机号码");
            }else if(!CheckPhoneUtils.isPhoneLegal(phone)){
                ToastUtils.toastShow("手机号码格式错误");
            } else if(TextUtils.isEmpty(code)){
                ToastUtils.toastShow("请输入验证码");
            }else {
                toGetBinding(getActivity(), code, 2);
            }
        }
    }

    /**
     * In step 1, phoneOrCode carries the phone number. In step 2 it carries the verification code.
     */
    private void toGetBinding(Context context, String phoneOrCode, int step) {
        // A call made while a request is pending is dropped. Otherwise the progress dialog shown
        // here stays up until a result handler hides it.
        if (isChanging) {
            return;
        }
        isChanging = true;
        DialogHelper.showProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_progress_wait));
        if (step == 1) {
            LoginService.getInstance().getPhoneCode(15, phoneOrCode, this);
        } else {
            LoginService.getInstance().bindPhone(16, phoneOrCode, this);
        }
    }

    @Override
    public void onResponse(int requestCode, Object result) {
        // These codes match the ones passed in toGetBinding: 15 for the code request, 16 for
        // binding.
        switch (requestCode) {
            case 15:
                getCodeResult((CommenHttpResult) result);
                break;
            case 16:
                bindPhoneResult((CommenHttpResult) result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String msg) {
        // Failures reuse the result handlers with null, which both treat as a network error.
        switch (requestCode) {
            case 15:
                getCodeResult(null);
                break;
            case 16:
                bindPhoneResult(null);
                break;
            default:
                break;
        }
    }

    private void getCodeResult(CommenHttpResult result) {
        DialogHelper.hideProgressDialog();
        isChanging = false;
        // Only a non-null result with ret 1 counts as sent. Any other outcome resets the button.
        if (result != null && result.getRet() == 1) {
            ToastUtils.toastShow("验证码已发送");
        } else {
            // When the request fails or the server rejects it, the countdown is cancelled and the
            // button restored so the user can retry at once.
            timer.cancel();
            phoneBtn.setEnabled(true);
            if (SkinUtils.getSkinType() == 0) {
                phoneBtn.setBackground(getDrawable(GrR.drawable.gr_btn_code_nom));
            }
            phoneBtn.setText("获取验证码");
            if (result == null) {
                ToastUtils.toastShow(GrR.string.gr_network_error);
            } else if (!TextUtils.isEmpty(result.getMsg())) {
                ToastUtils.toastShow(result.getMsg());
            }
        }
    }

    private void bindPhoneResult(CommenHttpResult result) {
        DialogHelper.hideProgressDialog();
        isChanging = false;
        if (result == null) {
            ToastUtils.toastShow(GrR.string.gr_network_error);
        } else {
            if (result.getRet() == 1) {
                ToastUtils.toastShow("绑定成功");
                // The bind flag and the number saved in codePhone go into UserApi before any
                // dialog switch.
                UserApi.getInstance().setBindPhone("1");
                UserApi.getInstance().setUserPhone(codePhone);
                if (type == 0) {
                    UiMessageUtils.getInstance().send(-988);
                    if (GrBindingPhoneDialog.instance != null) {
                        GrBindingPhoneDialog.instance.dismiss();
                    }
                }else{
                    // If gift data has not arrived, giftReload is set and the gift data is fetched
                    // again. A later gift response with a flagged entry opens the gift dialog,
                    // while this dialog closes at once.
                    if(giftDatas == null){
                        giftReload = true;
                        getBindPhoneGift();
                        GrBindingPhoneDialog.instance.dismiss();
                        return;
                    }
                    if(GrBindingPhoneDialog.instance != null && giftDatas != null){
                        new GrGetGiftCodeDialog(getActivity(), giftDatas).show();
                        GrBindingPhoneDialog.instance.dismiss();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils.toastShow(result.getMsg());
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static instance here lets getInstance create a fresh dialog next time.
        instance = null;
        if(timer != null){
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onTouchOutside() {
        // A tap outside only hides the keyboard when it is open. A tap with the keyboard closed
        // dismisses the dialog.
        boolean isOpen = Util.checkInputMethodVisible(getActivity(), phoneEdit);
        LogUtil.i("isOpen : " + isOpen);
        if (isOpen) {
            Util.hideSoftInputForDialogFragment(phoneEdit, getActivity());
        } else {
            dismiss();
        }
    }

    private void getBindPhoneGift(){
        SystemService.getInstance().getGiftData(getActivity(), new HttpCallBack() {
            @Override
            public void onResponse(int requestCode, Object result) {
                giftBean = (GiftBean) result;
                // Each entry with is_bp 1 overwrites giftDatas, so the last flagged entry in the
                // list wins. When giftReload is set, the gift dialog opens for the entry found and
                // the flag clears.
                for (GiftBean.GiftDatas data : giftBean.getData()) {
                    if(data != null){
                        if(data.getIs_bp() == 1){
                            giftDatas = data;
                            if(giftReload){
                                new GrGetGiftCodeDialog(getActivity(), giftDatas).show();
                                giftReload = false;
                            }
                        }
                    }
                }
            }

            // Failures are ignored, so giftDatas keeps whatever value it had.
            @Override
            public void onFailure(int requestCode, String msg) {

            }
        });
    }
}
