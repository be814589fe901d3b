package com.talsaren.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.talsaren.sdk.entity.InfoBean;
import com.talsaren.sdk.entity.LoginInfo;
import com.talsaren.sdk.entity.PurchaseInfo;
import com.talsaren.sdk.entity.ReportingLogInfo;
import com.talsaren.sdk.entity.RewardVideoOrder;
import com.talsaren.sdk.entity.UserInfo;
import com.talsaren.sdk.listener.CallBackListener;
import com.talsaren.sdk.listener.Listener;
import com.talsaren.sdk.listener.LoginListener;
import com.talsaren.sdk.listener.LogoutListener;
import com.talsaren.sdk.listener.RewardVideoListener;
import com.talsaren.sdk.listener.UserListener;
import com.talsaren.sdk.utils.DeviceUtils;
import com.talsaren.sdk.utils.LogUtil;

import app.web.AgreementSpan;

/**
 * 游戏调用的 SDK 入口。配置由 ZgApplication 从 meta-data 读入，渠道相关的调用转给 ZgChannel。
 */
public final class ZgSdk {

    public static int topGameId;
    public static int gameId;
    public static int channelId;
    public static String channelName;
    public static String channelFullName;
    /**
     * ZG_LOGINFO，键：isFrist、request_permission_time、my_oaid_data、my_android_id_data
     */
    public static SharedPreferences sharedPreferences;
    public static String mainActivity;
    public static String oaidVer = "1_0_25";
    public static boolean isDebug;
    public static boolean isPrivacy = true;
    public static String privacyUseragreement = "";
    public static String privacyPrivacypolicy = "";
    public static String showPrivacyList = "";
    public static String thirdSdkList = "";
    public static final InfoBean infoBean = new InfoBean();
    public static String withAD = "no";
    public static FragmentManager fragmentManager;
    public static boolean isFrist = true;
    public static boolean sdkPhonePermission = true;
    public static String[] addPermissionList = new String[0];
    public static String oaid = "";
    /**
     * 未登录时 uname 为空串
     */
    public static UserInfo userInfo = new UserInfo();
    public static LogoutListener appLogoutListener;

    private static Activity activity;

    /**
     * 应用的 meta-data，取不到时为空 Bundle
     */
    public static Bundle getApplicationMataData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public static void initScale(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(activity.getResources().getDisplayMetrics());
        infoBean.setMetrics(metrics);
    }

    /**
     * 1 横屏，2 竖屏
     */
    public static void initOri(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        infoBean.setOri(landscape ? 1 : 2);
    }

    /**
     * 游戏主界面创建时补齐设备信息（已有则不重复获取）
     */
    public static void checkInit(Activity activity) {
        ZgSdk.activity = activity;
        DeviceUtils.getInstance().init(activity, infoBean);
    }

    public static void onDestory() {
        activity = null;
        fragmentManager = null;
    }

    public static void setStatusBarTranslucent(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 当前界面没有该 tag 的 Fragment 时返回 true
     */
    public static boolean checkFragmentsFromTag(String tag) {
        return fragmentManager.findFragmentByTag(tag) == null;
    }

    public static void reportEvent(String key, String name) {
        LogUtil.i("reportEvent key:" + key + ", name:" + name);
    }

    public static void initSdk(Activity activity, CallBackListener<String> callBackListener) {
        ZgSdk.activity = activity;
        DeviceUtils.getInstance().init(activity, infoBean);
        LogUtil.i("initSdk agent:" + infoBean.getAgent());
        callBackListener.onSuccess("");
    }

    public static void gameLogin(Activity activity, final UserListener userListener) {
        ZgSdk.activity = activity;
        ZgChannel.gameLogin(activity, new LoginListener() {
            @Override
            public void callback(LoginInfo loginInfo) {
                UserInfo info = new UserInfo();
                info.setStatus(loginInfo.getStatus());
                userListener.callback(info);
            }
        });
    }

    public static void gameLogout(Activity activity, LogoutListener logoutListener) {
        userInfo = new UserInfo();
        ZgChannel.gameLogout(activity, logoutListener);
    }

    public static void gamePurchase(Activity activity, PurchaseInfo purchaseInfo) {
        ZgChannel.gamePurchase(activity, purchaseInfo);
    }

    public static void gameLog(Activity activity, ReportingLogInfo reportingLogInfo) {
        ZgChannel.gameLog(activity, reportingLogInfo);
    }

    public static void setAppLogoutListener(Activity activity, LogoutListener logoutListener) {
        ZgChannel.setAppLogoutListener(activity, logoutListener);
    }

    /**
     * 与隐私弹窗中点击《用户协议》相同
     */
    public static void showPrivacyUseragreement() {
        new AgreementSpan("《用户协议》").onClick(null);
    }

    /**
     * 与隐私弹窗中点击《隐私政策》相同
     */
    public static void showPrivacyPrivacypolicy() {
        new AgreementSpan("《隐私政策》").onClick(null);
    }

    public static void onPurchase(Activity activity, int amount) {
        ZgChannel.onPurchase(activity, amount);
    }

    public static boolean isSupport(String key) {
        return ZgChannel.isSupport(key);
    }

    public static void openCommunity(Activity activity) {
        ZgChannel.openCommunity(activity);
    }

    public static void logoff(Activity activity) {
        ZgChannel.logoff(activity);
    }

    public static void showRewardVideo(Activity activity, RewardVideoOrder order, RewardVideoListener listener) {
        ZgChannel.showRewardVideo(activity, order, listener);
    }

    public static String getChannelId(Context context) {
        return String.valueOf(channelId);
    }

    /**
     * meta-data zgWithAD 为 "yes" 时开启
     */
    public static boolean isWithAD() {
        return "yes".equals(withAD);
    }

    public static void createRewardVideoOrder(RewardVideoOrder order, Listener<ZgRewardVideoOrder.OrderContext> listener) {
        new ZgRewardVideoOrder().createOrder(topGameId, gameId, userInfo, order, listener);
    }

    public static void checkRewardVideoOrder(RewardVideoOrder order) {
        new ZgRewardVideoOrder().checkoutOrder(order.getBillno());
    }

    public static void showQrCode(Context context, String url, String type) {
        LogUtil.i("showQrCode type:" + type + ", url:" + url);
    }

    /**
     * 渠道要求切换账号：清除登录信息，交给游戏的登出监听重新登录
     */
    public static void execLogoutAndReLogin() {
        userInfo = new UserInfo();
        if (appLogoutListener != null) {
            appLogoutListener.callback();
        }
    }
}
