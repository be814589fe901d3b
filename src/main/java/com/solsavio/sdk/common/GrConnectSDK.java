/*
 * Connects a game to the SDK: it handles initialization, login, logout, payment, exit, role data
 * submission and Android lifecycle forwarding, and it is also the HttpCallBack for its own service
 * requests. Each request passes an integer type (3, 5, 6, 8, 20, 21), and onResponse and onFailure
 * switch on that type to send the reply to a handler. initSDK must run first. It stores the game's
 * GrSDKCallBack in a static field, installs a GRSDKListener that turns GrSDK state codes into
 * calls on that callback, and then runs doInitSDK, which ends in getLoginTypeSuccess. Payment
 * takes two requests: sdkPay fetches an order id (type 20), orderResult then requests the charge
 * platform flag (type 21), and getChargePlatformResult either shows the SDK's own pay dialog or
 * hands off to SolsavioPay.
 */
package com.solsavio.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solsavio.sdk.BaseApi;
import com.solsavio.sdk.GrAPI;
import com.solsavio.sdk.GrDialogConfig;
import com.solsavio.sdk.UserApi;
import com.solsavio.sdk.bean.CustomerBean;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.GrInitResult;
import com.solsavio.sdk.bean.GrPayInfo;
import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.bean.GrPayResult;
import com.solsavio.sdk.bean.GrPayTypeInfo;
import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.bean.KfBean;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.bean.PrivateKeyResult;
import com.solsavio.sdk.control.GrControlCenter;
import com.solsavio.sdk.dialog.GrExitDialog;
import com.solsavio.sdk.dialog.GrHomeDialog;
import com.solsavio.sdk.dialog.GrOnlineServiceDialog;
import com.solsavio.sdk.dialog.GrPayDialog;
import com.solsavio.sdk.floatView.GrFloatView;
import com.solsavio.sdk.interfaces.GRSDKListener;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.sdk.plugin.SolsavioControl;
import com.solsavio.sdk.plugin.SolsavioCrash;
import com.solsavio.sdk.plugin.SolsavioIM;
import com.solsavio.sdk.plugin.SolsavioMSAID;
import com.solsavio.sdk.plugin.SolsavioPay;
import com.solsavio.sdk.plugin.SolsavioUser;
import com.solsavio.sdk.service.PayService;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.update.GrCheckUpdate;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.StringUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.UiMessageUtils;
import com.solsavio.sdk.utils.Util;

import org.json.JSONObject;

/**
 * Single instance reached through getInstance; the private constructor keeps other code from
 * creating more. Mutable state such as params, extraData, orderId and the login flags is shared by
 * every caller of that instance.
 */
public class GrConnectSDK implements HttpCallBack {

    private static GrConnectSDK instance;

    /**
     * Set by initSDK. The listener cases and the UI message callback that report to the game
     * dereference it, so initSDK must run before any GrSDK state or UI message arrives.
     */
    private static GrSDKCallBack SDKCallBack;

    /**
     * Order parameters of the payment in progress. sdkPay sets them, orderResult fills in order
     * id, extension, discount and paid amount, and getChargePlatformResult reads the price and
     * hide flags, so those handlers depend on sdkPay having run first.
     */
    private GrPayParams params;

    /**
     * Last role data from submitExtendData or setExtraData. It is used to build third-party order
     * parameters and is passed into the pay dialog.
     */
    private GrUserExtraData extraData;

    /**
     * Upper bound compared with params.getPrice() in getChargePlatformResult: a price of 20000
     * passes, 20001 is rejected.
     */
    private final int maxPrice = 20000;

    /**
     * Id of the most recent successful order. It is reused when listener state 10 publishes a
     * pay-finish message.
     */
    private String orderId = "";

    /**
     * Stored by grSetCheckVerified and returned by getCheckVerified; nothing else in this class
     * reads it.
     */
    private boolean isCheckVerified = false;
    /**
     * Becomes true once getLoginTypeSuccess has run; sdkLogin checks it to decide whether setup
     * must run before login.
     */
    private boolean isGetLoginType = false;

