/*
 * Message list kept as a single instance per activity. getInstance returns the cached view while
 * the activity stays the same. addData detaches the view from any previous parent and rebuilds one
 * title row per message. Tapping a row reports the notice through SystemService, dismisses the
 * message dialog and opens the detail dialog with that message's content.
 */
package com.solsavio.sdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsavio.sdk.bean.MsgBean;
import com.solsavio.sdk.dialog.GrMsgDetailDialog;
import com.solsavio.sdk.dialog.GrMsgDialog;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.ScreenUtils;

/**
 * 个人中心消息（公告）列表。单例，GrMsgDialog 每次拿到数据后把它放进自己的容器；点一条记为已读并打开消息详情。
 */
public class GrPersonCenterMsg extends ScrollView {
    /**
     * The static reference keeps the view, and through it its activity, until a different activity
     * replaces it.
     */
    private static GrPersonCenterMsg instance;
    private final Activity activity;
    private final LinearLayout list;

    public static GrPersonCenterMsg getInstance(Activity activity) {
        // 换了 Activity 时重建，不再挂着旧界面
        if (instance == null || instance.activity != activity) {
            instance = new GrPersonCenterMsg(activity);
        }
        return instance;
    }

    private GrPersonCenterMsg(Activity activity) {
        super(activity);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addData(MsgBean msgBean) {
        // 单例可能还在上一个消息弹窗的容器里，先取下来
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        list.removeAllViews();
        // A null or empty list gets one placeholder row with no click handler and returns early.
        if (msgBean == null || msgBean.getData() == null || msgBean.getData().isEmpty()) {
            list.addView(row("暂无消息"));
            return;
        }
        for (final MsgBean.MsgDatas data : msgBean.getData()) {
            TextView item = row(data.getTitle());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemService.getInstance().setMsgRead(activity, 28, data.getNotice_id(), null);
                    // The list dialog is dismissed before the detail dialog is shown, so only the
                    // detail stays on screen.
                    GrMsgDialog.getInstance(activity).dismiss();
                    GrMsgDetailDialog.getInstance(activity, data.getContent()).show();
                }
            });
            list.addView(item);
        }
    }

    private TextView row(String text) {
        TextView tv = new TextView(activity);
        int pad = ScreenUtils.dip2px(activity, 10);
        tv.setPadding(pad, pad, pad, pad);
        // setTextSize with a single argument is in sp.
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        return tv;
    }
}
