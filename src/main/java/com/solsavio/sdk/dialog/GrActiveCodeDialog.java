/*
 * Shows a small modal dialog that asks for an activation code and sends it for verification as
 * request 36. Success shows the server text and closes the dialog; failure shows the message and
 * keeps it open for another try. The dialog keeps itself in a static field cleared when its window
 * detaches, so getInstance returns the same dialog until then. Back and outside touches never
 * close it; it closes on successful verification, on cancel (which also logs out) or on logout
 * messages handled in handleMessage.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.activity.GrOnlineServiceActivity;
import com.solsavio.sdk.common.BaseConnectSDK;
import com.solsavio.sdk.floatView.GrFloatView;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioUser;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

public class GrActiveCodeDialog extends GrSmallDialog implements HttpCallBack{

	/**
	 * Cleared in onDetachedFromWindow so the next getInstance builds a dialog for the current
	 * activity.
	 */
	private static GrActiveCodeDialog instance;
	private TextView title;
	private ImageView titleIv;
	private ImageView closeBtn;
	private EditText activeCodeEt;
	private Button comfirmBtn,cancelBtn;
	private TextView kefuLink;//在线客服
	
	public GrActiveCodeDialog(Activity activity) {
		super(activity);
	}
	
	/**
	 * While an instance exists, the activity argument is ignored.
	 */
	public static GrActiveCodeDialog getInstance(Activity activity){
		if (instance == null) {
			instance = new GrActiveCodeDialog(activity);
		}
		return instance;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrRUtil.layout("gr_active_code"), null);
	}

	@Override
	public void handleMessage(final UiMessageUtils.UiMessage message) {
		int id = message.getId();
		// Reacts only to message ids -982 and -981; GrControlCenter sends -982 when logout fails.
		// The work runs on the UI thread because it touches dialogs and views.
		if (id == -982 || id == -981) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.hideProgressDialog();
					// For -981 it also logs out: through the user plugin when third-party login is
					// supported, otherwise by broadcasting -958 and removing the floating view.
					if (message.getId() == -981) {
						if (BaseConnectSDK.getInstance().isSupportThird()) {
							SolsavioUser.getInstance().logout();
						} else {
							UiMessageUtils.getInstance().send(-958);
							GrFloatView.getInstance().onDestroyFloatView();
						}
					}
					if (instance != null) {
						instance.dismiss();
					}
					// The float menu dialog is closed as well, so no menu stays open behind the
					// closed dialog.
					if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
						GrFloatMenuDialog.getInstance(getActivity()).dismiss();
					}
				}
			});
		}
	}

	@Override
	public void initView(View view) {
		title = (TextView) view.findViewById(GrRUtil.id("gr_dialog_title_bar"));
		titleIv = (ImageView) view.findViewById(GrRUtil.id("gr_dialog_title_bar_iv"));
		closeBtn = (ImageView) view.findViewById(GrRUtil.id("gr_dialog_title_bar_button_right"));
		activeCodeEt = (EditText) view.findViewById(GrRUtil.id("gr_active_code_et"));
		comfirmBtn = (Button) view.findViewById(GrRUtil.id("gr_active_code_comfirm_btn"));
		cancelBtn = (Button) view.findViewById(GrRUtil.id("gr_active_code_cancel_btn"));
		kefuLink = (TextView) view.findViewById(GrRUtil.id("gr_active_code_kefu"));
		
		// The close button is hidden so the user must confirm or cancel.
		closeBtn.setVisibility(View.GONE);
		comfirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		kefuLink.setOnClickListener(this);
		
		setCanceledOnTouchOutside(false);//不可点击屏幕dialog不被关闭
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back-key releases so back cannot dismiss the dialog; every other key
                // event falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 是返回键,且为UP事件
                	
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

	}

	@Override
	public void onClick(View v) {
		if (v == comfirmBtn) {//确认
			// Input is trimmed, so a code of only spaces counts as empty.
			String code = activeCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow("激活码不能为空");
				return;
			}
			// The result arrives in onResponse or onFailure under request code 36; the dialog
			// stays open until success.
			SystemService.getInstance().verifyActiveCode(code, 36, this);
		}
		
		if (v == cancelBtn) {//取消
			dismiss();
			// Cancel both closes the dialog and logs out through SolsavioControl.
			SolsavioControl.getInstance().logout();
		}
		
		if (v == kefuLink) {//客服
			Intent intent = new Intent(getActivity(),GrOnlineServiceActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onTouchOutside() {
		// Outside touches only hide the soft keyboard when it is showing.
		if (Util.checkInputMethodVisible(getActivity(), activeCodeEt)) {
			Util.hideSoftInputForDialogFragment(activeCodeEt, getActivity());
		}
	}
	
	@Override
	public void updata(View view) {
		title.setText(GrRUtil.string("gr_active_code_title"));
		titleIv.setImageResource(GrRUtil.drawable("gr_active_code_title"));
	}
	
	@Override
	public void onStart() {
		// Sizes the dialog from the window size with a factor of 0.9 and enables the outside-touch
		// listener that calls onTouchOutside.
		onStart(SkinUtils.getWindowSize(), 0.9)
		.setOnOutSideListener();
	}

	@Override
	public void onDetachedFromWindow() {
		instance = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		super.show();
		// Reports behavior code 39 every time the dialog is shown.
		BaseApi.getInstance().uploadSDKBehavior(39);
	}

	@Override
	public void onResponse(int requestCode, Object data) {
		switch (requestCode) {
		case 36:
			// On success the reply is the message text to show; the cast assumes a String.
			ToastUtils.toastShow((String)data);
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, String msg) {
		switch (requestCode) {
		case 36:
			ToastUtils.toastShow(msg);
			break;

		default:
			break;
		}
	}
	
}
