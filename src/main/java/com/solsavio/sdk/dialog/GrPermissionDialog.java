/*
 * Runs as a launch activity that gates the game on privacy consent. If the stored
 * is_agreed_privacy flag is true, it launches the game activity at once. Otherwise it asks
 * SystemService for the protocol state with request code 5, and the HttpCallBack methods either
 * start the game or reveal the consent panel, which initView first hides. Agreeing activates and
 * starts the game. Declining activates with isAgree false, and onFinish for code 1 then exits the
 * process. phoneState and storage chain the two permission dialogs, with each result leading to
 * start().
 */
package com.solsavio.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.SkinUtils;
import com.solsavio.sdk.bean.ProtocolBean;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.CheckPermissionUtil;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;

import java.util.List;

public class GrPermissionDialog extends Activity implements View.OnClickListener, HttpCallBack {

   private Activity activity;
   private ImageView backBtn;
   private CheckPermissionUtil checkPermissionUtil;
   private LinearLayout llPermissionDialog;
   private TextView loginAgreement;
   /**
    * Records the last choice passed to activateGame. onFinish reads it when code 1 completes to
    * decide whether to exit.
    */
   private boolean isAgree;
   private TextView title;
   private ImageView titleIv;

   private void activateGame(boolean isAgree) {
      LogUtil.i("activateGame");
      this.isAgree = isAgree;
      // Passes this activity as the HttpCallBack, so the completion lands in onFinish. The
      // behavior report with code 1 is sent right after the request is issued, not after it
      // completes.
      SystemService.getInstance().activateGame(GrSDK.getInstance().getApplication(), false, 1, this);
      BaseApi.getInstance().uploadSDKBehavior(1);
   }

   private void phoneState() {
      // INVISIBLE rather than GONE keeps the panel's space in the layout while the permission
      // dialog is on top.
      llPermissionDialog.setVisibility(View.INVISIBLE);
      GrPerPhoneStateDialog.getInstance(this, new OnPermissionCallback() {
         @Override
         public void onDenied(int requestCode, List<String> illegal, boolean forever) {
            // Storage is asked only if it is still missing. Denial and grant of phone state take
            // the same branch, so the phone-state answer never blocks the game.
            if (checkPermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               storage();
            } else {
               start();
            }
         }

         @Override
         public void onGranted(int requestCode, List<String> legal, boolean all) {
            if (checkPermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               storage();
            } else {
               start();
            }
         }
      }).show();
   }

   private void setLoginAgreementText() {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      spannableStringBuilder.append("您可以阅读完整版用户协议和隐私协议");
      // Span offsets index into the text above. Offsets 8–12 cover 用户协议 and 13–17 cover 隐私协议, so
      // changing the text means moving them.
      spannableStringBuilder.setSpan(new ClickableSpan() {
         // The code passed to GrRegisterAgreementDialog selects the document: 1 for the first span
         // and 2 for the second.
         public void onClick(View view) {
            new GrRegisterAgreementDialog(GrPermissionDialog.this.activity, 1, null).show();
         }

         public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
            // Skin types 0, 2 and 3 each pick a color, and every other type falls back to the same
            // color as type 0.
            if (SkinUtils.getSkinType() == 0) {
               textPaint.setColor(Color.parseColor("#C81E28"));
            } else if (SkinUtils.getSkinType() == 2) {
               textPaint.setColor(Color.parseColor("#ff0036"));
            } else if (SkinUtils.getSkinType() == 3) {
               textPaint.setColor(Color.parseColor("#5480ca"));
            } else {
               textPaint.setColor(Color.parseColor("#C81E28"));
            }
         }
      }, 8, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      spannableStringBuilder.setSpan(new ClickableSpan() {
         public void onClick(View view) {
            new GrRegisterAgreementDialog(GrPermissionDialog.this.activity, 2, null).show();
         }

         public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
            if (SkinUtils.getSkinType() == 0) {
               textPaint.setColor(Color.parseColor("#C81E28"));
            } else if (SkinUtils.getSkinType() == 2) {
               textPaint.setColor(Color.parseColor("#ff0036"));
            } else if (SkinUtils.getSkinType() == 3) {
               textPaint.setColor(Color.parseColor("#5480ca"));
            } else {
               textPaint.setColor(Color.parseColor("#C81E28"));
            }
         }
      }, 13, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      loginAgreement.setText(spannableStringBuilder);
      // Without LinkMovementMethod the ClickableSpans would not receive taps. Taps outside the
      // spans reach this activity's empty onClick.
      loginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
   }

   private void start() {
      // grOnResume runs first, then the game activity is loaded by class name. If that class is
      // absent, the exception is only printed, and this activity stays open with whatever it was
      // showing.
      try {
         BaseApi.getInstance().grOnResume();
         Class<?> cls = Class.forName("org.cocos2dx.cpp.AppActivity");
         Intent intent = new Intent(this.activity, cls);

         startActivity(intent);
         // Finishing removes this activity, so back from the game does not return to the consent
         // screen.
         finish();
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      }
   }

