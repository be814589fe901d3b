/*
 * Shows a consent screen for the user agreement and privacy agreement before the cocos2d-x
 * AppActivity starts. onCreate applies the theme and layout, wires the two agreement links and the
 * two buttons, and calls start() right away if a stored boolean preference says consent was
 * already given. Each button calls activateGame, which stores the choice in isAgree and sends an
 * activation request with this activity as its HttpCallBack. Only the confirm button also calls
 * start(). When onFinish later reports code 1 and isAgree is false, the whole process exits.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.CheckPermissionUtil;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;

/**
 * 游戏权限Dialog
 */
public class GrPermissionDialog2 extends Activity implements View.OnClickListener, HttpCallBack {
    private CheckPermissionUtil checkPermissionUtil;
    private Activity activity;
    private ImageView backBtn;
    private TextView title;
    private ImageView titleIv;
    private TextView loginAgreement;
    /**
     * Written by activateGame before the request is sent and read in onFinish to choose whether to
     * exit, so it must be set first.
     */
    private boolean isAgree;

    /**
     * true:同意 false:拒绝
     *
     * @param isAgree
     */
    private void activateGame(boolean isAgree) {
        LogUtil.i("activateGame");
        this.isAgree = isAgree;
        // Passing this as the callback routes the result to onResponse, onFailure and onFinish
        // below.
        SystemService.getInstance().activateGame(GrSDK.getInstance().getApplication(), false, 1, GrPermissionDialog2.this);
        BaseApi.getInstance().uploadSDKBehavior(1);
    }

    /**
     * The span offsets are end-exclusive indexes into the fixed text: 8..12 covers the four
     * characters of the user-agreement words and 13..17 the privacy-agreement words, out of 17
     * characters. Any change to the text needs new offsets.
     */
    private void setLoginAgreementText() {
        String agreementText = "您可以阅读完整版用户协议和隐私协议";
        SpannableStringBuilder agreementSSB = new SpannableStringBuilder();
        agreementSSB.append(agreementText);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Type 1 is passed for the user-agreement range and 2 for the privacy range.
                new GrRegisterAgreementDialog(activity, 1, null).show();
            }

            //重写此方法用于去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                // Skin 0 and any unlisted skin get #C81E28, skin 2 gets #ff0036 and skin 3 gets
                // #5480ca. The privacy span repeats the same table.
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
        agreementSSB.setSpan(userAgreementSpan, 8, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new GrRegisterAgreementDialog(activity, 2, null).show();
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
        agreementSSB.setSpan(privacySpan, 13, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        loginAgreement.setText(agreementSSB);
        //配置可点击的TextView
        loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs grOnResume, loads AppActivity by class name, launches it and finishes this screen. If
     * the class is not on the classpath, only the stack trace is printed and the consent screen
     * stays open.
     */
    private void start() {
        try {
            BaseApi.getInstance().grOnResume();
            Class<?> clz = Class.forName("org.cocos2dx.cpp.AppActivity");
            Intent intent = new Intent(activity, clz);
            GrPermissionDialog2.this.startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xyy", "GrPermissionDialog2");
        // The theme is set before setContentView so the layout inflates with it.
        this.setTheme(GrRUtil.style("gr_LoginDialog_red"));

        setContentView(GrRUtil.layout("gr_permission_dialog"));
        this.activity = this;
        checkPermissionUtil = new CheckPermissionUtil(this);
        initView();
        // Tapping outside the window must not close the consent screen without a choice.
        this.setFinishOnTouchOutside(false);

        //如果已经同意过一次，就直接跳过此activity
        boolean isAgreePrivacy = SPUtil.getBoolValue("is_agreed_privacy");

        // start() only queues the launch and finish, so onCreate still runs on to grOnCreate
        // below.
        if (isAgreePrivacy) {
            start();
        }

        BaseApi.getInstance().grOnCreate(savedInstanceState);
    }

    protected void initView() {
        loginAgreement = (TextView) findViewById(GrRUtil.id("gr_tv_login_agreement"));
        loginAgreement.setOnClickListener(this);

        backBtn = (ImageView) findViewById(GrRUtil.id("gr_dialog_title_bar_button_left"));
        // The back arrow is hidden, so the only choices are the two buttons or the system back
        // key.
        backBtn.setVisibility(View.GONE);
        title = (TextView) findViewById(GrRUtil.id("gr_dialog_title_bar"));
        title.setText("用户协议和隐私协议");

        titleIv = (ImageView) findViewById(GrRUtil.id("gr_dialog_title_bar_iv"));
        titleIv.setImageResource(GrRUtil.drawable("gr_permission_title"));

        setLoginAgreementText();

        TextView permission_cancel = (TextView) findViewById(GrRUtil.id("gr_permission_cancel"));
        Button permission_confirm = (Button) findViewById(GrRUtil.id("gr_permission_ok"));
        permission_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal does not close the screen here. The exit happens later in onFinish once
                // the request finishes with code 1.
                activateGame(false);
            }
        });
        permission_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() runs at once, without waiting for the activation response.
                activateGame(true);
                start();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApi.getInstance().grOnPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without recording a choice and without launching AppActivity.
        super.onBackPressed();
        finish();
    }

    /**
     * Registered on the agreement TextView but empty. Taps on the links are handled by the spans.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResponse(int code, Object obj) {

    }

    @Override
    public void onFailure(int code, String msg) {


    }

    @Override
    public void onFinish(int code) {
        //如果拒绝则关闭游戏
        if (code == 1) {
            // The process is ended only for a refusal, and only when the finish code is 1.
            if (!isAgree) {
                System.exit(0);
            }
        }
    }


}