    /**
     * Marks a login requested before setup finished. getLoginTypeSuccess replays sdkLogin and then
     * clears it.
     */
    private boolean isLoginAfter = false;
    /**
     * Role id last seen with data type 3. It is null at start, so the first type-3 submission
     * always triggers a support-info fetch.
     */
    private String enterRoleId = null;

    /**
     * True from construction and set again in doInitSDK; only listener states 1 and 2 clear it.
     */
    private boolean isIniting = true;

    private GrConnectSDK() {
    }

    /**
     * Returns the static callback, which is null until initSDK has stored one.
     */
    public GrSDKCallBack getCallBackListener() {
        if (SDKCallBack != null) {
            return SDKCallBack;
        } else {
            return null;
        }
    }

    private boolean isRpShow = false;

    public boolean isRpShow() {
        return isRpShow;
    }

    public void setRpShow(boolean rpShow) {
        isRpShow = rpShow;
    }

    private boolean isGetRedPaket = false;

    public boolean isGetRedPaket() {
        return isGetRedPaket;
    }

    public void setGetRedPaket(boolean getRedPaket) {
        isGetRedPaket = getRedPaket;
    }

    /**
     * Guard against overlapping login attempts; sdkLogin sets it before dispatching.
     */
    private boolean isLoggingIn = false;

    public boolean isLoggingIn() {
        return isLoggingIn;
    }

    public void setLoggingIn(boolean loggingIn) {
        isLoggingIn = loggingIn;
    }

    /**
     * Sends failed requests to handlers by type. The order (20), charge platform (21) and support
     * address (3) handlers get null so they take their failure path. Types 5 and 6 store false
     * flags, and type 1 reports state 2 through GrSDK. Other types, such as 4 and 8, are ignored.
     */
    @Override
    public void onFailure(int type, String errMsg) {
        switch (type) {
            case 20:
                orderResult(null);
                break;
            case 21:
                getChargePlatformResult(null);
                break;
            case 3:
                kfAddressResult(null);
                break;
            case 5:
                SPUtil.share("REGISTER_PROTOCOL_STATE", false);
                break;
            case 6:
                SPUtil.share("GAME_BIND_PHONE_GIFT_RULE", false);
                break;
            case 1:
                GrSDK.getInstance().onResult(2, "init fail");
                break;
        }
    }

    /**
     * Mirrors onFailure and casts userObj to the bean each handler expects. Types not listed here,
     * including 4, are ignored.
     */
    @Override
    public void onResponse(int type, Object userObj) {
        switch (type) {
            case 20:
                orderResult((GrPayInfo) userObj);
                break;
            case 21:
                getChargePlatformResult((GrPayTypeInfo) userObj);
                break;
            case 3:
                kfAddressResult((CustomerBean) userObj);
                break;
            case 5:
                SPUtil.share("REGISTER_PROTOCOL_STATE", true);
                break;
            case 6:
                SPUtil.share("GAME_BIND_PHONE_GIFT_RULE", true);
                break;
            case 8:
                privateKeyResult((PrivateKeyResult) userObj);
                break;
        }
    }

    /**
     * Stores the device params as the udId and the result's pri_k2 as the private key in
     * GrBaseInfo. A null result leaves both unchanged.
     */
    private void privateKeyResult(PrivateKeyResult data) {
        if (data != null) {
            GrBaseInfo.getInstance().setUdId(Util.getDeviceParams());
            GrBaseInfo.getInstance().setPrivateKey(data.getPri_k2());
        }
    }