   private void storage() {
      // Both results lead to start(), so the game launches whether or not storage is granted.
      GrPerStorageDialog.getInstance(this, new OnPermissionCallback() {
         @Override
         public void onDenied(int requestCode, List<String> illegal, boolean forever) {
            start();
         }

         @Override
         public void onGranted(int requestCode, List<String> legal, boolean all) {
            start();
         }
      }).show();
   }

   protected void initView() {
      this.llPermissionDialog = (LinearLayout) findViewById(GrRUtil.id("gr_ll_permission_dialog"));
      // The panel starts hidden and is shown only when the protocol check asks for consent or
      // fails.
      this.llPermissionDialog.setVisibility(View.GONE);
      this.loginAgreement = (TextView) findViewById(GrRUtil.id("gr_tv_login_agreement"));
      this.loginAgreement.setOnClickListener(this);
      this.backBtn = (ImageView) findViewById(GrRUtil.id("gr_dialog_title_bar_button_left"));
      backBtn.setVisibility(View.GONE);
      this.title = (TextView) findViewById(GrRUtil.id("gr_dialog_title_bar"));
      this.title.setText("用户协议和隐私协议");
      this.titleIv = (ImageView) findViewById(GrRUtil.id("gr_dialog_title_bar_iv"));
      this.titleIv.setImageResource(GrRUtil.drawable("gr_permission_title"));
      setLoginAgreementText();
      TextView cancelBtn = (TextView) findViewById(GrRUtil.id("gr_permission_cancel"));
      Button okBtn = (Button) findViewById(GrRUtil.id("gr_permission_ok"));
      // Decline still activates, but with isAgree false, which makes onFinish exit the process.
      cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
         public void onClick(View view) {
            GrPermissionDialog.this.activateGame(false);
         }
      });
      // Agree activates with isAgree true and starts the game at once, without waiting for the
      // activation reply.
      okBtn.setOnClickListener(new android.view.View.OnClickListener() {
         public void onClick(View view) {
            GrPermissionDialog.this.activateGame(true);
            GrPermissionDialog.this.start();
         }
      });
   }

   public void onBackPressed() {
      // The superclass already finishes the activity, and back leaves without activating or
      // starting the game.
      super.onBackPressed();
      finish();
   }

   public void onClick(View view) {
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      Log.d("xyy", "GrPermissionDialog1");
      // The theme is set before setContentView so the inflated layout picks up its styles.
      setTheme(GrRUtil.style("gr_LoginDialog_red"));
      setContentView(GrRUtil.layout("gr_permission_dialog"));
      // start() builds its Intent from this field, so it has to be assigned before the
      // stored-consent branch below can call start().
      this.activity = this;
      checkPermissionUtil = new CheckPermissionUtil(this);
      initView();
      setFinishOnTouchOutside(false);
      // With stored consent the protocol request is skipped entirely, and start() runs before
      // grOnCreate at the end of this method.
      if (SPUtil.getBoolValue("is_agreed_privacy")) {
         start();
      } else {
         SystemService.getInstance().getProtocolPreState(5, this);
      }
      BaseApi.getInstance().grOnCreate(bundle);
   }

   public void onFailure(int requestCode, String msg) {
      // Only the protocol request is handled: any failure of code 5 shows the consent panel so the
      // user can still choose. The panel change is posted with runOnUiThread so the view is
      // updated on the main thread.
      if (requestCode == 5) {
         runOnUiThread(new Runnable() {
            public void run() {
               GrPermissionDialog.this.llPermissionDialog.setVisibility(View.VISIBLE);
            }
         });
      }
   }

   public void onFinish(int requestCode) {
      // Only the activation started by the decline button exits the process. An agreed activation
      // finishing with code 1 is ignored, since the game was already started.
      if (requestCode == 1 && !this.isAgree) {
         System.exit(0);
      }
   }

   protected void onPause() {
      super.onPause();
      BaseApi.getInstance().grOnPause();
   }

   public void onResponse(int requestCode, Object obj) {
      if (requestCode == 5) {
         // The view and game launch work is posted to the main thread, because this callback may
         // arrive on another thread.
         runOnUiThread(new Runnable() {
            public void run() {
               ProtocolBean protocolBean = (ProtocolBean) obj;
               // Protocol state "1" asks for explicit consent; any other state counts as agreement
               // and starts the game. A ret other than 1 shows the panel, as a failed request does.
               if (protocolBean.getRet() == 1) {
                  if ("1".equals(protocolBean.getData().getProtocol_pre_state())) {
                     llPermissionDialog.setVisibility(View.VISIBLE);
                     return;
                  }
                  activateGame(true);
                  start();
               } else {
                  llPermissionDialog.setVisibility(View.VISIBLE);
               }
            }
         });
      }
   }
}
