/*
 * Shows a two-button message that the caller can only get back through a WeakHandler. Buttons
 * report nothing directly: confirm closes the dialog and posts a message whose what code depends
 * on tipType. The same tipType decides whether cancel, back or an outside touch may close the
 * dialog, and type 2 can be left only by confirming.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.ToastUtils;

/**
 * 确认框
 */
public class GrTipDialog extends GrSmallDialog {
    /**
     * The values 0, 1 and 2 have behavior here; any other value makes cancel do nothing and makes
     * confirm only dismiss. Listeners read it at click time, so setTipType after display changes
     * their behavior but not the button labels.
     */
    private int tipType;
    private String msg;
    private WeakHandler handler;


    public GrTipDialog(Activity activity,String msg,WeakHandler handler,int tipType) {
        super(activity,GrR.style.gr_LoginDialog_red);
        this.msg=msg;
        this.handler=handler;
        this.tipType=tipType;
    }
    @Override
    public View bindLayout(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        return layoutInflater.inflate(GrR.layout.gr_tip_dialogfragment, null);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void updata(View view) {
        // Non-cancelable, so closing by back or an outside touch goes only through dialogHide and
        // its tipType rule.
        setCancelable(false);
        TextView msgTv=(TextView)view.findViewById(GrR.id.gr_tip_dialogfragment_msg);
        msgTv.setText(msg);

        Button tipCancel=(Button)view.findViewById(GrR.id.gr_tip_dialogfragment_cancel_btn);
        Button tipConfirm=(Button)view.findViewById(GrR.id.gr_tip_dialogfragment_confirm_btn);

        //设置默认按钮名
        if(tipType==1||tipType==2) {
            tipConfirm.setText(GrRUtil.string("gr_certification_now"));
            tipCancel.setText(GrRUtil.string("gr_certification_cancel"));
        }
        tipCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tipType==0||tipType==1){
                    dismiss();
                }else if(tipType==2){
                    ToastUtils.toastShow(GrRUtil.string("gr_please_certification_now"));
                }
            }
        });
        tipConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the message is posted, so the handler's receiver
                // runs after the dialog is gone.
                dismiss();
                if(tipType==0) {
                    Message message = new Message();
                    message.what = 10019;
                    handler.sendMessage(message);
                } else if(tipType==1){
                    Message message = new Message();
                    message.what = 10020;
                    handler.sendMessage(message);
                } else if(tipType==2){
                    Message message = new Message();
                    message.what = 100201;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public GrTipDialog setTipType(int tipType) {
        this.tipType = tipType;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through dialogHide, and returning false leaves the key unconsumed.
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

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Landscape uses the skin width ratio and 55% of the height; portrait uses 85% by 30%, so
        // a 1080x2340 screen gives a 918x702 window.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels)
            getWindow().setLayout((int) (displayMetrics.widthPixels * SkinUtils.getWindowSize()), (int) (displayMetrics.heightPixels * 0.55));
        else {
            getWindow().setLayout((int) (displayMetrics.widthPixels * 0.85), (int) (displayMetrics.heightPixels * 0.3));
        }
        setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
      dialogHide();
    }

    private void dialogHide(){
        // Type 2 cannot be dismissed this way; it only repeats the toast asking the user to
        // certify now.
        if(tipType==2){
            ToastUtils.toastShow(GrRUtil.string("gr_please_certification_now"));
        }else{
            dismiss();
        }
    }
}
