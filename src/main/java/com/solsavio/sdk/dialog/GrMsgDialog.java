/*
 * Small dialog that lists the user's messages: it shows a progress bar, asks SystemService for
 * message data with request code 27, and on success fills its container with a GrPersonCenterMsg
 * view built from the returned MsgBean. getInstance reuses one static dialog until dismiss or
 * window detach clears it, after which the next call builds a fresh one. The close button
 * dismisses it and opens the floating menu dialog, while GrMsgDetailDialog's back button leads
 * back here.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.MsgBean;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.widget.GrPersonCenterMsg;

public class GrMsgDialog extends GrSmallDialog {

    private static GrMsgDialog instance;

    private ImageView closeBtn;
    private TextView title;
    private ImageView titleIv;
    private MsgBean msgData;

    private LinearLayout pragressBar;
    private RelativeLayout msgFragment;

    public GrMsgDialog(Activity context) {
        super(context);

    }

    public static GrMsgDialog getInstance(Activity context) {
        // Returns the stored dialog while it exists, even when a different Activity is passed in.
        if (instance == null) {
            instance = new GrMsgDialog(context);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(GrR.layout.gr_msg, null);
        LogUtil.i("onCreateView");
        return view;
    }

    @Override
    public void dismiss() {
        instance = null;
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        title = (TextView) view.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_iv);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        pragressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
        msgFragment = (RelativeLayout) view.findViewById(GrR.id.gr_personcenter_fragment);

        // Stays visible until the message request answers, with success or failure.
        pragressBar.setVisibility(View.VISIBLE);

        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn) {
            // dismiss clears instance, so reopening later through getInstance builds a new dialog
            // and makes a new request.
            if (instance != null) {
                instance.dismiss();
            }
            GrFloatMenuDialog.getInstance(getActivity()).show();

        }

    }

    @Override
    public void onDetachedFromWindow() {
        instance = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onStart() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setWindowSize(SkinUtils.getWindowSize(), 0.81);
        } else {
            setWindowSize(0.9, 0.42);
        }
    }

    @Override
    public void updata(View view) {

        title.setText(GrRUtil.string("gr_personal_center_msg"));

        titleIv.setImageResource(GrRUtil.drawable("gr_personal_center_msg_title"));

        // The request is made each time updata runs; both callbacks hide the progress bar.
        SystemService.getInstance().getMsgData(this.getContext(), 27, new HttpCallBack() {

            @Override
            public void onResponse(int requestCode, Object response) {
                pragressBar.setVisibility(View.GONE);
                // The response must be a MsgBean, or this cast throws ClassCastException.
                msgData = (MsgBean) response;
                // Clears old content before adding, so a repeated response does not stack message
                // views in the container.
                msgFragment.removeAllViews();
                GrPersonCenterMsg.getInstance(getActivity()).addData(msgData);
                msgFragment.addView(GrPersonCenterMsg.getInstance(getActivity()));


            }

            @Override
            public void onFailure(int requestCode, String error) {
                pragressBar.setVisibility(View.GONE);
                // On failure the container keeps whatever it held, and only a network error toast
                // is shown.
                ToastUtils.toastShow(GrR.string.gr_network_error);
            }

        });

    }

}
