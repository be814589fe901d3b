/*
 * Passes the game-facing calls on to the channel game SDK through UCGameSdk.defaultSdk(). All
 * state is static. ucParams, built in appCreate, carries the activity, the game id, the login
 * listener, the init flag and the ad switch, and receiver takes the SDK's numbered events.
 * activityCreate starts SDK init and registers the receiver, and init results arrive through the
 * receiver. So a gameLogin made before init succeeds only stores its listener, and the
 * init-success handler replays it. An optional ad library is reached by reflection at create and
 * destroy.
 */
package com.talsaren.sdk.jiuyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.entity.LoginInfo;
import com.talsaren.sdk.entity.PurchaseInfo;
import com.talsaren.sdk.entity.ReportingLogInfo;
import com.talsaren.sdk.entity.UserInfo;
import com.talsaren.sdk.listener.LoginListener;
import com.talsaren.sdk.listener.LogoutListener;
import com.talsaren.sdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Init {

    /**
     * Null until appCreate; every other method dereferences it.
     */
    private static UCParams ucParams;

    public static void appCreate(Context context) {
        ucParams = new UCParams(context);
        LogUtil.i("call Init.appCreate method, " + ucParams.toString());
    }

    public static void activityCreate(Activity activity) {
        LogUtil.i("call Init.activityCreate method");
        // Stored before init so the event handlers can reach the activity later.
        ucParams.setActivity(activity);
        ucSdkInit(activity);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        initAdsdk(activity);
    }

    private static void initAdsdk(Activity activity) {
        // Returns when ucParams says ads are off. Otherwise it loads the class by name, calls its
        // static getSdk, then calls init(Activity) declared on the returned object's own class.
        // The four reflective failures are printed and ignored, so a missing library leaves ads
        // off.
        if (!ucParams.isSupportAd()) {
            return;
        }
        try {
            Class<?> gdAdSdk = Class.forName("com.talsaren.unionsdk.GdAdSdk");
            Method getSdkMethod = gdAdSdk.getDeclaredMethod("getSdk");
            Object instance = getSdkMethod.invoke(null);
            Method initMethod = instance.getClass().getDeclaredMethod("init", Activity.class);
            initMethod.invoke(instance, activity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void ucSdkInit(Activity activity) {
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(ucParams.getGameId());
        // Reads the current configuration; anything but landscape, including an undefined
        // orientation, maps to portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        // initial sdk setting parameters

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", false);

        // init sdk client
        try {
            // The init result does not come back here; it arrives as a receiver event.
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public static void gameLogin(Activity activity, LoginListener listener) {
        LogUtil.i("call Init.gameLogin method");
        ucParams.setLoginListener(listener);
        // Before init succeeds nothing is called. The init-success handler later calls gameLogin
        // again with the stored listener and activity.
        if (ucParams.isInitSuccess()) {
            try {
                UCGameSdk.defaultSdk().login(activity, null);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
        }
    }

    public static void gameLogout(Activity activity, LogoutListener listener) {
        LogUtil.i("call Init.gameLogout method");
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
        // Runs whether or not the SDK logout threw. The SDK's own logout result reaches
        // appLogoutListener through the receiver.
        listener.callback();
    }

    public static void gameLog(Activity activity, ReportingLogInfo reportingLogBean) {
        LogUtil.i("call Init.gameLog method, reportingLogBean:" + reportingLogBean.toString());

        // Only report types 3 and 4 are sent as role data; other types are only logged.
        if (reportingLogBean.getType() == 3 || reportingLogBean.getType() == 4) {

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", reportingLogBean.getPlayerId());// 角色id
            sdkParams.put("roleName", reportingLogBean.getPlayerName());// 角色名
            // The level is passed to the SDK as a Long.
            sdkParams.put("roleLevel", Long.valueOf(reportingLogBean.getLevel())); // 角色等级
            sdkParams.put("roleCTime", reportingLogBean.getPlayerTime());// 角色创建的时间
            sdkParams.put("zoneId", reportingLogBean.getServerId());// 游戏服务器分区id
            sdkParams.put("zoneName", reportingLogBean.getServerName());// 游戏服务器
            try {
                LogUtil.i("call Init.gameLog method, start");
                UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                LogUtil.i("call Init.gameLog method, end, sdkParams:" + sdkParams);
            } catch (AliNotInitException e) {
                e.printStackTrace();
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }

        }
    }

    public static void gamePurchase(Activity activity, PurchaseInfo info) {
        LogUtil.i("call Init.gamePurchase method");
        UserInfo userInfo = ZgSdk.userInfo;
        String uname = userInfo.getUname();
        // A null or empty user name stops the purchase with a toast asking the user to log in
        // first.
        if (TextUtils.isEmpty(uname)) {
            Toast.makeText(activity, "请登录成功后再试!", Toast.LENGTH_LONG).show();
            return;
        }
        String accountId = uname.split("_")[1];

        try {
            // Every pay field comes from the ext JSON. A missing key makes getString throw, the
            // catch below prints it, and pay is never called.
            JSONObject infoJSON = new JSONObject(info.getExt());
            Map pMap = new HashMap<String, String>();
            pMap.put("callbackInfo", infoJSON.getString("callbackInfo"));
            pMap.put("notifyUrl", infoJSON.getString("notifyUrl"));
            pMap.put("cpOrderId", infoJSON.getString("cpOrderId"));
            pMap.put("accountId", infoJSON.getString("accountId"));
            pMap.put("signType", infoJSON.getString("signType"));
            pMap.put("amount", infoJSON.getString("amount"));

            SDKParams sdkParams = new SDKParams();
            sdkParams.putAll(pMap);
            // The sign value is added after the six fields copied from the map.
            sdkParams.put("sign", infoJSON.getString("sign"));

            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("call Init.onActivityResult method");
    }

    public static void setAppLogoutListener(Activity activity, LogoutListener appLogoutListener) {
        LogUtil.i("call Init.setAppLogoutListener method");
        ZgSdk.appLogoutListener = appLogoutListener;
    }

    public static void appLogout(Activity activity) {
        LogUtil.i("call Init.appLogout method");
        quitTip(activity);
    }

    private static void quitTip(Activity activity) {
        LogUtil.i("call Init.quitTip method");
        try {
            // The exit result comes back through the receiver: one handler finishes the activity
            // and kills the process, the other only logs.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        LogUtil.i("call Init.onKeyDown method");
        // Returning true consumes the back key, so the activity does not also handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitTip(activity);
            return true;
        }
        return false;
    }

    public static void onDestroy(Activity activity) {
        LogUtil.i("call Init.onDestroy method");
        onAdDestroy(activity);
        if (receiver != null) {
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            // Cleared after unregistering, so a second onDestroy skips this block.
            receiver = null;
        }
    }

    private static void onAdDestroy(Activity activity) {
        if (!ucParams.isSupportAd()) {
            return;
        }
        try {
            Class<?> gdAdSdk = Class.forName("com.talsaren.unionsdk.GdAdSdk");
            Method getSdkMethod = gdAdSdk.getDeclaredMethod("getSdk");
            Object instance = getSdkMethod.invoke(null);
            // Mirrors initAdsdk but calls onDestroy(Activity) on the ad SDK instance.
            Method onDestroyMethod = instance.getClass().getDeclaredMethod("onDestroy", Activity.class);
            onDestroyMethod.invoke(instance, activity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getPurchaseExtInfo(PurchaseInfo info) {
        return null;
    }

    /**
     * Each handler is bound by its Subscribe event number, and the SDK calls it when that event
     * fires.
     */
    private static SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtil.i("call Init.SDKEventReceiver.onInitSucc method");
            // Marks init as done, then replays a pending login on the UI thread through
            // runOnUiThread, using the stored listener and activity.
            ucParams.setInitSuccess(true);
            final LoginListener listener = ucParams.getLoginListener();
            final Activity activity = ucParams.getActivity();
            if (listener != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameLogin(activity, listener);
                    }
                });
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            LogUtil.e("call Init.SDKEventReceiver.onInitFailed method, reason:" + msg);
            ucParams.setInitSuccess(false);
            Activity activity = ucParams.getActivity();
            if (activity != null) {
                // Starts init again at once with the stored activity; each further failure repeats
                // this.
                ucSdkInit(activity);
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogUtil.i("call Init.SDKEventReceiver.onLoginSucc method");
            LoginListener listener = ucParams.getLoginListener();
            if (listener != null) {
                // Status 0 with data holding sid and the game id. A JSONException sets status 1,
                // but the listener is still called with whatever data was added.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setStatus(0);
                JSONObject data = new JSONObject();
                try {
                    data.put("sid", sid);
                    data.put("gameId", ucParams.getGameId());
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginInfo.setStatus(1);
                }
                loginInfo.setData(data);
                listener.callback(loginInfo);
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            LogUtil.i("call Init.SDKEventReceiver.onLoginFailed method, reason:" + msg);

        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            LogUtil.i("call Init.SDKEventReceiver.onLogoutSucc method");
            // Forwards the SDK logout to the app's listener, set through setAppLogoutListener.
            if (ZgSdk.appLogoutListener != null) {
                ZgSdk.appLogoutListener.callback();
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogUtil.e("call Init.SDKEventReceiver.onLogoutFailed method");
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            LogUtil.i("call Init.SDKEventReceiver.onExit method, reason:" + msg);

            Activity activity = ucParams.getActivity();
            if (activity != null) {
                // Finishes the activity, then kills this app's own process.
                activity.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            LogUtil.i("call Init.SDKEventReceiver.onExitCanceled method, reason:" + msg);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            LogUtil.i("call Init.SDKEventReceiver.onCreateOrderSucc method, orderInfo:" + orderInfo);
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            LogUtil.i("call Init.SDKEventReceiver.onPayUserExit method, orderInfo:" + orderInfo);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            Log.i("switch account", "onAccountSwitchRequest start");
            // Hands the request to ZgSdk.execLogoutAndReLogin; the two Log lines mark its start
            // and end.
            ZgSdk.execLogoutAndReLogin();
            Log.i("switch account", "onAccountSwitchRequest end");
        }
    };

}