    /**
     * Caches support contact details only when ret is 1. Otherwise the preferences are reset to
     * empty strings and state 1, so contacts from an earlier successful fetch do not survive a
     * failure. The CustomerBean is handed to GrSDK only on success.
     */
    private void kfAddressResult(CustomerBean data) {
        if (data != null && data.getRet() == 1) {
            GrSDK.getInstance().setCustomerBean(data);
            SPUtil.share("solsavio_kfaddress_phonenum", data.getPhonenum());
            SPUtil.share("solsavio_kfaddress_url", data.getContact_url());
            SPUtil.share("solsavio_kfqqaddress_url", data.getQq_url());
            SPUtil.share("solsavio_kfaddress_state", data.getState());
        } else {
            SPUtil.share("solsavio_kfaddress_phonenum", "");
            SPUtil.share("solsavio_kfaddress_url", "");
            SPUtil.share("solsavio_kfqqaddress_url", "");
            SPUtil.share("solsavio_kfaddress_state", 1);
        }
    }

    /**
     * Hides the progress dialog from sdkPay before anything else, so it closes on every outcome.
     * Ret "1" fills params from the order and chains the type-21 request. Ret "0" ends the order
     * and always toasts the message. Any other ret toasts only a non-empty message.
     */
    private void orderResult(GrPayInfo data) {
        DialogHelper.hideProgressDialog();
        // A null result comes from onFailure; the order status is set to GETORDER_END and nothing
        // else happens.
        if (data == null) {
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
            return;
        }

        String ret = data.getRet();
        if (ret.equals("1")) {
            orderId = data.getOrderId();
            params.setOrderID(orderId);
            params.setExtension(data.getExtension());
            params.setDiscount(data.getDiscount());
            params.setPaid_amount(data.getPaidAmount());

            // The order id is persisted before the platform request is sent; that request's reply
            // comes back through onResponse with type 21.
            SPUtil.share("solsavio_orderid", orderId);
            PayService.getInstance().getChargePlatformFlag(GrSDK.getInstance().getContext(), 21, BaseConnectSDK.getInstance().getLoginPlatformFlag(), this);
        } else if (ret.equals("0")) {
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
            // A popup value of 1 opens the addiction dialog with mode 0 before the message is
            // toasted.
            if (data.getPopup() == 1) {
                SolsavioAddictionCheck.getInstance().addictionShow(GrSDK.getInstance().getContext(), 0);
            }
            ToastUtils.toastShow(data.getMsg());
        } else {
            if (!TextUtils.isEmpty(data.getMsg())) {
                ToastUtils.toastShow(data.getMsg());
            }
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
        }
    }

    /**
     * Last step of the pay chain. Every path, the early returns included, sets GETORDER_END. The
     * price check runs after the null check and before the hide flags are copied, so an oversized
     * price never reaches either pay path.
     */
    public void getChargePlatformResult(GrPayTypeInfo data) {
        if (data == null) {
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
            ToastUtils.toastShow(GrRUtil.string("gr_network_error"));
            return;
        }

        // For example, a price of 25000 exceeds maxPrice (20000): the code toasts, ends the order
        // and returns without showing any pay UI.
        if (params.getPrice() > maxPrice) {
            ToastUtils.toastShow("充值金额过大，请重新选择");
            GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
            return;
        }

        String ret = data.getRet();
        int hideAlipay = data.getHide_alipay();
        int hideWx = data.getHide_wx();
        int hideUnionPay = data.getHide_union_pay();
        int aliPayWay = data.getAlipay_way();

        // The hide flags are copied before the branch, so both the own pay dialog and SolsavioPay.pay
        // receive them.
        params.setHideAlipay(hideAlipay);
        params.setHideWx(hideWx);
        params.setHideUpmp(hideUnionPay);
        params.setAliPayWay(aliPayWay);
        // Ret "1" opens the SDK's own pay dialog and saves the price; any other ret hands params
        // to SolsavioPay.
        if (ret.equals("1")) {
            GrPayDialog dialog = new GrPayDialog(GrSDK.getInstance().getContext(), params, extraData);
            dialog.show();
            SPUtil.share("solsavio_pay_price", params.getPrice());
        } else {
            LogUtil.i("t pay : ");
            SolsavioPay.getInstance().pay(params);
        }

        GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
    }

