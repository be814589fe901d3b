/*
 * Shows one gift code and lets the user copy it to the clipboard. The constructor stores the
 * gift's code and hd values in static fields. updata then asks the server for the code by hd and
 * swaps the loading layout for the result layout. The dialog cannot be cancelled until the server
 * fails or returns no usable code.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.GiftBean;
import com.solsavio.sdk.bean.GiftCodeBean;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.ToastUtils;

public class GrGetGiftCodeDialog extends GrSmallDialog {

	private RelativeLayout gettingCodeLayout, giftTitleLayout;
	private TextView title, giftNameTv, giftCodeTv;
	private ImageView titleIv, close;
	private Button btnCopy;
	/**
	 * Static, so every instance shares these values; each constructor and each server response
	 * overwrites them.
	 */
	private static String giftCodeStr;
	private static String giftHDStr;

	public GrGetGiftCodeDialog(Activity activity,GiftBean.GiftDatas data) {
		super(activity);
		giftCodeStr=data.getCode();
		giftHDStr=data.getHd();
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(GrR.layout.gr_getgiftcode_pop, null);
		return v;
	}

	@Override
	public void initView(View v) {
		gettingCodeLayout = (RelativeLayout) v.findViewById(GrR.id.gr_relat_getgift_getting);
		giftTitleLayout = (RelativeLayout) v.findViewById(GrR.id.gr_relat_gifttitle);
		giftNameTv = (TextView) v.findViewById(GrR.id.gr_giftname_detail);
		giftCodeTv = (TextView) v.findViewById(GrR.id.gr_giftcode);
		btnCopy = (Button) v.findViewById(GrR.id.gr_getgiftcode_copy);
		title = (TextView) v.findViewById(GrR.id.gr_dialog_title_bar);
		titleIv = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_iv);
		close = (ImageView) v.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		this.setCancelable(false);
	}
	
	@Override
	public void onStart() {
		onStart(SkinUtils.getWindowSize(), 0.9);
	}

	@Override
	public void updata(View v) {
		title.setText("礼包");
		titleIv.setImageResource(GrRUtil.drawable("gr_personal_center_gift_title"));
		close.setVisibility(View.GONE);
		// Only a null code shows the loading layout; an empty string skips this branch and also
		// skips the text update below.
		if (giftCodeStr==null) {
			gettingCodeLayout.setVisibility(View.VISIBLE);
			giftTitleLayout.setVisibility(View.GONE);
			btnCopy.setVisibility(View.GONE);
		}
		// Html.fromHtml renders any markup in the stored code instead of showing it as literal
		// text.
		if (!TextUtils.isEmpty(giftCodeStr)) {
			giftCodeTv.setText(Html.fromHtml(giftCodeStr));
		}
		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				ClipboardManager cmb = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the current shared code, which after a response is the server's value
				// rather than the constructor's.
				cmb.setPrimaryClip(ClipData.newPlainText("kkk", giftCodeStr));
				ToastUtils.toastShow(GrRUtil.string("gr_copy_code_success"));
				dismiss();
			}
		});
		SystemService.getInstance().getGiftCodeData(getActivity(), giftHDStr, new HttpCallBack() {
			@Override
			public void onResponse(int requestCode, Object object) {
				GiftCodeBean data = (GiftCodeBean) object;
				giftCodeStr = data.getCode();
				// A non-empty code reveals the result layout; the code text is shown only when ret
				// is "1", otherwise an error toast appears and the dialog becomes cancellable.
				if (!TextUtils.isEmpty(giftCodeStr)) {
					gettingCodeLayout.setVisibility(View.GONE);
					giftTitleLayout.setVisibility(View.VISIBLE);
					btnCopy.setVisibility(View.VISIBLE);
					if (data.getRet().equals("1")) {
						giftCodeTv.setText(data.getCode());
					} else {
						ToastUtils.toastShow(GrRUtil.string("gr_error_get_gift_fail"));
						setCancelable(true);
					}
				}else{
					gettingCodeLayout.setVisibility(View.GONE);
					ToastUtils.toastShow("领取失败！");
					setCancelable(true);
				}
			}

			@Override
			public void onFailure(int requestCode, String error) {
				// A network failure closes the dialog before the toast is shown.
				dismiss();
				ToastUtils.toastShow(GrRUtil.string("gr_network_error_get_fail"));
				setCancelable(true);
			}
		});
	}

}
