/*
 * A scrolling vertical list of gift packs that the gift dialog fills by calling addDataToFragment
 * with the fetched GiftBean and its WeakHandler. Each call rebuilds every row. A row's claim
 * button opens either the phone-binding dialog or the gift-code dialog and then sends message
 * 100071 to the handler. Once the rows are built, message 10016 is sent with the bean as obj. This
 * happens for empty or null data too.
 */
package com.solsavio.sdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsavio.sdk.UserApi;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.bean.GiftBean;
import com.solsavio.sdk.dialog.GrBindingPhoneDialog;
import com.solsavio.sdk.dialog.GrGetGiftCodeDialog;
import com.solsavio.sdk.utils.ScreenUtils;

/**
 * 个人中心礼包列表，GrGiftDialog 拿到数据后放进自己的容器。
 * 领取：打开礼包码弹窗（绑定手机礼包在未绑定时先去绑定手机），并通知礼包弹窗关闭（100071）。
 */
public class GrPersonCenterGift extends ScrollView {
    private final LinearLayout list;

    public GrPersonCenterGift(Activity activity) {
        super(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addDataToFragment(GiftBean giftBean, final WeakHandler handler, final Activity activity) {
        // Cleared first so that a repeated call replaces the rows rather than appending to them.
        list.removeAllViews();
        int pad = ScreenUtils.dip2px(activity, 10);
        // A null bean, a null list and an empty list all produce the same single placeholder row.
        if (giftBean == null || giftBean.getData() == null || giftBean.getData().isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setPadding(pad, pad, pad, pad);
            empty.setTextColor(Color.parseColor("#333333"));
            empty.setText("暂无礼包");
            list.addView(empty);
        } else {
            for (final GiftBean.GiftDatas data : giftBean.getData()) {
                LinearLayout row = new LinearLayout(activity);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);

                TextView info = new TextView(activity);
                info.setTextColor(Color.parseColor("#333333"));
                info.setText(data.getName() + "\n" + data.getContent());
                // Width 0 with weight 1 makes the text take all the width left over after the
                // button.
                row.addView(info, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

                Button get = new Button(activity);
                get.setText("领取");
                get.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When is_bp is 1 and the user has not bound a phone, the binding dialog
                        // opens instead of the code dialog, so no code is requested on that tap.
                        if (data.getIs_bp() == 1 && !UserApi.getInstance().getBindPhone()) {
                            GrBindingPhoneDialog.getInstance(activity, 1).show();
                        } else {
                            new GrGetGiftCodeDialog(activity, data).show();
                        }
                        // Sent in both branches, right after the new dialog is shown.
                        Message close = Message.obtain();
                        close.what = 100071;
                        handler.sendMessage(close);
                    }
                });
                row.addView(get);
                list.addView(row);
            }
        }
        // 数据已显示：礼包弹窗收起加载条并记下数据
        Message loaded = Message.obtain();
        // obj may be null here, since the empty branch also reaches this point.
        loaded.what = 10016;
        loaded.obj = giftBean;
        handler.sendMessage(loaded);
    }
}
