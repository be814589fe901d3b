/*
 * Floating-menu dialog, normally used through one lazily created shared instance. It offers home,
 * message, gift and customer-service entries plus optional red-packet and mini-game icons. Each of
 * the four main entries reports a behavior code, opens its target dialog and dismisses this menu.
 * updata reads the red-packet URL from the login session, the red-packet switch from SPUtil and
 * the mini-game link from GrSDK's customer info, and shows each icon only when its data allows.
 * startRedPacketModel sets and persists the switch; dismiss resets only the in-memory copy, which
 * the next updata reloads from SPUtil.
 */
package com.solsavio.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.GrDialogConfig;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CustomerBean;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.bean.MiniGameBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;

public class GrFloatMenuDialog extends GrSmallDialog {

    private TextView title;
    private ImageView titleIv, closeBtn;
    private LinearLayout homepage, msg, gift, kf;
    private ImageView redPacket, miniGame;

    /**
     * Created by the first getInstance call and bound to that call's activity. Later calls return
     * the same object whatever activity they pass.
     */
    private static volatile GrFloatMenuDialog instance;

    public static GrFloatMenuDialog getInstance(Activity context) {
        if (instance == null) {
            synchronized (GrFloatMenuDialog.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating an instance.
                if (instance == null) {
                    instance = new GrFloatMenuDialog(context);
                }
            }
        }
        return instance;
    }

    public GrFloatMenuDialog(Activity context) {
        super(context);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View currentView = inflater.inflate(GrR.layout.gr_float_menu, null);
        LogUtil.i("onCreateView");
        return currentView;
    }

    @Override
    public void dismiss() {
        // Resets only the field; the value persisted in SPUtil is left as it is, so updata
        // restores it.
        isRedPacket = false;
        super.dismiss();
    }

    @Override
    public void initView(View currentView) {
        title = (TextView) currentView.findViewById(GrR.id.gr_dialog_title_bar);
        titleIv = (ImageView) currentView.findViewById(GrR.id.gr_dialog_title_bar_iv);
        closeBtn = (ImageView) currentView.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        homepage = (LinearLayout) currentView.findViewById(GrR.id.gr_float_menu_homepage);
        msg = (LinearLayout) currentView.findViewById(GrR.id.gr_float_menu_msg);
        gift = (LinearLayout) currentView.findViewById(GrR.id.gr_float_menu_gift);
        kf = (LinearLayout) currentView.findViewById(GrR.id.gr_float_menu_kf);
        redPacket = currentView.findViewById(GrR.id.solsavio_float_menu_red_packet);
        miniGame = currentView.findViewById(GrR.id.solsavio_float_menu_mini_game);

        homepage.setOnClickListener(this);
        msg.setOnClickListener(this);
        gift.setOnClickListener(this);
        kf.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            dismiss();
        }
        if (v == homepage) {
            BaseApi.getInstance().uploadSDKBehavior(17);
            // Sets the home-back flag before opening the home dialog; GrFcmDialog's back button
            // reads this flag later.
            GrDialogConfig.getInstance().setHomeBack(true);
            GrHomeDialog.getInstance(getActivity(), true).show();
            dismiss();
        } else if (v == msg) {
            BaseApi.getInstance().uploadSDKBehavior(35);
            GrMsgDialog.getInstance(getActivity()).show();
            dismiss();
        } else if (v == gift) {
            BaseApi.getInstance().uploadSDKBehavior(31);
            GrGiftDialog.getInstance(getActivity()).show();
            dismiss();
        } else if (v == kf) {
            BaseApi.getInstance().uploadSDKBehavior(38);
            new GrOnlineServiceDialog(getActivity(), 1).show();
            dismiss();
        } else if (v == redPacket) {
            GrRedPacketDialog.getInstance(getActivity(), red_packet_url).show();
        } else if (v == miniGame) {
            new GrMiniGameDialog(getActivity()).show();
        }

    }

    @Override
    public void onStart() {
        onStart(SkinUtils.getWindowSize(), 0.9);
    }

    @Override
    public void updata(View currentView) {
        title.setText(GrRUtil.string("gr_personal_center_title"));
        titleIv.setImageResource(GrRUtil.drawable("gr_personal_center_title"));

        LoginReturn sessionObj = GrBaseInfo.getInstance().getSessionObj();
        String game_link = "";
        // With no session, red_packet_url keeps its previous value, which starts as an empty
        // string.
        if (sessionObj != null) {
            red_packet_url = sessionObj.getRed_packet_url() == null ? "" : sessionObj.getRed_packet_url();
        }
        isRedPacket = SPUtil.getBoolValue("gr_is_red_packet");
        CustomerBean customerBean = GrSDK.getInstance().getCustomerBean();
        if (customerBean != null) {
            MiniGameBean miniGameBean = customerBean.getXyx_info();
            if (miniGameBean != null) {
                game_link = miniGameBean.getGame_link();
            }
        }
        // Both conditions are required. For example, a non-empty URL with the switch off still
        // hides the icon.
        if (!TextUtils.isEmpty(red_packet_url) && isRedPacket) {
            redPacket.setVisibility(View.VISIBLE);
            redPacket.setImageResource(GrR.drawable.solsavio_toolbar_redpacket);
            redPacket.setOnClickListener(this);
        } else {
            redPacket.setVisibility(View.GONE);
        }

        // There is no else branch here, so with an empty link the icon keeps whatever visibility
        // the layout or an earlier updata gave it.
        if (!TextUtils.isEmpty(game_link)) {
            miniGame.setVisibility(View.VISIBLE);
            miniGame.setImageResource(GrR.drawable.solsavio_toolbar_mini_game);
            miniGame.setOnClickListener(this);
        }
    }

    /**
     * URL handed to GrRedPacketDialog; a null URL from the session is stored as an empty string.
     */
    private String red_packet_url = "";
    private boolean isRedPacket;


    /**
     * Updates the in-memory switch and persists it under "gr_is_red_packet", where updata reads it
     * back.
     */
    public void startRedPacketModel(boolean isRedPacket) {
        this.isRedPacket = isRedPacket;
        SPUtil.share("gr_is_red_packet", isRedPacket);
    }

}
