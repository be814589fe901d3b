/*
 * Explains to the user why the phone-state permission is needed, then either runs the system
 * request for READ_PHONE_STATE or records a refusal, and passes the outcome to the supplied
 * OnPermissionCallback. Text and image are set in updata from the views that initView finds by
 * resource name. Either button dismisses the dialog before notifying the callback, and a denial
 * also removes the permission from Constants.SOLSAVIO_PERMISSIONS. The static instance ties
 * getInstance to onDetachedFromWindow, so at most one dialog from getInstance exists at a time.
 */
package com.solsavio.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.common.Constants;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.utils.GrRUtil;

import java.util.ArrayList;
import java.util.List;

public class GrPerPhoneStateDialog extends GrSmallDialog implements DialogInterface.OnKeyListener {

    /**
     * Set by getInstance and cleared when the window detaches. A second getInstance call before
     * that returns the existing dialog and keeps its first activity and callback, ignoring the new
     * arguments.
     */
    private static GrPerPhoneStateDialog instance;
    private ImageView back;
    private TextView cancelBtn;
    private ImageView closeBtn;
    private Button comfirmBtn;
    private TextView descTv;
    private TextView loginAgreementTv;
    private TextView title;
    private ImageView titleIv;
    /**
     * Receives the result once the dialog is dismissed. Both buttons call it without a null check,
     * so callers must pass a non-null callback.
     */
    private OnPermissionCallback callback;

    public GrPerPhoneStateDialog(Activity activity, OnPermissionCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static GrPerPhoneStateDialog getInstance(Activity activity, OnPermissionCallback callback) {
        if (instance == null) {
            instance = new GrPerPhoneStateDialog(activity, callback);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle bundle) {
        return layoutInflater.inflate(GrRUtil.layout("gr_permission_request_dialog"), null);
    }

    @Override
    public void initView(View rootView) {
        // Each view is found through an id looked up by name, so the layout must define all eight
        // ids. updata writes title, titleIv and descTv and relies on this method having run first.
        title = (TextView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar"));
        titleIv = (ImageView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar_iv"));
        closeBtn = (ImageView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar_button_left"));
        back = (ImageView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar_button_right"));
        descTv = (TextView) rootView.findViewById(GrRUtil.id("gr_tv_desc_per_request_dialog"));
        loginAgreementTv = (TextView) rootView.findViewById(GrRUtil.id("gr_tv_login_agreement_per_request_dialog"));
        comfirmBtn = (Button) rootView.findViewById(GrRUtil.id("gr_per_request_dialog_ok"));
        cancelBtn = (TextView) rootView.findViewById(GrRUtil.id("gr_per_request_dialog_cancel"));
        loginAgreementTv.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        comfirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Outside touches are off and onKey swallows the back release, so the two buttons are the
        // only way to close the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == comfirmBtn) {
            // The system request uses code 10027. In both results the dialog is dismissed before
            // the outer callback runs, so the callback can safely show the next screen.
            GrPermissions.with(getActivity())
            .requestCode(10027)
            .permission(Manifest.permission.READ_PHONE_STATE)
            .request(new OnPermissionCallback() {
                @Override
                public void onDenied(int requestCode, List<String> illegal, boolean forever) {
                    dismiss();
                    // Denial drops the permission from Constants.SOLSAVIO_PERMISSIONS; a grant leaves
                    // it there.
                    Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.READ_PHONE_STATE);
                    callback.onDenied(requestCode, illegal, forever);
                }

                @Override
                public void onGranted(int requestCode, List<String> legal, boolean all) {
                    dismiss();
                    callback.onGranted(requestCode, legal, all);
                }
            });
        }
        if (view == cancelBtn) {
            // Cancel skips the system prompt and reports a denial itself: a one-element list
            // holding the permission, forever false, and code 10027. Because the real request uses
            // the same code, callers cannot tell the two apart by code.
            List<String> legal = new ArrayList<>();
            legal.add(Manifest.permission.READ_PHONE_STATE);
            Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.READ_PHONE_STATE);
            dismiss();
            callback.onDenied(10027, legal, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static field before the superclass call lets the next getInstance build a
        // fresh dialog for the current activity and callback.
        instance = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returns true only for the back key's release, which marks it handled so the dialog is
        // not cancelled. The key press returns false and passes on unchanged.
        return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
    }

    @Override
    public void onStart() {
        // Sizes the window through the base class from SkinUtils.getWindowSize() with a 0.9
        // factor.
        this.onStart(SkinUtils.getWindowSize(), 0.9d).setOnOutSideListener();
    }

    @Override
    public void show() {
        super.show();
        // Reports behavior code 39 each time the dialog is shown, after super.show() has put it on
        // screen.
        BaseApi.getInstance().uploadSDKBehavior(39);
    }

    @Override
    public void updata(View view) {
        title.setText("唯一设备号收集说明");
        titleIv.setImageResource(GrRUtil.drawable("gr_permission_request_dialog_title"));
        descTv.setText("为确保您能够找回丢失的账号和密码，我们将收集您的唯一设备号。如您拒绝，则您将无法使用该功能，但不影响您正常使用我们的产品的其他功能。");
    }
}
