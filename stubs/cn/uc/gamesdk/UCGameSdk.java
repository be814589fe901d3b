/*
 * A single shared instance holds the receiver list, the init flag, and this device's session and
 * account. The static session map that verifySession reads gains an entry at each login and loses
 * the current one at logout. Every call except initSdk throws AliNotInitException until initSdk
 * has run, and AliLackActivityException for a null activity. Events are posted to the main looper
 * rather than delivered inside the call. Each receiver's declared methods are scanned by
 * reflection, and the argument goes only to methods that take one. pay rejects empty fields, and
 * any accountId that is not the current session's account, so login must come first.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the UC game SDK, a channel sign-in/billing service that cannot be had here. It
 * answers each call through the registered receivers' {@link Subscribe} methods on the main thread:
 * init 1, login 4 (with a session id it issues), logout 13 / 14, exit 15 / 16, pay 7 (paid) or
 * 8 (unpaid), account switch 23. Billing answers unpaid unless a test calls {@link #setPaymentSucceeds(boolean)}.
 */
public class UCGameSdk {

    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();
    /** session id → UC account id, for the game server's session check */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static boolean paymentSucceeds = false;

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialized;
    private String session;
    /** the UC account signed in on this device, made at its first login */
    private String account;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    /** Only a test's own call makes billing answer paid. */
    public static void setPaymentSucceeds(boolean succeeds) {
        paymentSucceeds = succeeds;
    }

    /** The user switches account in the channel's own UI (a test's call): event 23 to the receivers. */
    public static void switchAccount() {
        SDK.send(23, "switch");
    }

    /** The UC account id of a live session id, or null: what the channel's server check answers. */
    public static String verifySession(String sid) {
        return sid == null ? null : SESSIONS.get(sid);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Log.i(TAG, "initSdk " + params);
        initialized = true;
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (account == null) {
            account = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        }
        session = "uc-" + UUID.randomUUID();
        SESSIONS.put(session, account);
        Log.i(TAG, "login session " + session);
        send(4, session);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (session == null) {
            send(14, null);
            return;
        }
        SESSIONS.remove(session);
        session = null;
        send(13, null);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        Log.i(TAG, "submitRoleData " + params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : new String[]{"callbackInfo", "notifyUrl", "cpOrderId", "accountId", "signType", "amount", "sign"}) {
            if (params.get(key) == null || "".equals(params.get(key))) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        if (session == null || !params.get("accountId").equals(SESSIONS.get(session))) {
            throw new IllegalArgumentException("accountId is not the logged-in account");
        }
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo("uc" + System.currentTimeMillis(), (String) params.get("cpOrderId"), (String) params.get("amount"));
        send(paymentSucceeds ? 7 : 8, order);
    }

    public void exit(final Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "cancel");
                    }
                })
                .show();
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialized) {
            throw new AliNotInitException("UCGameSdk not initialised");
        }
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void send(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
