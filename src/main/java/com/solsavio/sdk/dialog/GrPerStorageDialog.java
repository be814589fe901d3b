/*
 * Explains why storage access is needed, then either runs the system request for
 * WRITE_EXTERNAL_STORAGE or records a refusal, and passes the outcome to the supplied
 * OnPermissionCallback. initView finds the views by resource name, and updata fills in the text
 * and image. On every path, whether granted, denied or cancelled, the dialog removes the
 * permission from Constants.SOLSAVIO_PERMISSIONS and writes the shared flag is_deny_permission as
 * true. show() also writes that flag, so it is already set before the user chooses. A static
 * instance, cleared on detach, keeps getInstance to one live dialog.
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
import com.solsavio.sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GrPerStorageDialog extends GrSmallDialog implements DialogInterface.OnKeyListener {

    /**
     * Set by getInstance and cleared in onDetachedFromWindow. A repeated getInstance call before
     * then returns the existing dialog, and its original activity and callback stay in use.
     */
    private static GrPerStorageDialog instance;
    private ImageView back;
    private TextView cancelBtn;
    private ImageView closeBtn;
    private Button comfirmBtn;
    private TextView descTv;
    private TextView loginAgreementTv;
    private TextView title;
    private ImageView titleIv;
    /**
     * Called after dismissal on every exit path without a null check, so it must not be null.
     */
    private OnPermissionCallback callback;

    public GrPerStorageDialog(Activity activity, OnPermissionCallback callback) {
        super(activity);
        this.callback = callback;
    }

    public static GrPerStorageDialog getInstance(Activity activity, OnPermissionCallback callback) {
        if (instance == null) {
            instance = new GrPerStorageDialog(activity, callback);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle bundle) {
        return layoutInflater.inflate(GrRUtil.layout("gr_permission_request_dialog"), null);
    }

    @Override
    public void initView(View rootView) {
        title = (TextView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar"));
        titleIv = (ImageView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar_iv"));
        // Here the right title button is closeBtn and the left one is back, the reverse of the
        // phone-state dialog. Both are hidden below, so the swap has no visible effect.
        closeBtn = (ImageView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar_button_right"));
        back = (ImageView) rootView.findViewById(GrRUtil.id("gr_dialog_title_bar_button_left"));
        descTv = (TextView) rootView.findViewById(GrRUtil.id("gr_tv_desc_per_request_dialog"));
        loginAgreementTv = (TextView) rootView.findViewById(GrRUtil.id("gr_tv_login_agreement_per_request_dialog"));
        comfirmBtn = (Button) rootView.findViewById(GrRUtil.id("gr_per_request_dialog_ok"));
        cancelBtn = (TextView) rootView.findViewById(GrRUtil.id("gr_per_request_dialog_cancel"));
        loginAgreementTv.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        comfirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // No outside touch closes the dialog, and onKey swallows the back release, so only the two
        // buttons close it.
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == comfirmBtn) {
            // Uses request code 10027, the same code the phone-state dialog uses. Either result
            // dismisses the dialog before forwarding, so the outer callback can open the next
            // screen.
            GrPermissions.with(getActivity())
            .requestCode(10027)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(new OnPermissionCallback() {
                @Override
                public void onDenied(int requestCode, List<String> illegal, boolean forever) {
                    dismiss();
                    // This permission is removed from Constants.SOLSAVIO_PERMISSIONS on grant as well
                    // as on denial. is_deny_permission is written true on every path.
                    Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    callback.onDenied(requestCode, illegal, forever);
                    // Written after the callback has run, unlike the cancel path, which writes the
                    // flag before dismissing. show() has already stored true, so the order does
                    // not change the stored value.
                    SPUtil.share("is_deny_permission", true);
                }

                @Override
                public void onGranted(int requestCode, List<String> legal, boolean all) {
                    dismiss();
                    callback.onGranted(requestCode, legal, all);
                    Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    SPUtil.share("is_deny_permission", true);
                }
            });
        }
        if (view == cancelBtn) {
            // Reports a denial without showing the system prompt: a one-element list with the
            // permission, forever false and code 10027. This is indistinguishable by code from a
            // real denial.
            List<String> legal = new ArrayList<>();
            legal.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Constants.SOLSAVIO_PERMISSIONS.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SPUtil.share("is_deny_permission", true);
            dismiss();
            callback.onDenied(10027, legal, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the static field lets the next getInstance create a new dialog bound to the
        // current activity and callback.
        instance = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Consumes only the back key's release, which keeps the dialog from being cancelled. The
        // key press is not handled here.
        return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
    }

    @Override
    public void onStart() {
        this.onStart(SkinUtils.getWindowSize(), 0.9d).setOnOutSideListener();
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(39);
        // The flag is stored as soon as the dialog appears, so it is already true even if the
        // process ends before the user picks a button.
        SPUtil.share("is_deny_permission", true);
    }

    @Override
    public void updata(View view) {
        title.setText("存储权限获取说明");
        titleIv.setImageResource(GrRUtil.drawable("gr_permission_request_dialog_title"));
        descTv.setText("为向您提供保存注册时的账号密码到相册的服务，我们将获取您的文件夹目录读写权限（存储空间）。如您拒绝，您将无法使用该功能，但不影响您正常使用我们的产品的其他功能。");
    }
}
