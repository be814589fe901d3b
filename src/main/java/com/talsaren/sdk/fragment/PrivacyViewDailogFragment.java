/*
 * Builds the first-launch privacy dialog in code: a title, a text with two tappable agreement
 * links, the items from the showList argument, and refuse and agree buttons. Back presses and
 * outside taps cannot close it, so a button click is the only way out. The caller must call
 * setCallback before the dialog is shown, because both buttons call the stored listener.
 */
package com.talsaren.sdk.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.listener.FcmListener;
import com.talsaren.sdk.utils.Utils;

import app.web.AgreementSpan;

/**
 * 首次启动的隐私弹窗：显示 showList（以 "@@@@" 分隔）和可点击的《用户协议》《隐私政策》。
 * 同意：记下 isFrist=false，关闭弹窗，callback(1)；不同意：callback(0)，弹窗保留。
 */
public final class PrivacyViewDailogFragment extends DialogFragment {

    /**
     * Set through setCallback; both buttons call it without a null check, so it must be set before
     * the user can tap.
     */
    private FcmListener callback;

    public void setCallback(FcmListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        // Without this, Back or an outside tap would close the dialog without any callback, and
        // the choice would be neither recorded nor reported.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // The 15 dp padding is converted to pixels by Utils.dip2px and used on all four sides.
        int padding = Utils.dip2px(15);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        box.addView(title);

        SpannableStringBuilder text = new SpannableStringBuilder("欢迎进入游戏！请您在使用前仔细阅读");
        appendAgreement(text, "《用户协议》");
        text.append("和");
        appendAgreement(text, "《隐私政策》");
        text.append("，我们会按照以下说明收集和使用您的信息：");
        TextView content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.DKGRAY);
        // Lets spans within the text, such as the two agreement spans, respond to taps; a plain
        // TextView would ignore them.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        box.addView(content);

        // Missing arguments or a missing key give an empty string, so the list view shows nothing
        // instead of failing.
        String showList = getArguments() == null ? "" : getArguments().getString("showList", "");
        TextView list = new TextView(context);
        // For example, "a@@@@b" shows as "a" and "b" on separate lines; split drops trailing empty
        // pieces, and an empty showList shows as empty.
        list.setText(TextUtils.join("\n", showList.split("@@@@")));
        list.setTextColor(Color.DKGRAY);
        box.addView(list);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button refuse = new Button(context);
        refuse.setText("不同意");
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.callback(0);
            }
        });
        Button agree = new Button(context);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-memory flag and the stored preference are both cleared before the
                // callback runs, so code triggered by callback(1) already sees isFrist as false.
                // apply writes the preference asynchronously.
                ZgSdk.isFrist = false;
                ZgSdk.sharedPreferences.edit().putBoolean("isFrist", false).apply();
                // Allows the dismiss to go through even after the activity's state has been saved,
                // where a plain dismiss would throw.
                dismissAllowingStateLoss();
                callback.callback(1);
            }
        });
        // Width 0 with weight 1 makes the two buttons share the row equally. The copy on the next
        // line gives the second button its own params object.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(refuse, half);
        buttons.addView(agree, new LinearLayout.LayoutParams(half));
        box.addView(buttons);
        return box;
    }

    private static void appendAgreement(SpannableStringBuilder text, String name) {
        // The span runs from the length before the append to the length after it, so it covers
        // exactly the name. EXCLUSIVE_EXCLUSIVE stops text appended right after it, such as "和",
        // from joining the link.
        int start = text.length();
        text.append(name);
        text.setSpan(new AgreementSpan(name), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
