/*
 * Each lifecycle override calls the platform's method first and then the matching GrAPI method.
 * onCreate sets up the black surface, then calls grOnCreate, then grInitSDK with a callback object
 * whose methods only log. onBackPressed does not call super, so the back key does nothing but ask
 * GrAPI to exit.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.solsavio.sdk.GrAPI;
import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.common.GrSDKCallBack;

import java.util.List;

/**
 * Stand-in for a cocos2d-x game's activity (the game is the SDK's host): a plain game surface that
 * hands its lifecycle to GrAPI, initialises the SDK the way a game does, and logs every SDK callback
 * it receives under the tag "GrGame".
 */
public class AppActivity extends Activity {

    static final String TAG = "GrGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout surface = new FrameLayout(this);
        surface.setBackgroundColor(Color.BLACK);
        setContentView(surface);
        GrAPI.getInstance().grOnCreate(savedInstanceState);
        GrAPI.getInstance().grInitSDK(this, new GrSDKCallBack() {
            @Override
            public void onDenied(int requestCode, List<String> permissions, boolean isNeverDenied) {
                Log.i(TAG, "onDenied " + requestCode + " " + permissions + " " + isNeverDenied);
            }

            @Override
            public void onGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                Log.i(TAG, "onGranted " + requestCode + " " + permissions + " " + isAllGranted);
            }

            @Override
            public void onPermissionsResult(int code) {
                Log.i(TAG, "onPermissionsResult " + code);
            }

            @Override
            public void onInitResult(int code) {
                Log.i(TAG, "onInitResult " + code);
            }

            @Override
            public void onInitUserPluginResult(int code) {
                Log.i(TAG, "onInitUserPluginResult " + code);
            }

            @Override
            public void onLoginResult(GrTokenBean tokenBean) {
                Log.i(TAG, "onLoginResult " + tokenBean.getUserID() + " " + tokenBean.getUsername() + " " + tokenBean.getToken());
            }

            @Override
            public void onLoginCancel() {
                Log.i(TAG, "onLoginCancel");
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i(TAG, "onLogoutResult " + code);
            }

            @Override
            public void onPayResult(int code) {
                Log.i(TAG, "onPayResult " + code);
            }

            @Override
            public void onExit() {
                Log.i(TAG, "onExit");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GrAPI.getInstance().grOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GrAPI.getInstance().grOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GrAPI.getInstance().grOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GrAPI.getInstance().grOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GrAPI.getInstance().grOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GrAPI.getInstance().grOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GrAPI.getInstance().grOnNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GrAPI.getInstance().grOnSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GrAPI.getInstance().grOnActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GrAPI.getInstance().grOnRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        GrAPI.getInstance().grExit(this);
    }
}
