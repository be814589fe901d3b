/*
 * Static facade that lazily loads one ChannelAdapter by reflection from ZgSdk.channelFullName and
 * forwards calls to it. ZgApplication, ZgActivity and game code call these methods. Each one
 * fetches the adapter and passes its arguments through unchanged, returning the adapter's result
 * where there is one; all but logoff log first through LogUtil. The adapter is created on the
 * first call and kept from then on, so channelFullName must already be set when any method here
 * first runs.
 */
package com.talsaren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talsaren.sdk.entity.PurchaseInfo;
import com.talsaren.sdk.entity.ReportingLogInfo;
import com.talsaren.sdk.entity.RewardVideoOrder;
import com.talsaren.sdk.listener.CallBackListener;
import com.talsaren.sdk.listener.LoginListener;
import com.talsaren.sdk.listener.LogoutListener;
import com.talsaren.sdk.listener.RewardVideoListener;
import com.talsaren.sdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ZgChannel {

    /**
     * volatile makes an adapter assigned by one thread fully visible to threads that read it
     * outside the lock in getChannelAdapter.
     */
    private volatile static ChannelAdapter channel;

    /**
     * 通过反射按渠道全名创建渠道适配器
     */
    private static ChannelAdapter getChannelAdapter() {
        // Double-checked locking. The unlocked test skips the lock once an adapter exists. The
        // second test, inside the lock, stops two threads that both saw null from each creating an
        // adapter.
        if (channel == null) {
            synchronized (ZgChannel.class) {
                if (channel == null) {
                    try {
                        // newInstance needs a public no-argument constructor. A class that does
                        // not implement ChannelAdapter fails the cast. Any such failure is thrown
                        // on with the class name, so no facade call goes on with a null adapter.
                        channel = (ChannelAdapter) Class.forName(ZgSdk.channelFullName).newInstance();
                    } catch (Exception e) {
                        // channel stays null on failure, so the next call tries to load the class
                        // again and fails the same way while the name is unchanged.
                        throw new IllegalStateException("渠道适配器加载失败：" + ZgSdk.channelFullName, e);
                    }
                }
            }
        }
        // Never null here: either an adapter was created or an exception was thrown.
        return channel;
    }


    public static void appCreate(Context context) {
        LogUtil.i("【cp call GdChannel.appCreate method】");
        // Reached from ZgApplication.onCreate. If no adapter is loaded yet, it is loaded now.
        getChannelAdapter().appCreate(context);
    }


    public static void attachBaseContext(Context context, Application application) {
        LogUtil.i("【cp call GdChannel.attachBaseContext method】");
        // This two-argument form reaches the adapter's default, which calls
        // attachBaseContext(Context) unless overridden.
        getChannelAdapter().attachBaseContext(context, application);
    }

    public static void attachBaseContext(Context context) {
        LogUtil.i("【cp call GdChannel.attachBaseContext method】");
        getChannelAdapter().attachBaseContext(context);
    }

    public static void activityCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.i("【cp call GdChannel.activityCreate method】");
        getChannelAdapter().activityCreate(activity, savedInstanceState);
    }

    public static void activityCreate(Activity activity) {
        LogUtil.i("【cp call GdChannel.activityCreate method】");
        // ZgActivity.onCreate(Activity) arrives here. The Bundle overload goes through
        // ChannelAdapter's default, which ends at this same adapter method unless overridden.
        getChannelAdapter().activityCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        LogUtil.i("【cp call GdChannel.onDestroy method】");
        // Called from ZgActivity.onDestroy after ZgSdk.onDestory.
        getChannelAdapter().onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        LogUtil.i("【cp call GdChannel.onPause method】");
        getChannelAdapter().onPause(activity);
    }

    public static void onLoginSucc(Activity activity) {
        LogUtil.i("【cp call GdChannel.onLoginSucc method】");
        getChannelAdapter().onLoginSucc(activity);
    }

    public static void onPurchase(Activity activity, int amount) {
        LogUtil.i("【cp call GdChannel.onPurchase method, amount:" + amount + "】");
        // amount is forwarded as received, with no check on its sign or on zero.
        getChannelAdapter().onPurchase(activity, amount);
    }

    public static void onStart(Activity activity) {
        LogUtil.i("【cp call GdChannel.onStart method, activity:" + activity + "】");
        getChannelAdapter().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        LogUtil.i("【cp call GdChannel.onRestart method, activity:" + activity + "】");
        getChannelAdapter().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        LogUtil.i("【cp call GdChannel.onResume method, activity:" + activity + "】");
        getChannelAdapter().onResume(activity);
    }


    public static void onStop(Activity activity) {
        LogUtil.i("【cp call GdChannel.onStop method, activity:" + activity + "】");
        getChannelAdapter().onStop(activity);
    }

    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        LogUtil.i("【cp call GdChannel.onKeyDown method, activity:" + activity + ",keyCode:" + keyCode + "】");
        // Returns the adapter's answer unchanged, and ZgActivity.onKeyDown passes it on.
        return getChannelAdapter().onKeyDown(activity, keyCode, event);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.i("【cp call GdChannel.onWindowFocusChanged method, activity:" + activity + ",hasFocus:" + hasFocus + "】");
        getChannelAdapter().onWindowFocusChanged(activity, hasFocus);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogUtil.i("【cp call GdChannel.onActivityResult method, requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent + "】");
        getChannelAdapter().onActivityResult(activity, requestCode, resultCode, intent);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.i("【cp call GdChannel.onNewIntent method, intent:" + intent + "】");
        getChannelAdapter().onNewIntent(activity, intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.i("【cp call GdChannel.onConfigurationChanged method, activity:" + activity + ", configuration:" + newConfig + "】");
        getChannelAdapter().onConfigurationChanged(activity, newConfig);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.i("【cp call GdChannel.onSaveInstanceState method, activity:" + activity + ",bundle:" + outState + "】");
        getChannelAdapter().onSaveInstanceState(activity, outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i("【cp call GdChannel.onRestoreInstanceState method, ,bundle:" + savedInstanceState + "】");
        // No activity is passed, matching the adapter's signature.
        getChannelAdapter().onRestoreInstanceState(savedInstanceState);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("【cp call GdChannel.onRequestPermissionsResult method, requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults + "】");
        getChannelAdapter().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /****** 对接业务方的api方法 ********/

    public static void gamePurchase(Activity activity, PurchaseInfo purchaseInfo) {
        // The log line calls toString on purchaseInfo, so a null purchaseInfo throws
        // NullPointerException here and never reaches the adapter.
        LogUtil.i("【cp call GdChannel.gamePurchase method, bean:" + purchaseInfo.toString() + "】");
        getChannelAdapter().gamePurchase(activity, purchaseInfo);
    }

    /**
     * 设置登录监听,使用了游戏登录时，必须第一时间调用，保证能够接收到登录实况。
     */
    public static void gameLogin(Activity activity, LoginListener loginListener) {
        LogUtil.i("【cp call GdChannel.gameLogin method, activity:" + activity + ",listener:" + loginListener + "】");
        // The listener goes straight to the adapter. This class keeps no reference to it.
        getChannelAdapter().gameLogin(activity, loginListener);
    }

    public static void gameLogout(Activity activity,LogoutListener logoutListener) {
        LogUtil.i("【cp call GdChannel.gameLogout method, listener:" + logoutListener + "】");
        // gameLogout and setAppLogoutListener both hand a LogoutListener to the adapter. When each
        // one fires is up to the adapter.
        getChannelAdapter().gameLogout(activity,logoutListener);
    }

    public static void gameLog(Activity activity, ReportingLogInfo reportingLogInfo) {
        // As with gamePurchase, a null reportingLogInfo fails in the log line before the adapter
        // is reached.
        LogUtil.i("【cp call GdChannel.gameLog method, bean:" + reportingLogInfo.toString() + "】");
        getChannelAdapter().gameLog(activity, reportingLogInfo);
    }

    /****************************************
     * 对接业务方的额外抽象api
     *****************************************/
    public static void setAppLogoutListener(Activity activity, LogoutListener logoutListener) {
        LogUtil.i("【cp call GdChannel.setAppLogoutListener method, activity:" + activity + ",listener:" + logoutListener + "】");
        getChannelAdapter().setAppLogoutListener(activity, logoutListener);
    }

    public static void appLogout(Activity activity) {
        LogUtil.i("【cp call GdChannel.appLogout method, activity:" + activity + "】");
        getChannelAdapter().appLogout(activity);
    }

    public static JSONObject getPurchaseExtInfo(PurchaseInfo purchaseInfo) {
        // A null purchaseInfo fails here in the same way. The method returns null when the adapter
        // keeps ChannelAdapter's default.
        LogUtil.i("【cp call GdChannel.getPurchaseExtInfo method, purchaseBean:" + purchaseInfo.toString() + "】");
        return getChannelAdapter().getPurchaseExtInfo(purchaseInfo);
    }
    public static boolean isSupport(String key) {
         // The adapter is asked first so the log line can include its answer. An adapter without
         // an override answers false for any key.
         boolean supported = getChannelAdapter().isSupport(key);
         LogUtil.i("【cp call GdChannel.isSupport method, type:" + key+", isSupport:"+supported + "】");
         return supported;
    }
    public static void logoff(Activity activity){
        // The only forwarder with no log line. ChannelAdapter's default logoff does nothing.
        getChannelAdapter().logoff(activity);
    }

    public static void openCommunity(Activity activity) {
        LogUtil.i("【cp call GdChannel.openCommunity method, activity:" + activity + "】");
        getChannelAdapter().openCommunity(activity);
    }

    public static void showRewardVideo(Activity activity,RewardVideoOrder rewardVideoOrder,RewardVideoListener rewardVideoListener){
        LogUtil.i("【cp call GdChannel.showRewardVideo method, activity:" + activity+", order:"+rewardVideoOrder + "】");
        // With ChannelAdapter's default, this reports -1 to the listener when ads are off.
        // Otherwise it creates and checks an order through ZgSdk before calling onAdReward or
        // onAdFailed.
        getChannelAdapter().showRewardVideo(activity,rewardVideoOrder,rewardVideoListener);
    }

    public static void callExtendMethod(Activity activity, String methodName, HashMap<String, String> params, CallBackListener<String> callBackListener) {
        LogUtil.i("【cp call GdChannel.callExtendMethod method, activity:" + activity+", methodName:"+methodName + "】");
        // params and callBackListener are not logged. With the default adapter the listener is
        // never called.
        getChannelAdapter().callExtendMethod(activity, methodName, params, callBackListener);
    }

}
