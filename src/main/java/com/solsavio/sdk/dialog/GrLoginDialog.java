/*
 * A login dialog: it collects an account and password, checks the user agreement and the input,
 * starts a login through SolsavioControl, and shows a spinner until handleResponse maps the result
 * to a toast and a UI message code. initView wires the click targets once. updata then fills the
 * text, sets the focus listeners and reads the stored agreement and phone-registration flags, so
 * it must run before a login tap. A single static instance is kept for getInstance and cleared on
 * dismiss or detach. A dropdown PopupWindow lists the static login history, and picking a row
 * fills both fields.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.LoginBean;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ScreenUtils;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 账号登录界面
 *
 * @对外公开类
 */
public class GrLoginDialog extends GrSmallDialog implements DialogInterface.OnKeyListener {
    private TextView title; //title的TextView对象
    private ImageView backBtn; //返回按钮
    /**
     * Fields are read on each focus change to decide whether the matching delete icon is shown.
     */
    private EditText accountEdit, pwdEdit; //账号和密码输入框
    private TextView loginBtn; //登录按钮
    private TextView phoneRegisterBtn; //手机注册按钮
    private TextView registerBtn; //注册TextView按钮
    private TextView fastRegisterBtn; //快速注册TextView按钮
    private TextView forgetPwd; //忘记密码TextView对象
    private ImageView deleteAccount, deletePwd; //删除账号图片和删除密码图片
    private ImageView imageRemote; //加载中的图片对象
    /**
     * Values cached by setAccountText/setPasswordText, so text supplied before the view exists is
     * applied later in updata.
     */
    private String accountEditText, pwdEditText;
    /**
     * Set by every constructor call and cleared in dismiss and onDetachedFromWindow, so
     * getInstance builds a new dialog after the old one has gone.
     */
    private static GrLoginDialog instance;
    private View loginProgress;
    /**
     * Static, so the history list is shared by every instance and outlives a dismissed dialog. The
     * adapter reads it directly, so it must be set before the dropdown opens.
     */
    private static List<LoginBean> loginInfoList;
    private ListView listView;

    private LoginHistoryAdapter loginHistoryAdapter; //登陆历史适配器
    private PopupWindow pop; //PopupWindow对象
    /**
     * True while this class believes the history popup is open. closePopWindow acts only when it
     * is set.
     */
    private boolean isShow = false;
    private LinearLayout accountLayout; // 登陆布局
    private ImageView loginMore; //更多登陆对象
    private LinearLayout regLayout;
    private TextView regPhoneTv;

    /**
     * 是否正在登录中
     */
    private boolean isLogining = false;

    /**
     * Registers the new dialog as the shared instance even when it is built directly rather than
     * through getInstance.
     */
    public GrLoginDialog(Activity activity) {
        super(activity);
        instance = this;
    }

