/*
 * Static entry point the game calls, holding SDK configuration and session state in public static
 * fields. Most calls delegate to ZgChannel. init, login and purchase also post to the SDK server
 * through HttpHelper, with a ServerHandler that parses the JSON reply on the main thread. A
 * successful login replaces userInfo, and gameLogout and execLogoutAndReLogin reset it to an empty
 * UserInfo. gamePurchase checks uname to decide whether to create a server order first.
 */
package com.talsaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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
import com.talsaren.sdk.utils.Constants;
import com.talsaren.sdk.utils.HttpHelper;
import com.talsaren.sdk.utils.LogUtil;
import com.talsaren.sdk.utils.Utils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * A single thread sends reports one at a time in submission order, so events go out in the
     * order reportEvent was called.
     */
    private static final ExecutorService EVENT_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 应用的 meta-data，取不到时为空 Bundle
     */
    public static Bundle getApplicationMataData(Context context) {
        // Falls back to an empty Bundle on NameNotFoundException or missing metaData, so callers
        // can read keys without a null check.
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
        // setTo copies the field values, so later changes to the resource metrics do not alter the
        // stored copy.
        metrics.setTo(activity.getResources().getDisplayMetrics());
        infoBean.setMetrics(metrics);
    }

    /**
     * 1 横屏，2 竖屏
     */
    public static void initOri(Activity activity) {
        // Any orientation other than landscape, including undefined, is stored as 2.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        infoBean.setOri(landscape ? 1 : 2);
    }

    /**
     * 游戏主界面创建时补齐设备信息（已有则不重复获取）
     */
    public static void checkInit(Activity activity) {
        DeviceUtils.getInstance().init(activity, infoBean);
    }

    public static void onDestory() {
        fragmentManager = null;
    }

    public static void setStatusBarTranslucent(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 当前界面没有该 tag 的 Fragment 时返回 true
     */
    public static boolean checkFragmentsFromTag(String tag) {
        // Requires fragmentManager to be set; onDestory sets it back to null.
        return fragmentManager.findFragmentByTag(tag) == null;
    }

    /**
     * 事件上报到 Constants.EVENT_REPORT_URL，失败只记日志
     */
    public static void reportEvent(final String key, final String name) {
        LogUtil.i("reportEvent key:" + key + ", name:" + name);
        // The body is built on the caller's thread, so it captures uid and the other values as
        // they are at call time. Only key and name are URL-encoded; the other values are appended
        // as they are.
        final String body = "tgid=" + topGameId + "&gid=" + gameId + "&cid=" + channelId + "&uid=" + userInfo.getUid()
                + "&did=" + infoBean.getAndroidId() + "&oaid=" + oaid + "&event_key=" + encode(key) + "&event_name=" + encode(name);
        EVENT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constants.EVENT_REPORT_URL).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("User-Agent", infoBean.getAgent());
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("utf-8"));
                    out.close();
                    // getResponseCode sends the request and waits for the reply, up to the
                    // 5-second read timeout.
                    LogUtil.i("reportEvent key:" + key + ", http code:" + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, timeouts included, is only logged, and the event is not
                    // retried.
                    LogUtil.e("reportEvent key:" + key + " failed:" + e);
                }
            }
        });
    }

    /**
     * 补齐设备信息后向 SDK 服务端报到（init），无论结果如何都继续进入游戏
     */
    public static void initSdk(Activity activity, final CallBackListener<String> callBackListener) {
        DeviceUtils.getInstance().init(activity, infoBean);
        HttpHelper.getInstance().post(new ServerHandler() {
            @Override
            void onResult(JSONObject data) {
                callBackListener.onSuccess(data.toString());
            }

            @Override
            void onError(int code, String msg) {
                LogUtil.e("initSdk failed, code:" + code + ", msg:" + msg);
                // On failure the callback still gets onSuccess, with an empty string instead of
                // the server data, so game start goes ahead.
                callBackListener.onSuccess("");
            }
        }, "init", "&tgid=" + topGameId + "&gid=" + gameId);
    }

    /**
     * 渠道登录成功后，由 SDK 服务端校验渠道登录数据并返回平台用户；失败时回调的 status 为错误码
     */
    public static void gameLogin(final Activity activity, final UserListener userListener) {
        ZgChannel.gameLogin(activity, new LoginListener() {
            @Override
            public void callback(LoginInfo loginInfo) {
                // A non-zero channel status is passed to the game as the failure status without
                // contacting the server.
                if (loginInfo.getStatus() != 0) {
                    loginFailed(userListener, loginInfo.getStatus());
                    return;
                }
                // The channel's login data JSON is URL-encoded as a whole into the data field.
                String params = "&tgid=" + topGameId + "&gid=" + gameId + "&data=" + encode(loginInfo.getData().toString());
                HttpHelper.getInstance().post(new ServerHandler() {
                    @Override
                    void onResult(JSONObject data) {
                        UserInfo info = new UserInfo();
                        info.setStatus(0);
                        // optInt and optString give 0 and "" for missing fields, so a reply
                        // without uid still counts as a success, with uid 0.
                        info.setUid(data.optInt("uid"));
                        info.setUname(data.optString("uname"));
                        info.setGid(data.optString("gid"));
                        info.setToken(data.optString("token"));
                        // userInfo is replaced before onLoginSucc and the game callback, so both
                        // see the new session.
                        userInfo = info;
                        ZgChannel.onLoginSucc(activity);
                        userListener.callback(info);
                    }

                    @Override
                    void onError(int code, String msg) {
                        LogUtil.e("login verify failed, code:" + code + ", msg:" + msg);
                        // The status is the server's code, or -1 for a network or parse failure.
                        loginFailed(userListener, code);
                    }
                }, "login", params);
            }
        });
    }

    private static void loginFailed(UserListener userListener, int status) {
        UserInfo info = new UserInfo();
        info.setStatus(status);
        userListener.callback(info);
    }

    public static void gameLogout(Activity activity, LogoutListener logoutListener) {
        // Cleared before the channel logout, so a purchase from here on takes the not-logged-in
        // branch.
        userInfo = new UserInfo();
        ZgChannel.gameLogout(activity, logoutListener);
    }

    /**
     * 已登录时先在 SDK 服务端下单，ext 填入渠道支付参数后交给渠道；未登录时由渠道提示
     */
    public static void gamePurchase(final Activity activity, final PurchaseInfo purchaseInfo) {
        // An empty uname means no login; the channel receives the purchase unchanged and no server
        // order is made.
        if (TextUtils.isEmpty(userInfo.getUname())) {
            ZgChannel.gamePurchase(activity, purchaseInfo);
            return;
        }
        JSONObject channelExt = ZgChannel.getPurchaseExtInfo(purchaseInfo);
        String params = "&tgid=" + topGameId + "&gid=" + gameId + "&uid=" + userInfo.getUid() + "&token=" + userInfo.getToken()
                + "&goodsId=" + encode(purchaseInfo.getGoodsId()) + "&goodsName=" + encode(purchaseInfo.getGoodsName())
                + "&amount=" + purchaseInfo.getAmount() + "&orderId=" + encode(purchaseInfo.getOrderId())
                + "&callback=" + encode(purchaseInfo.getCallback()) + "&playerId=" + encode(purchaseInfo.getPlayerId())
                + "&playerName=" + encode(purchaseInfo.getPlayerName()) + "&serverId=" + encode(purchaseInfo.getServerId())
                + "&serverName=" + encode(purchaseInfo.getServerName()) + "&level=" + encode(purchaseInfo.getLevel())
                + "&vipLevel=" + encode(purchaseInfo.getVipLevel()) + "&ext=" + encode(purchaseInfo.getExt())
                + "&channelExt=" + encode(channelExt == null ? "" : channelExt.toString());
        HttpHelper.getInstance().post(new ServerHandler() {
            @Override
            void onResult(JSONObject data) {
                // The server's data object replaces ext entirely before the channel is called; on
                // error the channel is not called at all.
                purchaseInfo.setExt(data.toString());
                ZgChannel.gamePurchase(activity, purchaseInfo);
            }

            @Override
            void onError(int code, String msg) {
                Toast.makeText(activity, "下单失败：" + msg, Toast.LENGTH_LONG).show();
            }
        }, "pay", params);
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
        // Exact, case-sensitive match; the field defaults to "no".
        return "yes".equals(withAD);
    }

    public static void createRewardVideoOrder(RewardVideoOrder order, Listener<ZgRewardVideoOrder.OrderContext> listener) {
        new ZgRewardVideoOrder().createOrder(topGameId, gameId, userInfo, order, listener);
    }

    public static void checkRewardVideoOrder(RewardVideoOrder order) {
        new ZgRewardVideoOrder().checkoutOrder(order.getBillno());
    }

    /**
     * 以二维码显示支付地址，type 为 "ali" 时提示用支付宝扫码，否则提示用微信扫码
     */
    public static void showQrCode(Context context, String url, String type) {
        int size = Utils.dip2px(220);
        BitMatrix matrix;
        try {
            // The matrix is requested at the bitmap size, so each matrix cell maps to one bitmap
            // pixel.
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            LogUtil.e("showQrCode failed:" + e.getMessage());
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // One setPixel call per pixel: 220 dp at density 3 is 660 px, which makes 435600 calls.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        new AlertDialog.Builder(context)
                .setTitle("ali".equals(type) ? "请使用支付宝扫码支付" : "请使用微信扫码支付")
                .setView(image)
                .setNegativeButton("关闭", null)
                .show();
    }

    /**
     * 渠道要求切换账号：清除登录信息，交给游戏的登出监听重新登录
     */
    public static void execLogoutAndReLogin() {
        userInfo = new UserInfo();
        // Without a registered listener the session is only cleared.
        if (appLogoutListener != null) {
            appLogoutListener.callback();
        }
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value, and the catch also returns an empty string.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * SDK 服务端返回的处理（主线程）：code 为 0 时交出 data，否则交出错误码；网络失败为 -1
     */
    abstract static class ServerHandler extends Handler {
        ServerHandler() {
            // Bound to the main looper, so onResult and onError run on the main thread whichever
            // thread sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A non-zero what is treated as a transport failure, with obj holding its description.
            if (msg.what != 0) {
                onError(-1, "网络异常：" + msg.obj);
                return;
            }
            try {
                // String.valueOf turns a null obj into "null", which is not a JSON object, so it
                // ends in the JSONException branch with code -1.
                JSONObject result = new JSONObject(String.valueOf(msg.obj));
                // A missing code counts as -1 and so as an error; for example {"code":3,"msg":"x"}
                // leads to onError(3, "x").
                int code = result.optInt("code", -1);
                if (code == 0) {
                    JSONObject data = result.optJSONObject("data");
                    // A missing or non-object data field becomes an empty object, so onResult
                    // never receives null.
                    onResult(data == null ? new JSONObject() : data);
                } else {
                    onError(code, result.optString("msg"));
                }
            } catch (JSONException e) {
                onError(-1, "返回数据异常");
            }
        }

        abstract void onResult(JSONObject data);

        abstract void onError(int code, String msg);
    }
}
