/*
 * A one-time dialog that shows a gift text and copies a gift code to the clipboard. getInstance
 * keeps a single static dialog until the window detaches. updata turns the bold tags in the
 * content into line breaks. The copy button reads the gift code from the customer data held by
 * GrSDK, puts it on the clipboard, shows a toast and closes the dialog. The back key exits the SDK
 * instead of closing the dialog.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CustomerBean;
import com.solsavio.sdk.bean.MiniGameBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.ToastUtils;

public class GrGiftTipsDialog extends GrSmallDialog {

    private static final String TAG = "GrGiftTipsDialog";

    private ImageView backBtn;
    private ImageView closeBtn;
    private Button copyBtn;
    private TextView contentTv;
    private TextView title;

    private String content;
    private static GrGiftTipsDialog instance;


    /**
     * The content is used only when a new dialog is built; while one exists, it is returned
     * unchanged and the argument is ignored.
     */
    public static GrGiftTipsDialog getInstance(Activity activity,String content) {
        if (instance == null) {
            instance = new GrGiftTipsDialog(activity,content);
        }
        return instance;
    }

    public GrGiftTipsDialog(Activity activity,String content) {
        super(activity);
        this.content = content;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(GrR.layout.solsavio_gift_tips, null);
        LogUtil.i(TAG, "onCreate");
        return rootView;
    }

    @Override
    public void initView(View view) {
        title = view.findViewById(GrR.id.gr_dialog_title_bar);
        closeBtn = view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        backBtn = view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        contentTv = view.findViewById(GrR.id.solsavio_gift_tips_content);
        copyBtn = view.findViewById(GrR.id.solsavio_gift_tips_copy);

        setCanceledOnTouchOutside(false);
        // Only the back key's ACTION_UP is consumed, so Dialog's default back handling never
        // cancels this dialog; sdkExit runs in its place.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    SolsavioControl.getInstance().sdkExit(getActivity());
                    return true;
                }

                return false;
            }
        });

        title.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        copyBtn.setOnClickListener(this);
    }

    @Override
    public void updata(View view) {
        // Opening tags are dropped and closing tags become line breaks, so "A<b>B</b>C" becomes
        // "AB<br/>C" and renders as "AB", then "C" on the next line.
        content = content.replace("<b>","");
        contentTv.setText(Html.fromHtml(content.replace("</b>","<br/>")));
    }

    @Override
    public void show() {
        super.show();
        BaseApi.getInstance().uploadSDKBehavior(39);
    }

    @Override
    public void onStart() {
        super.onStart(0.65,0.7);
    }

    @Override
    public void onClick(View v) {
        if (v == copyBtn){

            // The code stays empty when there is no customer bean or no xyx info, and an empty
            // string is then copied.
            CustomerBean customerBean = GrSDK.getInstance().getCustomerBean();
            String code = "";
            MiniGameBean xyxInfo;
            if (customerBean!=null&&(xyxInfo = customerBean.getXyx_info())!=null){
                code = xyxInfo.getGift_code();
            }
            ClipboardManager myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("kkkk", code);
            myClipboard.setPrimaryClip(myClip);
            ToastUtils.toastShow(GrRUtil.string("gr_copy_code_success"));
            if (instance != null) {
                instance.dismiss();
            }

        }

    }


    @Override
    public void onDetachedFromWindow() {
        instance = null;
        // Clearing the static reference here lets the next getInstance build a fresh dialog with
        // new content.
        super.onDetachedFromWindow();
    }

}
