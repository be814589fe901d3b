/*
 * Connects this channel to the shared ChannelAdapter interface. Each supported call is handed
 * straight to a static method of Init, and the rest are left empty. appCreate must run before
 * activityCreate and the game calls, because Init builds its parameter holder there and those
 * later calls read it.
 */
package com.talsaren.sdk.jiuyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talsaren.sdk.ChannelAdapter;
import com.talsaren.sdk.entity.PurchaseInfo;
import com.talsaren.sdk.entity.ReportingLogInfo;
import com.talsaren.sdk.listener.LoginListener;
import com.talsaren.sdk.listener.LogoutListener;
import com.talsaren.sdk.utils.LogUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class Adapter implements ChannelAdapter {



    /**
     * Holds only "onKeyDown", so the check in onKeyDown always passes.
     */
    private String[] supportedMethods = {"onKeyDown"};


    @Override
    public void appCreate(Context context) {
        // Builds Init's parameter holder from the application context.
        Init.appCreate(context);
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void activityCreate(Activity activity) {
        // Starts channel SDK init and registers the event receiver for this activity.
        Init.activityCreate(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onLoginSucc(Activity activity) {
        LogUtil.i("jiuyou onLoginSucc");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Tears down the ad library and unregisters the SDK event receiver.
        Init.onDestroy(activity);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Key events go to Init, which consumes the back key to start the exit flow and returns
        // false for all other keys.
        if (Arrays.asList(supportedMethods).contains("onKeyDown")) {
            return Init.onKeyDown(activity, keyCode, event);
        }
        return false;
    }

    @Override
    public void onPurchase(Activity activity, int code) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Init only logs this call.
        Init.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i("onRestoreInstanceState");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void gamePurchase(Activity activity, PurchaseInfo info) {
        // The purchase fields come from the JSON in the PurchaseInfo ext string; see
        // Init.gamePurchase.
        Init.gamePurchase(activity, info);
    }

    @Override
    public void gameLogin(Activity activity, LoginListener listener) {
        // Init stores the listener, so a login requested before SDK init completes runs again once
        // init succeeds.
        Init.gameLogin(activity, listener);
    }

    @Override
    public void gameLogout(Activity mainActivity, LogoutListener listener) {
        // The listener is called after the SDK logout attempt, even if that attempt throws.
        Init.gameLogout(mainActivity, listener);
    }

    @Override
    public void gameLog(Activity activity, ReportingLogInfo bean) {
        Init.gameLog(activity, bean);
    }

    @Override
    public void setAppLogoutListener(Activity activity, LogoutListener appLogoutListener) {
        Init.setAppLogoutListener(activity, appLogoutListener);
    }

    @Override
    public void appLogout(Activity activity) {
        // Starts the channel SDK's exit flow rather than logging out.
        Init.appLogout(activity);
    }

    @Override
    public JSONObject getPurchaseExtInfo(PurchaseInfo info) {
        // Always null for this channel.
        return Init.getPurchaseExtInfo(info);
    }
}