    /**
     * Returns the existing dialog while one is live. The activity argument is used only when a new
     * dialog has to be built.
     */
    public static GrLoginDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrLoginDialog(activity);
        }
        return instance;
    }

    private CheckBox cbAgreement;
    private TextView loginAgreement;
    private boolean isAccountHasFocus = false;
    /**
     * Mirrors the stored protocol flag. When it is true, updata forces the agreement box to start
     * unchecked.
     */
    private boolean isAgreeModel = false;

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedParams) {
        View root = inflater.inflate(GrR.layout.gr_login, null);
        return root;
    }

    @Override
    public void initView(View view) {
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        // The title bar's back button is hidden; a back key press is handled in onKey.
        backBtn.setVisibility(View.GONE);

        title = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        accountEdit = ((EditText) view.findViewById(GrR.id.gr_account_login_account));
        pwdEdit = (EditText) view.findViewById(GrR.id.gr_account_login_password);
        // Both inputs are given hardware layers.
        accountEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pwdEdit.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        loginBtn = (TextView) view.findViewById(GrR.id.gr_account_login_log);
        loginBtn.setOnClickListener(this);

        phoneRegisterBtn = (TextView) view.findViewById(GrR.id.gr_account_login_reg_phone);
        phoneRegisterBtn.setOnClickListener(this);

        regPhoneTv = view.findViewById(GrR.id.gr_account_reg_phone);
        regPhoneTv.setOnClickListener(this);

        registerBtn = (TextView) view.findViewById(GrR.id.gr_account_login_reg);
        registerBtn.setOnClickListener(this);

        fastRegisterBtn = (TextView) view.findViewById(GrR.id.gr_account_login_fastreg);
        fastRegisterBtn.setOnClickListener(this);

        loginMore = (ImageView) view.findViewById(GrR.id.gr_account_login_more);
        loginMore.setOnClickListener(this);

        forgetPwd = (TextView) view.findViewById(GrR.id.gr_login_forget_password);
        forgetPwd.setOnClickListener(this);

        accountLayout = (LinearLayout) view.findViewById(GrR.id.gr_account_layout);

        regLayout = view.findViewById(GrR.id.gr_reg_layout);

        imageRemote = (ImageView) view.findViewById(GrR.id.gr_login_remote);
        loginProgress = view.findViewById(GrR.id.gr_login_progress);
        // The progress overlay gets a click listener so that tapping it can stop the spinner.
        // onClick ignores that tap while a login is still pending.
        loginProgress.setOnClickListener(this);
        loginProgress.setVisibility(View.GONE);
        loginProgress.setOnClickListener(this);

        deleteAccount = (ImageView) view.findViewById(GrR.id.gr_login_del_account);
        deleteAccount.setOnClickListener(this);

        deletePwd = (ImageView) view.findViewById(GrR.id.gr_login_del_password);
        deletePwd.setOnClickListener(this);

        loginAgreement = (TextView) view.findViewById(GrR.id.gr_tv_login_agreement);
        loginAgreement.setOnClickListener(this);
        // Outside touches don't cancel the dialog, and the key listener takes over the back key,
        // so the dialog can't be dismissed without a choice.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
        setLoginAgreementText();
    }

    @Override
    public void updata(View view) {
        // Runs on every update so the registration entries follow the latest stored flag.
        checkPhoneRegState();

        title.setText(GrRUtil.string("gr_login_title"));
        titleIv.setImageResource(GrRUtil.drawable("gr_login_title"));
        accountEdit.setText(accountEditText);
        pwdEdit.setText(pwdEditText);
        // Any focus change closes the history popup. The delete icon appears only when the field
        // gains focus with non-empty text, and it hides when focus leaves.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = accountEdit.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (str != null && !str.equals("")) {
                        deleteAccount.setVisibility(View.VISIBLE);
                    }
                    isAccountHasFocus = true;
                } else {
                    deleteAccount.setVisibility(View.GONE);
                    isAccountHasFocus = false;
                }
            }
        });

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = pwdEdit.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (str != null && !str.equals("")) {
                        deletePwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePwd.setVisibility(View.GONE);
                }
            }
        });

        // The checkbox is looked up here, not in initView, so the agreement check in onClick
        // depends on updata having run first.
        cbAgreement = (CheckBox) view.findViewById(GrR.id.gr_cbox_showpwd);
        isAgreeModel = SPUtil.getBoolValue("REGISTER_PROTOCOL_STATE");
        // When the flag is false, the checkbox keeps whatever state the layout or a previous
        // update gave it.
        if (isAgreeModel) {
            cbAgreement.setChecked(false);
        }
    }

    /**
     * 检验手机是否开启注册
     */
    private void checkPhoneRegState() {
        // Boolean from shared preferences. True shows the single phone-registration link and hides
        // the register layout; false does the reverse, so exactly one of the two is visible.
        Boolean phone_reg = SPUtil.getBoolValue("REGISTER_PHONE_STATE");
        regPhoneTv.setVisibility(phone_reg ? View.VISIBLE : View.GONE);
        regLayout.setVisibility(phone_reg ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置用户协议内容
     */
    private void setLoginAgreementText() {
        SpannableStringBuilder agreementSpannable = new SpannableStringBuilder();
        // Fixed text with two tappable ranges. Span ends are exclusive, so 5..9 covers the four
        // characters of the user agreement and 10..14 covers the privacy agreement.
        agreementSpannable.append("阅读并同意用户协议和隐私协议");

        agreementSpannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // The link colour follows the skin type. Types 0, 2 and 3 are matched; any other
                // type falls back to the same colour as type 0.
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

            @Override
            public void onClick(View view) {
                // Opens the agreement dialog in mode 1; the second span opens mode 2.
                new GrRegisterAgreementDialog(getActivity(), 1, null).show();
            }
        }, 5, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        agreementSpannable.setSpan(new ClickableSpan() {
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

            @Override
            public void onClick(View view) {
                new GrRegisterAgreementDialog(getActivity(), 2, null).show();
            }
        }, 10, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        loginAgreement.setText(agreementSpannable);
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        //防重复点击
        if (isLogining) {
            // One guard covers every branch, so no button, including the progress overlay, reacts
            // until handleResponse resets the flag.
            return;
        }
        if (v == loginBtn) {
            hideSoftInput(getActivity(), new ArrayList<>(Arrays.asList(accountEdit, pwdEdit)));
            BaseApi.getInstance().uploadSDKBehavior(9);
            // The keyboard is hidden and the behaviour is reported before the agreement check, so
            // a refused tap is still counted.
            if (!cbAgreement.isChecked()) {
                ToastUtils.toastShow(GrRUtil.string("gr_user_agreement_right"));
                return;
            }
            // Set before validation so that a second tap during the check is ignored. The else
            // branch below clears it again when validation fails.
            isLogining = true;
            String account = accountEdit.getText().toString();
            String password = pwdEdit.getText().toString();
            closePopWindow();

            if (checkLoginInputText(account, password)) {
                loginProgress.setVisibility(View.VISIBLE);
                //加载动画初始化
                Animation anim = AnimationUtils.loadAnimation(getActivity(), GrR.anim.gr_login_anim);
                anim.setInterpolator(new LinearInterpolator());
                imageRemote.startAnimation(anim);
                SolsavioControl.getInstance().startLogin(getActivity(), 11, account, password, new HttpCallBack() {
                    @Override
                    public void onResponse(int callBackType, Object object) {
                        // The response object is cast to Integer and treated as a result code.
                        // Network-level failures are mapped to -999, the same code the
                        // network-error branch handles.
                        handleResponse((Integer) object);
                    }

                    @Override
                    public void onFailure(int callBackType, String errMsg) {
                        handleResponse(-999);
                    }
                });
            } else {
                isLogining = false;
            }
        } else if ((v == phoneRegisterBtn) || v == regPhoneTv) {
            new GrPhoneRegisterDialog(getActivity()).show();
            dismiss();
        } else if (v == registerBtn) {
            new GrRegisterDialog(getActivity()).show();
            dismiss();
        } else if (v == fastRegisterBtn) {
            new GrRegisterDialog(getActivity(), 1).show();
            dismiss();
        } else if (v == loginProgress) {
            imageRemote.clearAnimation();
            loginProgress.setVisibility(View.GONE);
        } else if (v == loginMore) {
            clickLoginMore();
        } else if (v == forgetPwd) {
            BaseApi.getInstance().uploadSDKBehavior(11);
            new GrForgetPwdDialog(getActivity()).show();
            dismiss();
        } else if (v == deleteAccount) {
            // Clearing the account also clears the password, because the saved password belongs to
            // the old account.
            accountEdit.setText("");
            pwdEdit.setText("");
            deleteAccount.setVisibility(View.GONE);
        } else if (v == deletePwd) {
            pwdEdit.setText("");
            deletePwd.setVisibility(View.GONE);
        } else {
            LogUtil.i("onClick default");
        }
    }

    /**
     * 检查输入框内容是否合法
     */
    public boolean checkLoginInputText(String account, String password) {
        // Account is checked first, so only one toast shows. For example, "abc" fails the
        // 4-character account rule; "abcd" with password "12345" fails the 6-character password
        // rule.
        if (account == null || account.length() < 4) {
            ToastUtils.toastShow(GrR.string.gr_grAcount_check);
            return false;
        } else if (password == null || password.length() < 6) {
            ToastUtils.toastShow(GrR.string.gr_password_null);
            return false;
        }
        return true;
    }

    /*处理返回码*/
    public void handleResponse(int what) {
        // Default sent when a branch sets no code, for example -997, -996 or any unknown value.
        int code = -100;
        switch (what) {
            case -998:
                // loginFail stops the spinner and shows the server message, and the outward code
                // becomes -4.
                loginFail();
                code = -4;
                break;
            case -995:
                // The success branch dismisses the dialog and hides the progress view without
                // clearing the animation. It then offers the bind-phone gift dialog only when that
                // rule is enabled and the session's bind flag is not "1".
                dismiss();
                LogUtil.i("GrLoginDialog handleResponse GrCode.LOGIN_SUCCESS");
                code = -995;
                loginProgress.setVisibility(View.GONE);
                //如果绑定手机并提示绑定手机领取福利
                if (SPUtil.getBoolValue("GAME_BIND_PHONE_GIFT_RULE") && !GrBaseInfo.getInstance().getSessionObj().getBindPhone().equals("1")) {
                    GrBindPhoneGiftTipsDialog.getInstance(getActivity()).show();
                }
                break;
            case -999://网络错误
                imageRemote.clearAnimation();
                loginProgress.setVisibility(View.GONE);
                ToastUtils.toastShow(GrR.string.gr_network_error);
                code = -3;
                break;
            case -997:
                imageRemote.clearAnimation();
                loginProgress.setVisibility(View.GONE);
                ToastUtils.toastShow(GrR.string.gr_error_parameters);
                break;
            case -996:
                imageRemote.clearAnimation();
                loginProgress.setVisibility(View.GONE);
                ToastUtils.toastShow(GrR.string.gr_input_form_error);
                break;
            default:
                break;
        }
        // Runs for every code, so the double-tap guard is always released, whatever the outcome.
        isLogining = false;
        LogUtil.i("GrLoginDialog UiMessageUtils.getInstance().send : " + code);
        // Whatever result was mapped above is broadcast to other UI listeners, even when the
        // dialog has already been dismissed.
        UiMessageUtils.getInstance().send(code);
    }

    /**
     * 设置登陆结果失败返回提示
     */
    private void loginFail() {
        // Reads the session object filled by the failed login. If it is null no toast appears;
        // otherwise the server message is preferred and the numeric ret is the fallback.
        LoginReturn result = GrBaseInfo.getInstance().getSessionObj();
        imageRemote.clearAnimation();
        loginProgress.setVisibility(View.GONE);
        if (result != null) {
            if (result.getMsg() != null) {
                ToastUtils.toastShow(result.getMsg());
            } else {
                ToastUtils.toastShow(
                        "错误码 : " + result.getRet());
            }
        }
    }

    /**
     * 处理被点击外部的事件（与当前Dialog无关）
     */
    @Override
    public void onTouchOutside() {
        hideSoftInput(getActivity(), new ArrayList<>(Arrays.asList(accountEdit, pwdEdit)));
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the shared instance also when the window is removed without dismiss, so
        // getInstance won't return a detached dialog.
        instance = null;
        super.onDetachedFromWindow();
    }

    /**
     * 重写按键监听
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-up is consumed, and it exits through the SDK instead of closing the dialog.
        // Key-down returns false and falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            SolsavioControl.getInstance().sdkExit(getActivity(), 1);
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        // Sizes the window from the skin's window size with a 0.9 factor, then enables
        // outside-touch callbacks, which reach onTouchOutside.
        super.onStart(SkinUtils.getWindowSize(), 0.9).setOnOutSideListener();
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(3);
    }

    @Override
    public void dismiss() {
        // Reports the close before clearing the instance. Every navigation branch in onClick goes
        // through here.
        BaseApi.getInstance().uploadSDKBehavior(4);
        instance = null;
        super.dismiss();
    }

    /**
     * 设置登录账号信息
     */
    public void setList(List<LoginBean> loginList) {
        // Stores the list in the static field used by the adapter; it is not copied.
        loginInfoList = loginList;
    }

    /**
     * 设置界面提前显示的账号
     */
    public void setAccountText(String account) {
        // Null is ignored, so an earlier cached value stays. When the view is not built yet, only
        // the cache is set, and updata copies it into the field later.
        if (account == null) {
            return;
        }
        accountEditText = account;
        if (accountEdit != null) {
            accountEdit.setText(account);
        }
    }

    /**
     * 设置界面提前显示的密码
     */
    public void setPasswordText(String pwd) {
        if (pwd == null) {
            return;
        }
        pwdEditText = pwd;
        if (pwdEdit != null) {
            pwdEdit.setText(pwd);
        }
    }

    private void clickLoginMore() {
        // Nothing opens when there is no history, so the button does nothing for an empty or null
        // list.
        if (loginInfoList == null || loginInfoList.size() < 1) {
            return;
        }
        if (pop == null) {
            // The adapter and list view are created only once and reused when closePopWindow later
            // drops the popup.
            if (loginHistoryAdapter == null) {
                loginHistoryAdapter = new LoginHistoryAdapter();
                listView = new ListView(getActivity());
                listView.setDivider(getDrawable(GrR.color.gr_white));
                listView.setDividerHeight(ScreenUtils.dip2px(getActivity(), 1f));
                listView.setAdapter(loginHistoryAdapter);
            }
            int size = loginInfoList.size();
            int popHeight = 0;
            // More than 4 entries caps the list at 100dp and lets it scroll. Otherwise WRAP_CONTENT
            // sizes it to its rows, so 3 rows stay fully visible.
            if (size > 4) {
                popHeight = ScreenUtils.dip2px(getActivity(), 100f);
            } else {
                popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The width is taken from the account row at tap time, so the dropdown lines up with
            // the row's laid-out width.
            pop = new PopupWindow(listView, accountLayout.getWidth(), popHeight);
            pop.setFocusable(true);
            pop.showAsDropDown(accountLayout);
            isShow = true;
        } else {
            // Once built, repeated taps only toggle the same popup. closePopWindow instead drops
            // it, so the next tap builds a new one around the same list view. A tap outside also
            // closes the popup, so its own state decides.
            if (pop.isShowing()) {
                pop.dismiss();
                isShow = false;
            } else {
                pop.showAsDropDown(accountLayout);
                isShow = true;
            }
        }
    }

    private void closePopWindow() {
        // Acts only when isShow is set. Nulling pop forces the next "more" tap to rebuild the
        // popup.
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    private ImageView titleIv;

    /**
     * Adapter over the static history list. Every row shows a stored account, marks the one
     * matching the current input and fills both fields when tapped.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public LoginHistoryAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reads loginInfoList.size() at construction. clickLoginMore builds the adapter only
            // after checking that the list is non-empty.
            LogUtil.i("loginInfoList size:" + loginInfoList.size());
        }

        @Override
        public int getCount() {
            return loginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from loginInfoList by position, so no item object is
            // returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i("getView position:" + position);
            // The name and password are captured per row, so the click listener fills the fields
            // with this row's entry.
            final String name = loginInfoList.get(position).getU();
            final String password = loginInfoList.get(position).getP();
            Holder holder = null;
            // Standard holder reuse: new rows inflate the layout and store a Holder as the tag,
            // and recycled rows read it back.
            if (convertView == null) {
                convertView = inflater.inflate(GrR.layout.gr_login_history_popup, null);
                holder = new Holder();
                holder.view = ((TextView) convertView.findViewById(GrR.id.gr_history_account));
                holder.image = (ImageView) convertView.findViewById(GrR.id.gr_account_is_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                // The row view and both holder views take the position as their id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                // The check mark shows only for the entry whose name equals the current account
                // text, so it updates after notifyDataSetChanged.
                if (name.equals(accountEdit.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the popup but keeps pop non-null, so the next "more" tap reshows
                        // the same popup rather than building a new one.
                        pop.dismiss();
                        accountEdit.setText(name);
                        pwdEdit.setText(password);
                        isShow = false;
                        // Rebinds the rows so the check mark moves to the account just chosen.
                        loginHistoryAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class Holder {
            ImageView image;
            TextView view;

            /**
             * Gives both views of the row the same id, the row position.
             */
            void setId(int id) {
                view.setId(id);
                image.setId(id);
            }

        }

    }

}
