/*
 * Makes agreement titles in text clickable. A click on the user agreement or privacy policy title
 * adds a time parameter to that page's address and opens it in a web view dialog fragment sized
 * from the screen metrics.
 */
package app.web;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.fragment.WebViewDailogFragment;
import com.talsaren.sdk.utils.Utils;

/**
 * 协议文本的点击处理
 */
public final class AgreementSpan extends ClickableSpan {

  /**
   * Must exactly match one of the two titles tested in onClick, brackets included, or a click
   * opens nothing.
   */
  public final String agreementName; // 协议名称（如《用户协议》《隐私政策》）

  public AgreementSpan(String agreementName) {
    this.agreementName = agreementName; // 保存协议名称
  }

  public final void openWebPage(String url) {
    DialogFragment newFragment = new WebViewDailogFragment();

    int close_show = 1;
    int no_padding = 0;
    float amount = 0.3f;
    int height = ZgSdk.infoBean.getMetrics().heightPixels; // 当前屏幕高度 (px)
    int width = Utils.dip2px(530);

    // Orientation value 2 narrows the dialog from 530dp to 320dp.
    if (ZgSdk.infoBean.getOri() == 2) {
      width = Utils.dip2px(320);
    }

    // 按标签检查 Fragment
    if (ZgSdk.checkFragmentsFromTag("zgsdk_webview_fragment")) {
      // 通过 Bundle 传入参数
      Bundle bundle = new Bundle();
      bundle.putString("webUrl", url); // 要加载的网页地址
      bundle.putInt("close_show", close_show); // 关闭按钮显示与否
      bundle.putInt("no_padding", no_padding); // 是否取消内边距
      bundle.putInt("webWidth", width); // 网页窗口宽度
      bundle.putInt("webHeight", height - Utils.dip2px(20)); // 网页窗口高度（减20dp）
      bundle.putFloat("amount", amount);
      newFragment.setArguments(bundle); // 绑定参数到 Fragment
      ZgSdk.fragmentManager.beginTransaction().add(newFragment, "zgsdk_webview_fragment").commitAllowingStateLoss(); // 将新 Fragment 添加到界面
    }
  }

  @Override
  public void onClick(View widget) {
    if (widget instanceof TextView) {
      ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
    }

    if ("《用户协议》".equals(agreementName)) {
      // 拼接用户协议地址
      String url = ZgSdk.privacyUseragreement;
      // The current millis make each opened address distinct. The base must have no query string
      // of its own, because "?" is appended directly.
      url = url + "?time=" + System.currentTimeMillis();
      openWebPage(url); // 打开用户协议网页
    } else if ("《隐私政策》".equals(agreementName)) {
      // 拼接隐私政策地址
      String url = ZgSdk.privacyPrivacypolicy;
      // A non-empty list gives base?i=<list>&time=<millis>, with the list inserted without URL
      // encoding.
      if (!"".equals(ZgSdk.thirdSdkList)) {
        // 如果有第三方SDK列表，拼接到URL参数中
        url = url + "?i=" + ZgSdk.thirdSdkList + "&time=" + System.currentTimeMillis();
      } else {
        // 否则只拼接时间戳
        url = url + "?time=" + System.currentTimeMillis();
      }
      openWebPage(url); // 打开隐私政策网页
    }
  }

  /*
   * 设置文字颜色并去掉下划线
   */
  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds); // 保持父类行为
    ds.setColor(Color.parseColor("#00AEFF")); // 设置文字颜色
    ds.setUnderlineText(false); // 去掉下划线
  }
}