    public GrUserExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(GrUserExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * Sends the type-3 support request, whose result goes to kfAddressResult. kfBean is null in
     * the setup call and carries user or role details after login or role entry.
     */
    public void getKfAddress(KfBean kfBean) {
        SystemService.getInstance().getKfAddress(3, GrSDK.getInstance().getContext(), kfBean, this);
    }

    /**
     * Sends the setup requests (support address, register protocol state, bind-phone gift rule)
     * and marks setup as done. With third-party support, GrSDK.init produces the init result.
     * Without it, messageCallback is registered and states 1 and 34 are reported directly, which
     * the listener turns into onInitResult(0) and onInitUserPluginResult(34). Called from
     * doInitSDK, and from sdkLogin when setup has not happened yet.
     */
    public void getLoginTypeSuccess() {
        getKfAddress(null);
        SystemService.getInstance().getRegisterProtocolState(5, GrSDK.getInstance().getContext(), this);
        SystemService.getInstance().getGameBindPhoneGiftRule(6, GrSDK.getInstance().getContext(), this);
        isGetLoginType = true;
        LogUtil.i("isSupportThird : " + BaseConnectSDK.getInstance().isSupportThird());
        if (BaseConnectSDK.getInstance().isSupportThird()) {
            GrSDK.getInstance().init(GrSDK.getInstance().getContext());
        } else {
            UiMessageUtils.getInstance().addListener(messageCallback);
            GrSDK.getInstance().onResult(1, "init success");
            GrSDK.getInstance().onResult(34, "not init userPlugin");
        }
        SolsavioAddictionCheck.getInstance().init();
        // The replayed sdkLogin now finds isGetLoginType true and goes straight to the real login;
        // the flag is cleared afterwards so the next setup run does not log in again.
        if (isLoginAfter) {
            sdkLogin(GrSDK.getInstance().getContext());
            isLoginAfter = false;
        }

        // Hands the device params and the MSA device params, converted to a string, to the crash
        // reporter.
        SolsavioCrash.getInstance().setDeviceID(Util.getDeviceParams());
        SolsavioCrash.getInstance().setOaid(Util.getMSADeviceParams() + "");

        String channel = GrSDK.getInstance().getSDKParams().getString("SOLSAVIO_CHANNEL_KEY");
        // Game activation is reported only for channels outside SOLSAVIO_INIT_CHANNELS.
        if (!Constants.SOLSAVIO_INIT_CHANNELS.contains(channel)) {
            SystemService.getInstance().activateGame(GrSDK.getInstance().getApplication(), true, 1, this);
        }
    }

    public void grSetCheckVerified(boolean isCheckVerified) {
        this.isCheckVerified = isCheckVerified;
    }

    public boolean getCheckVerified() {
        return isCheckVerified;
    }

    public boolean isIniting() {
        return isIniting;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static GrConnectSDK getInstance() {
        if (instance == null) {
            instance = new GrConnectSDK();
        }
        return instance;
    }

    /**
     * Stores the activity as the main context before the rest of setup runs. A missing application
     * or missing develop/domain info only logs an error and shows a toast; setup continues either
     * way and ends by running getLoginTypeSuccess directly.
     */
    private void doInitSDK(Activity activity) {
        LogUtil.i("version:2.4.7");

        // Reset to true so that a repeated init reports initializing until listener state 1 or 2
        // arrives again.
        isIniting = true;

        GrSDK.getInstance().setMainContext(activity);
        Util.setGrPhoneModel(activity);
        getPrivateKey(activity);

        SolsavioIM.getInstance().init(activity);

        if (GrSDK.getInstance().getApplication() == null) {//判断是否获取到application
            LogUtil.e("don't have onAppCreate", "请在application类接入onAppCreate方法并在manifest.xml中注册application", 0);
            ToastUtils.toastShow(activity, "请在application类接入onAppCreate方法并在manifest.xml中注册application");
        }

        if (GrSDK.getInstance().developInfo == null || GrSDK.getInstance().domainInfo == null) {
            LogUtil.e("don't have onAppAttachBaseContext", "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application", 0);
            ToastUtils.toastShow("请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application");
        }

        LogUtil.i("application is already");

        GrControlCenter.getInstance().inital();
        SolsavioIM.getInstance().start();

        getLoginTypeSuccess();
    }

    /**
     * Requests the key with type 8; privateKeyResult stores the reply.
     */
    private void getPrivateKey(Activity activity) {
        SystemService.getInstance().getPrivateKey(8, this);
    }

    /**
     * Clears any earlier listener so that a repeated initSDK leaves only one translator attached.
     * The listener keeps the activity passed to initSDK and uses it later in loginConfig, the
     * update check and logoutConfig.
     */
    private void setCallBackListener(Activity activity) {
        GrSDK.getInstance().clearSDKListener();

        GrSDK.getInstance().setSDKListener(new GRSDKListener() {
            @Override
            public void onResult(int state, String msg) {
                // Turns GrSDK state codes into game callbacks. 1 and 2 end initialization with 0
                // or -3. 5, 7 and -981 clear the login guard. 11 and 10 become pay results -961
                // and -962. 33 and 34 pass through to onInitUserPluginResult. Any other code is
                // only logged.
                switch (state) {
                    case 1:
                        isIniting = false;
                        SDKCallBack.onInitResult(0);
                        LogUtil.i("onResult:init success");
                        break;
                    case 2:
                        isIniting = false;
                        SDKCallBack.onInitResult(-3);
                        LogUtil.i("onResult:init fail");
                        break;
                    case 5:
                        isLoggingIn = false;
                        LogUtil.i("onResult:login fail");
                        break;
                    case 11:
                        SDKCallBack.onPayResult(-961);
                        break;
                    case -981:
                        isLoggingIn = false;
                        SDKCallBack.onLogoutResult(-981);
                        break;
                    case 7:
                        LogUtil.i("CODE_UNLOGIN");
                        isLoggingIn = false;
                        SDKCallBack.onLoginCancel();
                        break;
                    case 34:
                        SDKCallBack.onInitUserPluginResult(34);
                        break;
                    case 33:
                        SDKCallBack.onInitUserPluginResult(33);

                        break;
                    case 10:
                        SolsavioIM.getInstance().publishPayFinish(orderId, "log", 1);
                        SDKCallBack.onPayResult(-962);
                        break;
                    default:
                        LogUtil.i("code :" + state);
                        break;
                }
            }

            // Only clears the login guard; the token reaches the game through onAuthResult.
            @Override
            public void onLoginResult(String paramsString) {
                isLoggingIn = false;
            }

            @Override
            public void onPayResult(GrPayResult payResult) {
            }

            @Override
            public void onInitResult(GrInitResult initResult) {
            }

            // On success the game receives the token before loginConfig and the update check run.
            // Any exception from these steps is caught and printed so it does not propagate back
            // into GrSDK. On failure the code only toasts the server message, and only when there
            // is one.
            @Override
            public void onAuthResult(GrTokenBean authResult) {
                isLoggingIn = false;
                if (authResult != null && authResult.isSuc()) {
                    try {
                        LogUtil.i("get Token success !");
                        DialogHelper.hideProgressDialog();
                        SDKCallBack.onLoginResult(authResult);
                        loginConfig(activity, authResult);
                        GrCheckUpdate.getInstance().checkUpdate(activity, authResult.getUsername(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i("get Token fail !");
                    if (authResult != null && authResult.getMsg() != null) {
                        ToastUtils.toastShow(authResult.getMsg());
                    }
                }
            }

            @Override
            public void onLogout() {
                isLoggingIn = false;
                logoutConfig(activity);
            }
        });
    }

    /**
     * Records the logged-in flags. It starts the addiction check only when check_verified is 1,
     * parsing the login platform flag as an int inside the caller's try block. When supported, it
     * forwards to the third-party user plugin. It then refetches support info for this user,
     * dismisses the age warning and publishes the login to IM and the crash reporter.
     */
    private void loginConfig(Activity activity, GrTokenBean authResult) {
        SPUtil.share("GR_COM_PLATFORM_SUCCESS", true);
        SPUtil.share("solsavio_is_logined", true);

        if (authResult.getCheck_verified() == 1) {
            SolsavioAddictionCheck.getInstance().start(activity, Integer.parseInt(BaseConnectSDK.getInstance().getLoginPlatformFlag()));
        }
        if (BaseConnectSDK.getInstance().isSupportThird()) {
            SolsavioUser.getInstance().loginAuthResult(authResult);
        }

        getKfAddress(new KfBean().userName(authResult.getUsername()));
        SolsavioAddictionCheck.getInstance().ageWarnTipsDismiss(activity);
        LogUtil.i("dismiss age warn tips");

        SolsavioIM.getInstance().publishLogin(authResult.getUsername(), "log", 1);
        SolsavioCrash.getInstance().login(authResult.getUsername());
    }

    /**
     * Undoes loginConfig: it turns off H5 auto login, clears the platform success flag and the
     * session object, publishes LOGOUT, shows the age warning again and finally reports -981 to
     * the game.
     */
    private void logoutConfig(Activity activity) {
        LogUtil.i("logout sdk inner");
        GrSDK.getInstance().setH5AutoLoginStatus(false);
        SPUtil.share("GR_COM_PLATFORM_SUCCESS", false);
        Log.d("xyy", "logoutConfig SOLSAVIO_LOGIN：" + SPUtil.getBoolValue("solsavio_login"));

        GrBaseInfo.getInstance().setSessionObj(null);
        SolsavioIM.getInstance().publishMessage("LOGOUT", "log", 1);
        SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
        SolsavioCrash.getInstance().logout();
        SDKCallBack.onLogoutResult(-981);
    }

    /**
     * Starts the pay chain. params is kept on the instance for orderResult and
     * getChargePlatformResult, and the progress dialog shown here is hidden by orderResult on
     * success and on failure alike.
     */
    public void sdkPay(Activity activity, GrPayParams params) {
        this.params = params;
        DialogHelper.showProgressDialog(activity, "正在获取订单号,请稍后...");
        String paramsString = StringUtil.getThirdPayParam(activity, extraData, params);
        PayService.getInstance().getThirdOrderId(activity, 20, paramsString, this);
    }

    /**
     * Shows the age warning before dispatching. If setup has not run, the attempt is recorded in
     * isLoginAfter, the guard is released and setup runs. Otherwise login goes to the third-party
     * user plugin or to GrControlCenter.
     */
    public void sdkLogin(Activity activity) {
        // This guard is cleared by listener states 5, 7 and -981, by onLoginResult, onAuthResult
        // and onLogout, and before a deferred login runs sdkLogin again.
        if (isLoggingIn) {
            Log.d("xyy", "isLoggingIn");
            return;
        }
        isLoggingIn = true;
        SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);

        if (!isGetLoginType) {
            LogUtil.i("getlogin type fail");
            isLoginAfter = true;
            isLoggingIn = false;
            getLoginTypeSuccess();
        } else {
            if (BaseConnectSDK.getInstance().isSupportThird()) {
                LogUtil.i("loginPlatformFlag");
                SolsavioUser.getInstance().login();
            } else {
                GrControlCenter.getInstance().login();
            }
        }
    }

    /**
     * Only dispatches to the user plugin or SolsavioControl; the local cleanup is in logoutConfig,
     * which runs from the listener's onLogout.
     */
    public void sdkLogout(Activity activity) {
        LogUtil.i("logout");
        if (BaseConnectSDK.getInstance().isSupportThird()) {
            SolsavioUser.getInstance().logout();
        } else {
            SolsavioControl.getInstance().logout();
        }
    }

    /**
     * True only when third-party support is on and the user plugin reports support for "exit".
     */
    private boolean isSupportExit() {
        if (BaseConnectSDK.getInstance().isSupportThird()) {
            return SolsavioUser.getInstance().isSupport("exit");
        } else {
            return false;
        }
    }

    /**
     * Uploads behavior 44, then uses the plugin's exit or the SDK's own exit dialog.
     */
    public void sdkExit(Activity activity) {
        BaseApi.getInstance().uploadSDKBehavior(44);
        LogUtil.i("exit");
        if (isSupportExit()) {
            SolsavioUser.getInstance().exit();
        } else {
            GrExitDialog exitDialog = new GrExitDialog(activity);
            exitDialog.show();
        }
    }

    /**
     * Same as the one-argument form, except that msgWhat is passed to the exit dialog.
     */
    public void sdkExit(Activity activity, int msgWhat) {
        BaseApi.getInstance().uploadSDKBehavior(44);
        LogUtil.i("exit");
        if (isSupportExit()) {
            SolsavioUser.getInstance().exit();
        } else {
            GrExitDialog exitDialog = new GrExitDialog(activity, msgWhat);
            exitDialog.show();
        }
    }

    /**
     * Copies the token's fields into a LoginReturn and stores it as the session object. The uid is
     * the user id concatenated with an empty string, so it is kept as text.
     */
    public void thirdLoginReturn(GrTokenBean data) {
        LoginReturn lrReturn = new LoginReturn();
        lrReturn.setSessionid(data.getToken());
        lrReturn.setUid(data.getUserID() + "");
        lrReturn.setUname(data.getUsername());
        lrReturn.setAct_code_state(data.getAct_code_state());
        lrReturn.setBindPhone(data.getBindPhone());
        lrReturn.setCheck_verified(data.getCheck_verified());
        lrReturn.setFcm(data.getFcm());
        lrReturn.setHidewindow(data.getHidewindow());
        lrReturn.setH5_sdk_url(data.getH5_sdk_url());
        lrReturn.setRed_packet_url(data.getRed_packet_url());
        lrReturn.setPhone_number(data.getPhone_number());
        lrReturn.setIs_full_screen(data.getIs_full_screen());
        lrReturn.setHide_red_button(data.getHide_red_button());
        GrBaseInfo.getInstance().setSessionObj(lrReturn);
    }

    /**
     * Null data returns early. Otherwise the data becomes extraData for later orders and may
     * trigger a support refetch on role entry. It is forwarded to the user plugin when supported
     * and uploaded with type 4, whose reply onResponse and onFailure ignore.
     */
    public void submitExtendData(Activity activity, GrUserExtraData data) {
        if (data == null) {
            LogUtil.i("extraData为空，请检查空值");
            return;
        }
        Log.d("xyy", "submitExtendData:" + data.getDataType());
        extraData = data;
        extraDataEnterGame(data);
        if (BaseConnectSDK.getInstance().isSupportThird()) {
            SolsavioUser.getInstance().submitExtraData(data);
        }
        SystemService.getInstance().upDataToServer(4, activity, data, this);
    }

    /**
     * For example, type 3 with role "A" fetches support info once; "A" again fetches nothing;
     * switching to "B" fetches again. Other data types never fetch.
     */
    private void extraDataEnterGame(GrUserExtraData extraData) {
        if (extraData.getDataType() == 3 && !extraData.getRoleID().equals(enterRoleId)) {
            enterRoleId = extraData.getRoleID();
            KfBean kfBean = new KfBean().userName(UserApi.getInstance().getUserName()).roleId(extraData.getRoleID()).roleName(extraData.getRoleName()).serverName(extraData.getServerName());
            getKfAddress(kfBean);
        }
    }

    /**
     * The event is forwarded only when third-party support is on; otherwise it is only logged.
     */
    public void submitMediaEvent(String eventName, JSONObject data) {
        LogUtil.i("submitMediaEvent:" + eventName);
        if (BaseConnectSDK.getInstance().isSupportThird()) {
            SolsavioUser.getInstance().submitMediaData(eventName, data);
        }
    }

    /**
     * Uploads behavior 17 and resets the home-back flag before showing the account dialog.
     */
    public void grShowAccountDialog(Activity activity) {
        BaseApi.getInstance().uploadSDKBehavior(17);

        GrDialogConfig.getInstance().setHomeBack(false);
        GrHomeDialog.getInstance(activity, false).show();
    }

    /**
     * Uploads behavior 38, then opens the online service dialog in mode 0.
     */
    public void grShowCustomerDialog(Activity activity) {
        BaseApi.getInstance().uploadSDKBehavior(38);
        new GrOnlineServiceDialog(activity, 0).show();
    }

    /**
     * Entry point. Crash reporting is set up first. The callback is stored before
     * setCallBackListener because the listener reports through it, the OAID request follows, and
     * doInitSDK runs last.
     */
    public void initSDK(Activity activity, GrSDKCallBack sdkCallBack) {
        SolsavioCrash.getInstance().init();
        SolsavioCrash.getInstance().initCrashReport();

        SDKCallBack = sdkCallBack;
        BaseConnectSDK.getInstance().initSDK(SDKCallBack);
        setCallBackListener(activity);
        SolsavioMSAID.getInstance().getOAID();
        doInitSDK(activity);
    }

    /**
     * This and each lifecycle method after it pass their arguments unchanged to the same-named
     * GrSDK method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GrSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GrSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        GrSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onDestroy() {
        GrSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GrSDK.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        GrSDK.getInstance().onPause();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GrSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart() {
        GrSDK.getInstance().onRestart();
    }

    public void onResume() {
        GrSDK.getInstance().onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        GrSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onStart() {
        GrSDK.getInstance().onStart();
    }

    public void onStop() {
        GrSDK.getInstance().onStop();
    }

    /**
     * Removes the float view and blanks the stored user token's fields in place. When no token is
     * held, only the float view is removed.
     */
    public void setLogoutState() {
        GrFloatView.getInstance().onDestroyFloatView();

        if (GrSDK.getInstance().getUToken() != null) {
            GrSDK.getInstance().getUToken().setExtension(null);
            GrSDK.getInstance().getUToken().setSdkUserID(null);
            GrSDK.getInstance().getUToken().setSdkUsername(null);
            GrSDK.getInstance().getUToken().setSuc(false);
            GrSDK.getInstance().getUToken().setToken(null);
            GrSDK.getInstance().getUToken().setUserID(0);
            GrSDK.getInstance().getUToken().setUsername(null);
        }
    }

    /**
     * Registered only in the non-third-party branch of getLoginTypeSuccess. 100001 stops IM and
     * clears the session before calling onExit. -959 and -958 clear the session and send logout
     * through GrSDK. -1 reports a cancelled login. -995 builds login parameters with "1", saves
     * the account history and passes them to GrSDK.onLoginResult behind a progress dialog.
     */
    UiMessageUtils.UiMessageCallback messageCallback = new UiMessageUtils.UiMessageCallback() {
        @Override
        public void handleMessage(UiMessageUtils.UiMessage message) {
            switch (message.getId()) {
                case 100001:
                    BaseApi.getInstance().uploadSDKBehavior(48);

                    SolsavioIM.getInstance().stop();

                    GrFloatView.getInstance().onDestroyFloatView();
                    setLogoutState();
                    SDKCallBack.onExit();
                    break;
                case -959:
                case -958:
                    LogUtil.i("connect logout : " + message.getId());
                    setLogoutState();
                    GrSDK.getInstance().onLogout();
                    break;
                case -1:
                    SDKCallBack.onLoginCancel();
                    break;
                case -995:
                    LogUtil.i("LOGIN_SUCCESS : -995");
                    DialogHelper.showProgressDialog(GrSDK.getInstance().getContext(), "正在登陆游戏服务器,请稍后");
                    String paramsString = StringUtil.getSolsaVioLoginParam(GrSDK.getInstance().getContext(), "1");
                    GrControlCenter.getInstance().saveHistoryAccount();
                    GrSDK.getInstance().onLoginResult(paramsString, GrSDK.getInstance().getContext());
                    break;
            }
        }
    };
}
