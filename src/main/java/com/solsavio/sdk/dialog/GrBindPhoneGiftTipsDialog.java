/*
 * Shows a tip image near the top of the screen that closes itself after five seconds or when
 * tapped; a tap also opens the bind-phone dialog. One instance is kept in a volatile static field,
 * created with double-checked locking and cleared on detach. The countdown starts in show and is
 * cancelled by every dismiss and by detach, so a manual close stops the pending auto-close.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsavio.sdk.utils.GrRUtil;

public class GrBindPhoneGiftTipsDialog extends GrCustomDialog {

    private static volatile GrBindPhoneGiftTipsDialog instance;
    private ImageView iv_tips;

    public GrBindPhoneGiftTipsDialog(Activity activity) {
        super(activity);
    }

    public static GrBindPhoneGiftTipsDialog getInstance(Activity activity){
        if (instance == null) {
            synchronized (GrFloatMenuDialog.class) {
                if (instance == null) {
                    instance = new GrBindPhoneGiftTipsDialog(activity);
                }
            }
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrRUtil.layout("gr_bind_phone_gift_tips"),
                null);
        return view;
    }

    /**
     * Ticks are ignored; only onFinish matters, closing the dialog 5000 ms after start.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000){

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // Cancelled before super.dismiss so a pending onFinish cannot dismiss again after a manual
        // close.
        if(timer!=null){
            timer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        iv_tips = (ImageView) view.findViewById(GrRUtil.id("gr_iv_bind_phone_gift_tips"));
    }

    @Override
    public void onDetachedFromWindow() {
        if(timer!=null){
            timer.cancel();
        }
        instance = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void updata(View view) {
        // The tap closes this tip first, then opens the bind-phone dialog with type 1.
        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GrBindingPhoneDialog.getInstance(getActivity(),1).show();
            }
        });
    }

    @Override
    public void onStart() {
        //根据横竖屏设置弹窗距顶部的偏移
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//从默认显示器中获取显示参数保存到dm中
        // Landscape puts the dialog 80 px below the top, portrait 400 px, e.g. a 2340x1080 display
        // is landscape, so y = 80.
        if(dm.widthPixels>dm.heightPixels){//手机宽>高
            attributes.y = 80;
        }else{
            attributes.y = 400;
        }
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.TOP);//设置位置
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show, so the five seconds run from when the dialog is displayed.
        timer.start();
    }
}
