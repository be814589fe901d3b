/*
 * Shows a limit notice whose confirm button either ends the process or simply closes, depending on
 * tipType. Type 0 is blocking: confirm calls System.exit(0), and the back key and outside touches
 * never dismiss it. Any other type closes on confirm or back.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;

/**
 * 确认框
 */
public class GrTipsContentDialog extends GrSmallDialog {
    private int tipType;
    private String msg;
    private Button confirm;
    private TextView title;
    private ImageView back;
    /**
     * Holds the most recent dialog built by getInstance; nothing shown here reads it.
     */
    private static GrTipsContentDialog instance;


    public GrTipsContentDialog(Activity activity,String msg,int tipType) {
        super(activity,GrR.style.gr_LoginDialog_red);
        this.msg=msg;
        this.tipType=tipType;
    }

    /**
     * Builds a new dialog on every call, replacing the stored one, so it does not reuse an
     * existing instance.
     */
    public static GrTipsContentDialog getInstance(Activity act,String msg,int type) {
       return instance = new GrTipsContentDialog(act,msg,type);
    }

    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(GrR.layout.gr_fcm_limt_tips, null);
        LogUtil.i("onCreateView");
        return view;
    }

    @Override
    public void initView(View view) {
        title= (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        confirm = (Button) view.findViewById(GrR.id.gr_fcm_limt_confirm_btn);
        back =(ImageView)view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
    }

    @Override
    public void updata(View view) {
        // The title bar's back arrow is hidden, so confirm and the back key are the only ways out.
        back.setVisibility(View.GONE);
        title.setText(getActivity().getString(GrRUtil.string("gr_fcm_tips_limt_title")));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 ends the process instead of closing; any other value just dismisses.
                if (tipType==0){
                    System.exit(0);
                }else{
                    dismiss();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
           dialogHide();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dialogHide();
    }

    /**
     * Type 0 ignores back requests, and every other type closes.
     */
    private void dialogHide(){
            if(tipType != 0){
               dismiss();
            }
    }

    @Override
    public void onStart() {
         // Uses the base sizing helper with the skin width ratio and 0.9, then turns off
         // outside-touch cancel so touches outside never close it.
         onStart(SkinUtils.getWindowSize(), 0.9).setCanceledOnTouchOutside(false);
    }

}
