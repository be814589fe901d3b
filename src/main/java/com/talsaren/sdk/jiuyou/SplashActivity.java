/*
 * Shows a centred splash image on a white full-screen layout, then after 1500 ms hands control to
 * ZgSplashActivity. When that finishes, it starts ZgSdk.initSdk, and a successful init opens the
 * activity class named by ZgSdk.mainActivity. The handler and runnable fields are shared between
 * onCreate, which schedules the work, and onDestroy, which cancels it. Permission results are
 * passed on to ZgSplashActivity.
 */
package com.talsaren.sdk.jiuyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.ZgSplashActivity;
import com.talsaren.sdk.listener.CallBackListener;

public class SplashActivity extends Activity {
    /**
     * A no-argument Handler binds to the creating thread's Looper, so the runnable runs on the
     * main thread.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ZgSplashActivity.onCreate(SplashActivity.this, SplashActivity.this, new ZgSplashActivity.Callback() {
                @Override
                public void onFinish() {
                    ZgSdk.initSdk(SplashActivity.this, new CallBackListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            go();
                        }
                    });
                }
            });
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView at the end of this method, or
        // Android throws.
        super.onCreate(savedInstanceState);
        // 设置无标题栏，全屏幕效果
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ZgSdk.setStatusBarTranslucent(getWindow());

        //创建根布局
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        //设置根布局背景，最好和闪屏背景一致
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        //创建闪屏背景布局
        ImageView view = new ImageView(this);
        //设置背景居中
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        //必须在drawable下引入闪屏图片
        view.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("jiuyou_loading_bg","drawable",getPackageName())));

        //view添加到根布局中
        rootLayout.addView(view);
        //将根布局添加到我们的activity中作为主视图显示
        setContentView(rootLayout);
        // The 1500 ms delay keeps the splash image visible before SDK work starts.
        mHandler.postDelayed(runnable,1500);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        ZgSplashActivity.onRequestPermissionsResult(this,requestCode, permissions, grantResults);

    }

    private void go() {
        try {
            // The target activity is loaded by its class name at run time.
            startActivity(new Intent(this, Class.forName(ZgSdk.mainActivity)));
            this.finish();
        } catch (ClassNotFoundException e) {
            // If the class is not found, the activity does not finish, so the user stays on the
            // splash screen.
            Toast.makeText(this, "游戏主Activity配置异常！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler!=null){
            // Removes the pending runnable so a splash closed within 1500 ms never starts SDK work
            // on a dead activity.
            mHandler.removeCallbacksAndMessages(null);
        }


    }


}
