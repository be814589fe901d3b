/*
 * Contract each distribution channel implements: application and activity lifecycle hooks, login,
 * logout, purchase, event logging and reward-video calls, all reached through ZgChannel's static
 * methods. Most methods are abstract. The defaults log and do nothing, return false or null, or
 * forward a longer overload to its shorter form. The default showRewardVideo runs a whole flow
 * through ZgSdk: it checks that ads are on, creates an order, checks it and reports the result to
 * the listener.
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
import com.talsaren.sdk.listener.Listener;
import com.talsaren.sdk.listener.LoginListener;
import com.talsaren.sdk.listener.LogoutListener;
import com.talsaren.sdk.listener.RewardVideoListener;
import com.talsaren.sdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Contract each channel implements. ZgChannel loads it by reflection as
 * com.talsaren.sdk.<channelName>.Adapter, so an implementation needs a public no-argument
 * constructor.
 */
public interface ChannelAdapter {

   /**
    * 在Application-onCreate方法中调用
    */
   void appCreate(Context context);

   default void attachBaseContext(Context context, Application application) {
      LogUtil.i("call ChannelAdapter.attachBaseContext(Context context, Application application) method");
      // Drops the Application and calls the one-argument form. ZgApplication calls this overload,
      // so an adapter that overrides only attachBaseContext(Context) is still reached.
      attachBaseContext(context);
   }

   void attachBaseContext(Context context);

   /**
    * 在Activity-onCreate方法中调用
    */
   default void activityCreate(Activity activity, Bundle savedInstanceState) {
      LogUtil.i("call ChannelAdapter.activityCreate(Activity activity, Bundle savedInstanceState) method");
      // Drops savedInstanceState. An adapter that needs the saved state must override this
      // overload, since ZgActivity.onCreate(Activity, Bundle) lands here.
      activityCreate(activity);
   }

   void activityCreate(Activity activity);


   /**
    * 判断是否支持xxx
    */
   default boolean isSupport(String key) {
      // An adapter without an override reports every key as unsupported.
      return false;
   }

   /**
    * 打开社区
    */
   default void openCommunity(Activity activity) {
      LogUtil.i("non community");
   }

   /**
    * 调用渠道扩展方法
    */
   default void callExtendMethod(Activity activity, String methodName, HashMap<String, String> param, CallBackListener<String> listener) {
      // Without an override the call is only logged and the listener is never called back.
      LogUtil.i("non extend:" + methodName);
   }


   /**
    * 原Mainactivity：onDestroy()
    */
   void onDestroy(Activity activity);

   /**
    * 原Mainactivity:onPause()
    */
   void onPause(Activity activity);

   /**
    * 原Mainactivity中在游戏登录成功回调中调用
    */
   void onLoginSucc(Activity activity);


   /**
    * 原Mainactivity中在游戏充值成功回调中调用 amount充值金额
    */
   void onPurchase(Activity activity, int amount);

   /**
    * 生命周期相应方法
    */
   void onStart(Activity activity);

   void onRestart(Activity activity);

   void onResume(Activity activity);

   void onStop(Activity activity);

   /**
    * ZgChannel and ZgActivity return this value unchanged to their callers.
    */
   boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

   void onWindowFocusChanged(Activity activity, boolean hasFocus);

   void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

   void onNewIntent(Activity activity, Intent intent);

   void onConfigurationChanged(Activity activity, Configuration newConfig);

   void onSaveInstanceState(Activity activity, Bundle outState);

   /**
    * The one lifecycle hook with no Activity argument.
    */
   void onRestoreInstanceState(Bundle savedInstanceState);

   void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

   /****************************************
    * 对接业务方的api方法
    *****************************************/

   void gamePurchase(Activity activity, PurchaseInfo purchaseInfo);

   /**
    * 设置登录监听,使用了游戏登录时，必须第一时间调用，保证能够接收到登录实况。
    */
   void gameLogin(Activity activity, LoginListener loginListener);

   void gameLogout(Activity activity, LogoutListener logoutListener);

   /**
    * 游戏事件日志上传
    */
   void gameLog(Activity activity, ReportingLogInfo logBean);

   default JSONObject getPurchaseExtInfo(PurchaseInfo purchaseInfo) {
      // Null means no channel-specific extras. ZgChannel.getPurchaseExtInfo passes it through as
      // is.
      return null;
   }

   /****************************************
    * 对接业务方的额外抽象api
    *****************************************/

   /**
    * 设置账号登出监听
    */
   void setAppLogoutListener(Activity activity, LogoutListener logoutListener);

   void appLogout(Activity activity);


   /**
    * 切换账号
    * 如果只是进入登录页面，并未切换账号，不要进行回调，否则游戏方会走游戏切换账号逻辑，将原始账号重置为缺省账号
    */
   default void logoff(Activity activity) {

   }


   /**
    * 展示广告视频
    * 相关联的回调，需要由应用厂商来根据自己集成的sdk来回调对应的回调接口
    *
    * @param rewardVideoOrder 广告订单，需要请求ID，发放数量和发放货币类型
    * @param rewardVideoListener 广告播放事件监听
    */
   default void showRewardVideo(Activity activity, final RewardVideoOrder rewardVideoOrder, final RewardVideoListener rewardVideoListener) {
      LogUtil.i("non reward video");
      // When ads are off, the listener gets code -1 with the caller's order, and no order is
      // created.
      if (!ZgSdk.isWithAD()) {
         rewardVideoListener.onAdFailed(-1, "当前游戏不支持广告视频", rewardVideoOrder);
         return;
      }

      //提单给自己
      ZgSdk.createRewardVideoOrder(rewardVideoOrder, new Listener<ZgRewardVideoOrder.OrderContext>() {
         @Override
         public void onSuccess(ZgRewardVideoOrder.OrderContext context) {
            // This local shadows the rewardVideoOrder argument. The reward is therefore reported
            // with the order held in the context, after ZgSdk.checkRewardVideoOrder has been
            // called on it.
            RewardVideoOrder rewardVideoOrder = context.order;

            //校验抽象订单正确性
            ZgSdk.checkRewardVideoOrder(rewardVideoOrder);

            //通知应用方
            rewardVideoListener.onAdReward(rewardVideoOrder);
         }

         @Override
         public void onFailed(int code, String message, ZgRewardVideoOrder.OrderContext context) {
            // The failure passes on the SDK's code and message together with the order from the
            // context.
            rewardVideoListener.onAdFailed(code, message, context.order);
         }
      });


   }

   default void initAdSdk(Activity activity) {
      // Only logs unless an adapter overrides it.
      LogUtil.i("initAdSdk");
   }

}
