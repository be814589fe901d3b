/*
 * Payment dialog that shows order details and offers WeChat and Alipay. Tapping a method fills
 * defaults into payParams, shows a progress dialog and submits through PayService with request
 * code 24 (WeChat) or 25 (Alipay), passing this dialog as the HttpCallBack. onResponse and
 * onFailure route by that code to weChatResult or aliPayResult. Each handler either opens
 * GrWebReDialog with the returned pay URL and closes this dialog, or shows a toast. isPaying
 * blocks repeat submissions while a request is in flight; it is cleared by dismiss and by a
 * non-success reply.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.bean.RechargeBean;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.PayService;
import com.solsavio.sdk.utils.AppUtils;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;

public class GrPayDialog extends GrSmallDialog implements HttpCallBack {

    private Activity activity;

    private TextView titleText;
    private ImageView titleIv;
    private ImageView closeBtn;
    private ImageView backBtn;
    private TextView gameMoney;
    private TextView gameName;
    private TextView roleName;
    private TextView phoneText;
    private GrUserExtraData extraData;
    /**
     * Set just before a request; reset by dismiss and by a reply whose ret is neither 0 nor 1,
     * which allows another attempt.
     */
    private boolean isPaying = false;
    private GrPayParams payParams;
    private RelativeLayout layoutWeicaht;
    private RelativeLayout layoutAlipay;
    private TextView versionText;
    private TextView wechatDiscountText;
    private TextView alipayDiscountText;

    public GrPayDialog(Activity activity, GrPayParams payParams, GrUserExtraData extraData) {
        super(activity, GrR.style.gr_PayDialog_vivo);
        this.activity = activity;
        this.payParams = payParams;
        this.extraData = extraData;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(GrR.layout.gr_pay_frame_solsavio, null);
    }

    @Override
    public void dismiss() {
        isPaying = false;
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        titleText = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        closeBtn.setOnClickListener(this);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        backBtn.setOnClickListener(this);
        layoutWeicaht = (RelativeLayout) view.findViewById(GrR.id.gr_pay_solsavio_layout_wechat);
        layoutWeicaht.setOnClickListener(this);
        layoutAlipay = (RelativeLayout) view.findViewById(GrR.id.gr_pay_solsavio_layout_alipay);
        layoutAlipay.setOnClickListener(this);
        gameMoney = (TextView) view.findViewById(GrR.id.gr_pay_paymoney_solsavio);
        gameName = (TextView) view.findViewById(GrR.id.gr_pay_gamename_solsavio);
        roleName = (TextView) view.findViewById(GrR.id.gr_pay_rolename_solsavio);
        phoneText = (TextView) view.findViewById(GrR.id.gr_pay_solsavio_kf_phone);
        versionText = (TextView) view.findViewById(GrR.id.gr_pay_sdkversion);
        wechatDiscountText = (TextView) view.findViewById(GrR.id.gr_pay_solsavio_layout_wechat_discount);
        alipayDiscountText = (TextView) view.findViewById(GrR.id.gr_pay_solsavio_layout_alipay_discount);
    }

    @Override
    public void onClick(View view) {
        // Each check is independent, but a click matches at most one of these views.
        if (view == closeBtn) {
            dismiss();
        }
        if (view == layoutWeicaht) {
//            微信支付
            if (isPaying) {
                return;
            }
            if (payParams == null) {
                LogUtil.i("toPay WdToBuyInfo is null");
                return;
            }
            // Fills a default server id "1" and description into the caller's payParams object
            // itself before sending.
            if (TextUtils.isEmpty(payParams.getServerId())) {
                payParams.setServerId("1");
            }
            if (payParams.getProductDesc() == null) {
                payParams.setProductDesc("商品");
            }

            isPaying = true;
            DialogHelper.showProgressDialog(activity, GrR.style.gr_LoginDialog, "加载中...");
            // Request code 24 is how onResponse and onFailure route the reply back to
            // weChatResult.
            PayService.getInstance().weChatUpload(24, extraData, payParams, this);
        }
        if (view == layoutAlipay) {
//            支付宝支付
            if (isPaying) {
                return;
            }
            if (payParams == null) {
                LogUtil.i("toPay WdToBuyInfo is null");
                return;
            }
            if (TextUtils.isEmpty(payParams.getServerId())) {
                payParams.setServerId("1");
            }
            if (payParams.getProductDesc() == null) {
                payParams.setProductDesc("商品");
            }
            isPaying = true;
            DialogHelper.showProgressDialog(activity, GrR.style.gr_LoginDialog, "加载中...");
            // Request code 25 routes the reply to aliPayResult.
            PayService.getInstance().aliPayUpload(25, extraData, payParams, this);
        }
    }

    @Override
    public void onFailure(int what, String error) {
        // A failure is passed on as a null result, which both handlers treat as a rejected
        // submission: toast, then dismiss.
        switch (what) {
            case 24:
                weChatResult(null);
                break;
            case 25:
                aliPayResult(null);
                break;
        }
    }

    @Override
    public void onResponse(int what, Object result) {
        switch (what) {
            case 24:
                weChatResult((RechargeBean) result);
                break;
            case 25:
                aliPayResult((RechargeBean) result);
                break;
        }
    }

    private void aliPayResult(RechargeBean result) {
        DialogHelper.hideProgressDialog();
        // Alipay accepts an empty msg or orderid and rejects only null ones, unlike weChatResult.
        // ret 0 or a missing pay URL ends the order. ret 1 opens the pay page. Any other ret shows
        // the server message and allows a retry.
        if (result == null || result.getMsg() == null || result.getOrderid() == null || TextUtils.isEmpty(result.getPay_url()) || result.getRet() == 0) {
            ToastUtils.toastShow("提交数据失败，请重新下单");
            dismiss();
            LogUtil.i("alipay params null , return");
            return;
        }

        if (result.getRet() == 1) {
            // The order id passed on is the one from payParams, not the one returned by the
            // server.
            new GrWebReDialog(getActivity(), result.getPay_url(), payParams.getOrderID(), null, "alipay").show();
            dismiss();
        } else {
            this.isPaying = false;
            ToastUtils.toastShow("" + result.getMsg());
        }
    }

    private void weChatResult(RechargeBean result) {
        DialogHelper.hideProgressDialog();
        // Same outcome rules as aliPayResult, but msg and orderid must also be non-empty.
        if (result == null || TextUtils.isEmpty(result.getMsg()) || TextUtils.isEmpty(result.getOrderid()) || TextUtils.isEmpty(result.getPay_url()) || result.getRet() == 0) {
            ToastUtils.toastShow("提交数据失败，请重新下单");
            dismiss();
            LogUtil.i("wx params null , return");
            return;
        }

        if (result.getRet() == 1) {
            // Only a "weixin_h5" reply with a referer URL passes that referer on; every other
            // successful reply opens the page without one.
            if (result.getPay_way() != null && result.getPay_way().equals("weixin_h5")) {
                if (result.getReferer_url() != null) {
                    new GrWebReDialog(getActivity(), result.getPay_url(), payParams.getOrderID(), result.getReferer_url(), "wei").show();
                    dismiss();
                } else {
                    new GrWebReDialog(getActivity(), result.getPay_url(), payParams.getOrderID(), null, "wei").show();
                    dismiss();
                }
            } else {
                new GrWebReDialog(getActivity(), result.getPay_url(), payParams.getOrderID(), null, "wei").show();
                dismiss();
            }
        } else {
            ToastUtils.toastShow("" + result.getMsg());
            isPaying = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStart(SkinUtils.getWindowSize(), 0.9);
        // Back-key cancel is disabled, so the close button, which goes through dismiss and resets
        // isPaying, is the way out.
        setCancelable(false);
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void updata(View view) {
        if (payParams != null) {
            gameMoney.setText(payParams.getPaid_amount() + "");
            roleName.setText(payParams.getRoleName() + "");
            // Only an empty discount hides the labels; a null discount is not equal to "" and is
            // shown as the text "null".
            if ("".equals(payParams.getDiscount())) {
                wechatDiscountText.setVisibility(View.GONE);
                alipayDiscountText.setVisibility(View.GONE);
            } else {
                wechatDiscountText.setVisibility(View.VISIBLE);
                alipayDiscountText.setVisibility(View.VISIBLE);
                wechatDiscountText.setText(payParams.getDiscount() + "");
                alipayDiscountText.setText(payParams.getDiscount() + "");
            }
        }
        backBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.VISIBLE);
        // The SDK version is displayed with a "Y" prefix.
        versionText.setText("Y" + BaseApi.getInstance().getVersion());
        phoneText.setText("客服电话：" + SPUtil.getString("solsavio_kfaddress_phonenum"));
        gameName.setText("" + AppUtils.getApplicationName(activity));
        titleText.setText("支付中心");
        titleIv.setImageResource(GrRUtil.drawable("gr_pay_title"));
        setCanceledOnTouchOutside(false);
        // A flag value of 1 hides that method; both methods can be hidden at once.
        if (payParams.getHideAlipay() == 1) {
            layoutAlipay.setVisibility(View.GONE);
        }
        if (payParams.getHideWx() == 1) {
            layoutWeicaht.setVisibility(View.GONE);
        }

    }
}
