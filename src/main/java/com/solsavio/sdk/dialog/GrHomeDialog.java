/*
 * Shows the account home page: the current account, phone-binding and identity-check status, and
 * entries for password change, phone binding, identity check, agreements, online service and
 * logout. getInstance keeps one static dialog and writes the "back" flag into the shared
 * GrDialogConfig on every call. When the close button is pressed, that flag decides whether the
 * float menu reopens. Logout is started from the button and finished in handleMessage, which hides
 * the progress dialog and closes both this dialog and the float menu. On attach, an account
 * without a bound phone gets a reminder tip at most once per day; the last day shown is stored in
 * SPUtil under a key for each account.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.GrDialogConfig;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.UserApi;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.common.BaseConnectSDK;
import com.solsavio.sdk.floatView.GrFloatView;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;

import java.util.Date;

public class GrHomeDialog extends GrSmallDialog {


    private ImageView titleIv;
    private TextView title;
    private ImageView closeBtn;
    private TextView accountText;

    private Button logoutBtn;
    private RelativeLayout changePwdLayout;
    private RelativeLayout bindPhoneLayout;

    private RelativeLayout fcmLayout;

    private TextView bindPhoenStatus;
    private TextView fcmStatus;

    private TextView accountUserAgreement;
    private TextView accountPrivacyPolicy;
    private TextView accountKf;
    private String account;

    private static GrHomeDialog instance;


    /**
     * The back flag is stored even when an existing dialog is reused, so the latest caller's value
     * wins.
     */
    public static GrHomeDialog getInstance(Activity activity,boolean back) {
        if (instance == null) {
            instance = new GrHomeDialog(activity);
        }
        GrDialogConfig.getInstance().setHomeBack(back);
        Log.d("xyy", "back: " + back);
        return instance;
    }

    public GrHomeDialog(Activity activity) {
        super(activity);

    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(GrR.layout.gr_homepage, null);
        LogUtil.i("onCreateView");
        return rootView;
    }

    @Override
    public void handleMessage(UiMessageUtils.UiMessage message) {
        switch (message.getId()){
            // logout results; -958 is the SDK's logout done (LoginService.logout success), -959 a session the server no longer knows
            case -982:
            case -981:
            case -959:
            case -958:
                LogUtil.i("homePage logout : " + message.getId());
                // Logout results may arrive off the UI thread, so the view work is posted to the
                // activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.hideProgressDialog();
                        if (message.getId() == -981) {
                            // For -981 without third-party support, a -958 is sent on as well and
                            // the float view is destroyed, so that listeners for -958 see a
                            // finished logout.
                            if (!BaseConnectSDK.getInstance().isSupportThird()) {
                                UiMessageUtils.getInstance().send(-958);
                                GrFloatView.getInstance().onDestroyFloatView();
                            }
                        }
                        if (instance != null) {
                            instance.dismiss();
                        }
                        if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                            GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                        }
                    }
                });
                break;
            // phone bound
            case -988:
                bindPhoenStatus.setText("已绑定");
                break;
            default:
                break;
        }
    }

    /**
     * WeakHandler wraps the callback. The handler is passed to GrTipDialog, and a 10019 posted to
     * it opens the binding dialog in place of this one.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // confirmed in the daily "bind your phone" tip dialog
                case 10019:
                    GrBindingPhoneDialog.getInstance(getActivity()).show();
                    dismiss();
                    break;

                default:

                    break;
            }
            return false;
        }
    });

    @Override
    public void initView(View view) {
        title = view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        closeBtn = view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoutBtn = view.findViewById(GrR.id.gr_logout_account);
        accountText = view.findViewById(GrR.id.gr_current_account);

        changePwdLayout = view.findViewById(GrR.id.gr_personal_center_changepwd_layout);
        changePwdLayout.setOnClickListener(this);
        bindPhoneLayout = view.findViewById(GrR.id.gr_personal_center_changebindphone_layout);
        bindPhoneLayout.setOnClickListener(this);

        fcmLayout = view.findViewById(GrR.id.gr_personal_center_fcm_layout);
        fcmLayout.setOnClickListener(this);

        bindPhoenStatus = view.findViewById(GrR.id.gr_personal_center_changebindphone_status);
        fcmStatus = view.findViewById(GrR.id.gr_personal_center_fcm_status);

        accountUserAgreement = view.findViewById(GrR.id.gr_account_user_agreement);
        accountUserAgreement.setOnClickListener(this);

        accountPrivacyPolicy = view.findViewById(GrR.id.gr_account_privacy_policy);
        accountPrivacyPolicy.setOnClickListener(this);
        // accountKf is looked up only for skin type 3. Otherwise it stays null, and the matching
        // branch in onClick never matches a real view.
        if(SkinUtils.getSkinType()== 3){
            accountKf = view.findViewById(GrR.id.gr_account_kf);
            accountKf.setOnClickListener(this);
        }


        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void updata(View view) {
        account = SPUtil.getString("solsavio_account");
        accountText.setText(account + "");

        // "1" means verified and "-1" means in progress. Any other value is shown as unverified
        // and makes the row clickable so the user can start the check.
        if (UserApi.getInstance().getFcm().equals("1")){
            fcmStatus.setText("已认证");
        }else if(UserApi.getInstance().getFcm().equals("-1")) {
            fcmStatus.setText("认证中");
        }else {
            fcmStatus.setText("未认证");
            fcmLayout.setClickable(true);
        }

        title.setText("账号");
        titleIv.setImageResource(GrRUtil.drawable("gr_homepage_title"));


    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(18);
    }

    @Override
    public void onStart() {
        super.onStart(SkinUtils.getWindowSize(), 0.9);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        accountText.setText(account + "");

        // The status is refreshed here on every attach, so a binding done in another dialog shows
        // up when the home page returns.
        if (UserApi.getInstance().getBindPhone()) {
            bindPhoenStatus.setText("已绑定");
        } else {

            bindPhoenStatus.setText("未绑定");
            bindPhoneLayout.setClickable(true);
            String last = getSolsavioNotBindLastTime(account);
            // days since the epoch, so the reminder shows at most once a day
            String now = "" + new Date().getTime() / (24 * 60 * 60 * 1000);

            // An empty stored value means no reminder yet for this account, so the else branch
            // shows it and records today. For example, last "19000" and now "19001" gives 1 day,
            // so the tip shows and 19001 is stored; on the same day the difference is 0 and
            // nothing shows. The day boundary is at UTC midnight, since the value comes from epoch
            // milliseconds.
            if (!last.equals("")) {
                Long days = Long.valueOf(now) - Long.valueOf(last);
                if (days > 0) {
                    setSolsavioNotBindLastTime(account, now);
                    showTipDialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！", 0);
                }

            } else {
                setSolsavioNotBindLastTime(account, now);
                showTipDialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！", 0);
            }


        }

    }

    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
    }


    /**
     * Shows the tip with this dialog's handler and reports behaviour code 19 each time.
     */
    private void showTipDialog(Activity activity, String msg, int type) {
        new GrTipDialog(activity, msg, handler, type).show();

        BaseApi.getInstance().uploadSDKBehavior(19);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn){
            if (instance != null) {
                instance.dismiss();
            }
            Log.d("xyy", "instance.back: " + GrDialogConfig.getInstance().isHomeBack());
            // When the page was opened with back set, closing it returns the user to the float
            // menu.
            if (GrDialogConfig.getInstance().isHomeBack()){
                GrFloatMenuDialog.getInstance(getActivity()).show();
            }

        }else if(v == logoutBtn){
            BaseApi.getInstance().uploadSDKBehavior(30);
            // The progress dialog stays up until handleMessage gets a logout result and hides it.
            DialogHelper.showProgressDialog(getActivity(), "正在切换账号，请稍后...");
            SolsavioControl.getInstance().logout();
        }else if(v == changePwdLayout){
            BaseApi.getInstance().uploadSDKBehavior(20);
            // With a phone bound, the forget-password dialog is opened instead of the plain
            // change-password dialog. Either way this page is dismissed.
            if (UserApi.getInstance().getBindPhone()){
                new GrHomeForgetPwdDialog(getActivity()).show();
            }else {
                GrChangePwdDialog.getInstance(getActivity()).show();
            }
            dismiss();

        }else if(v == bindPhoneLayout){
            if (UserApi.getInstance().getBindPhone()) {
                ToastUtils.toastShow("已绑定");
            } else {
                BaseApi.getInstance().uploadSDKBehavior(23);
                GrBindingPhoneDialog.getInstance(getActivity()).show();
                dismiss();
            }
        }else if(v == fcmLayout){
            // Same status codes as in updata; only the unverified case opens GrFcmDialog.
            if (UserApi.getInstance().getFcm().equals("1")) {
                ToastUtils.toastShow("已认证");
            }else if(UserApi.getInstance().getFcm().equals("-1")){
                ToastUtils.toastShow("认证中");
            } else {
                BaseApi.getInstance().uploadSDKBehavior(27);
                new GrFcmDialog(getActivity(), 0).show();
                dismiss();
            }
        }else if(v == accountUserAgreement){
            new GrRegisterAgreementDialog(getActivity(), 1,null).show();
        }else if(v == accountPrivacyPolicy){
            new GrRegisterAgreementDialog(getActivity(), 2,null).show();
        }else if(v == accountKf){
            new GrOnlineServiceDialog(getActivity(), 3).show();
            dismiss();
        }
    }

    /**
     * The key includes the account, so each account on the device has its own reminder day.
     */
    private String getSolsavioNotBindLastTime(String account) {
        return SPUtil.getString("solsavio_not_bind_last_time_" + account);
    }

    private void setSolsavioNotBindLastTime(String account, String value) {
        SPUtil.share("solsavio_not_bind_last_time_" + account, value);
    }

    /**
     * Refreshes the identity-check row from outside. It does nothing until initView has found the
     * views, and it uses the same mapping as updata.
     */
    public void setFcmStuta(){
        if (fcmLayout != null && fcmStatus != null) {
            if (UserApi.getInstance().getFcm().equals("1")) {
                fcmStatus.setText("已认证");
            } else if (UserApi.getInstance().getFcm().equals("-1")) {
                fcmStatus.setText("认证中");
            } else {
                fcmStatus.setText("未认证");
                fcmLayout.setClickable(true);
            }
        }
    }



}
