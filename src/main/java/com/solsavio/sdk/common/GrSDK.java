/*
 * Acts as the process-wide entry point that connects the host application and activity to the
 * SDK's plugins, configuration and listeners. During application attach it loads the developer
 * parameters, domain table and manifest metadata, then builds application proxy listeners by
 * reflection. Typed getters read those tables with fallback defaults, and the domain getters
 * switch to backup hosts while a persisted backup flag is set. Lifecycle calls are relayed to the
 * activity callback, login results go to GRVerifyService under method code 22, and the
 * verification reply comes back through the HttpCallBack methods, which store the token and notify
 * every registered listener.
 */
package com.solsavio.sdk.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solsavio.httpUtils.x;
import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.CustomerBean;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.GrInitResult;
import com.solsavio.sdk.bean.GrPayResult;
import com.solsavio.sdk.bean.GrSDKDomain;
import com.solsavio.sdk.bean.GrSDKParams;
import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.interfaces.GRActivityCallback;
import com.solsavio.sdk.interfaces.GRApplicationListener;
import com.solsavio.sdk.interfaces.GRSDKListener;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.PermissionInterceptor;
import com.solsavio.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.sdk.plugin.SolsavioAnalytics;
import com.solsavio.sdk.plugin.SolsavioDownload;
import com.solsavio.sdk.plugin.SolsavioPay;
import com.solsavio.sdk.plugin.SolsavioShare;
import com.solsavio.sdk.plugin.SolsavioUser;
import com.solsavio.sdk.pluginInterface.GRAddNewCallBack;
import com.solsavio.sdk.service.GRVerifyService;
import com.solsavio.sdk.utils.AppUtils;
import com.solsavio.sdk.utils.GRSDKUtil;
import com.solsavio.sdk.utils.SolsaVioThreadManager;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that also serves as the HttpCallBack for login verification, so verification replies
 * arrive at onResponse or onFailure on this same instance.
 */
public class GrSDK implements HttpCallBack {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile GrSDK instance;
    private final String emptyString;
    /**
     * Set only by a successful verification in onAuthResult; stays null until then.
     */
    private String sdkUserID = null;
    private GrTokenBean tokenData = null;
    private GRAddNewCallBack.GetTokenData tokenCallBack;
    private GRAddNewCallBack.GetTokenData sdkTokenCallBack;
    /**
     * Caches the channel parsed in getLogicChannel; only a positive value counts as cached.
     */
    private int channel;
    public GrSDKDomain domainInfo;
    public GrSDKParams developInfo;
    private Bundle metaData;
    public Application application;
    /**
     * Set back to 0 each time onResult runs.
     */
    int cnt;
    private CustomerBean customerBean;
    private List<GRSDKListener> listeners;
    private List<GRActivityCallback> activityCallbacks;
    private List<GRApplicationListener> applicationListeners;
    private Activity context;

    /**
     * Double-checked locking: the outer null check avoids taking the lock on every call, and the
     * inner check stops two threads that both passed the outer check from creating two instances.
     */
    public static GrSDK getInstance() {
        if (null == instance) {
            synchronized (GrSDK.class) {
                if (null == instance) {
                    instance = new GrSDK();
                }
            }
        }
        return instance;
    }

    private GrSDK() {
        emptyString = "";
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
    }

    /**
     * Logs the bean, or the text null when none is set, before returning it.
     */
    public CustomerBean getCustomerBean() {
        if (customerBean != null) {
            LogUtil.e(customerBean.toString());
        } else {
            LogUtil.e("null");
        }
        return customerBean;
    }

    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    /**
     * 判读数组<String,Object>中是否有指定key值
     *
     * @param key 索引值
     * @return true 存在key  false 不存在key
     */
    private boolean checkDevelopInfoKey(String key) {
        // A null developInfo (before onAppAttachBaseContext has run) counts as the key being
        // absent, so every getter built on this falls back to its default.
        if (developInfo != null) {
            return developInfo.contains(key);
        }
        return false;
    }

    /**
     * 判读数组<String,Object>中是否有指定key值
     *
     * @param key 索引值
     * @return true 存在key  false 不存在key
     */
    private boolean checkDomainInfoKey(String key) {
        if (domainInfo != null) {
            return domainInfo.contains(key);
        }
        return false;
    }

    /**
     * @return SOLSAVIO 分配的参数信息
     */
    public GrSDKParams getSDKParams() {
        return developInfo;
    }

    public GrSDKDomain getSDKDomain(){
        return domainInfo;
    }

    /**
     * 获取gaore分配的appkey
     *
     * @return 默认为空字符串
     */
    public String getAppKey() {
        // Each typed getter below follows one pattern: if the key is missing, return a fixed
        // default (empty string, 0, null or true); otherwise read it from developInfo.
        if (!checkDevelopInfoKey("GR_APPKEY")) {
            return emptyString;
        }
        return developInfo.getString("GR_APPKEY");
    }

    /**
     * 获取gaore分配的appid
     *
     * @return 默认为0
     */
    public int getAppID() {
        if (!checkDevelopInfoKey("GR_APPID")) {
            return 0;
        }
        return developInfo.getInt("GR_APPID");
    }

    /**
     * 获取gaore登陆验证地址
     *
     * @return 默认返回null
     */
    public String getAuthURL() {
        if (!checkDevelopInfoKey("GR_AUTH_URL")) {
            return null;
        }
        return developInfo.getString("GR_AUTH_URL");
    }

    /**
     * 获取渠道id
     *
     * @return 默认为0
     */
    public int getCurrChannel() {
        if (!checkDevelopInfoKey("GR_Channel")) {
            return 0;
        }
        return developInfo.getInt("GR_Channel");
    }

    /**
     * 是否开启年龄弹窗， 默认开启
     *
     * @return
     */
    public boolean isAgeWarn() {
        // The default is true, so the warning stays on unless the parameters explicitly set it to
        // false.
        if (!checkDevelopInfoKey("GR_AGEWARN")) {
            return true;
        }
        return developInfo.getBoolean("GR_AGEWARN");
    }

    /**
     * 获取gaore 红包 控制id
     *
     * @return
     */
    public int getGrRedPacket() {
        if (!checkDevelopInfoKey("GR_REDPACKET")) {
            return 0;
        }
        return developInfo.getInt("GR_REDPACKET");
    }

    /**
     * 获取gaore 红包 右上角指引的id
     *
     * @return
     */
    public int getGrRedPacketGuide() {
        if (!checkDevelopInfoKey("GR_REDPACKET_GUIDE")) {
            return 0;
        }
        return developInfo.getInt("GR_REDPACKET_GUIDE");
    }

    /**
     * 获取主 Activity
     *
     * @return
     */
    public Activity getContext() {
        return context;
    }

    /**
     * 设置主 Activity
     */
    public void setMainContext(Activity context) {
        this.context = context;
    }

    public void init(Activity context) {
        // Plugins are initialized in this order inside one try block, so an exception from one
        // skips every plugin after it and is only printed.
        try {
            SolsavioUser.getInstance().init();  // 初始化实例并设置登陆
            SolsavioPay.getInstance().init();  // 初始化实例并设置支付
            SolsavioShare.getInstance().init();  // 初始化实例并设置分享
            SolsavioAnalytics.getInstance().init();  // 初始化统计
            SolsavioDownload.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SDK 版本号
     *
     * @return
     */
    public String getSDKVersionCode() {
        if (!checkDevelopInfoKey("GR_SDK_VERSION_CODE")) {
            return emptyString;
        }
        return developInfo.getString("GR_SDK_VERSION_CODE");
    }

    /**
     * 获取token 返回对象
     *
     * @return token对象 {@link GrTokenBean}
     */
    public GrTokenBean getUToken() {
        return tokenData;
    }

    /**
     * 获取SDK 用户id
     *
     * @return 用户id
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * 获取SDK application对象
     *
     * @return application对象
     */
    public Application getApplication() {
        return application;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取渠道id
     *
     * @return 渠道id，默认为0
     */
    public int getLogicChannel() {
        // A stored 0 is not treated as cached, so the lookup runs again on each call until a
        // positive value is found. For example, a lookup result of "105" gives 105, which is then
        // returned directly from then on. A non-numeric result makes Integer.parseInt throw
        // NumberFormatException.
        if (channel > 0)
            return channel;
        String channelstr = GRSDKUtil.getLogicChannel(application, "grchannel_");
        if (!TextUtils.isEmpty(channelstr))
            this.channel = Integer.parseInt(channelstr);
        else {
            this.channel = 0;
        }
        return channel;
    }

    public long getSolsavioBackupTime() {
        if (!checkDomainInfoKey("SOLSAVIO_BACKUP_TIME")) {
            // The default backup window is 3 days in milliseconds: 3 * 24 * 60 * 60 * 1000 =
            // 259,200,000, which still fits in int arithmetic before widening. A configured value
            // must be a numeric string, or Long.parseLong throws.
            return 3 * 24 * 60 * 60 * 1000;
        }
        return Long.parseLong(domainInfo.getString("SOLSAVIO_BACKUP_TIME"));
    }

    public void setSolsavioBackupLastTime(long backupLastTime) {
        SPUtil.share("SOLSAVIO_LAST_TIME_BACKUP", backupLastTime);
    }

    public long getSolsavioBackupLastTime() {
        return SPUtil.getLong("SOLSAVIO_LAST_TIME_BACKUP");
    }

    public void setBackup(boolean backup) {
        // The flag is persisted through SPUtil, so backup mode outlasts a restart until
        // onAppAttachBaseContext finds that the window has expired.
        SPUtil.share("SOLSAVIO_DOMAIN_BACKUP", backup);
        LogUtil.d("setBackup:backup:" + backup);
        // Only turning backup on records a timestamp; that time starts the expiry window checked
        // in onAppAttachBaseContext.
        if (backup)
            setSolsavioBackupLastTime(System.currentTimeMillis());
    }

    public boolean getBackup() {
        return SPUtil.getBoolValue("SOLSAVIO_DOMAIN_BACKUP");
    }

    public String getDomains() {
        // Each domain getter first needs the primary key, even in backup mode. When the backup
        // flag is set it returns the backup entry instead, and that is empty if the backup key is
        // absent. Example: DOMAIN present, backup on, DOMAIN_BACKUP missing gives an empty string,
        // not the primary domain.
        if (!checkDomainInfoKey("DOMAINS")) {
            return emptyString;
        }
        return getBackup() ? getDomainsBackup() : domainInfo.getString("DOMAINS");
    }


    public String getDomainsBackup() {
        if (!checkDomainInfoKey("DOMAINS_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainsBackup");
        return domainInfo.getString("DOMAINS_BACKUP");
    }

    public String getDomain() {
        if (!checkDomainInfoKey("DOMAIN")) {
            return emptyString;
        }
        return getBackup() ? getDomainBackup() : domainInfo.getString("DOMAIN");
    }

    public String getDomainBackup() {
        if (!checkDomainInfoKey("DOMAIN_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainBackup");
        return domainInfo.getString("DOMAIN_BACKUP");
    }

    public String getDomainPay() {
        if (!checkDomainInfoKey("DOMAIN_PAY")) {
            return emptyString;
        }
        return getBackup() ? getDomainPayBackup() : domainInfo.getString("DOMAIN_PAY");
    }

    public String getDomainPayBackup() {
        if (!checkDomainInfoKey("DOMAIN_PAY_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainPayBackup");
        return domainInfo.getString("DOMAIN_PAY_BACKUP");
    }

    public String getDomainMsdk() {
        if (!checkDomainInfoKey("DOMAIN_MSDK")) {
            return emptyString;
        }
        return getBackup() ? getDomainMsdkBackup() : domainInfo.getString("DOMAIN_MSDK");
    }

    public String getDomainMsdkBackup() {
        if (!checkDomainInfoKey("DOMAIN_MSDK_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainMsdkBackup");
        return domainInfo.getString("DOMAIN_MSDK_BACKUP");
    }

    public String getDomainH5() {
        if (!checkDomainInfoKey("DOMAIN_H5")) {
            return emptyString;
        }
        return getBackup() ? getDomainH5Backup() : domainInfo.getString("DOMAIN_H5");
    }

    public String getDomainH5Backup() {
        if (!checkDomainInfoKey("DOMAIN_H5_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainH5Backup");
        return domainInfo.getString("DOMAIN_H5_BACKUP");
    }

    public String getDomainH5s() {
        if (!checkDomainInfoKey("DOMAIN_H5S")) {
            return emptyString;
        }
        return getBackup() ? getDomainH5sBackup() : domainInfo.getString("DOMAIN_H5S");
    }

    public String getDomainH5sBackup() {
        if (!checkDomainInfoKey("DOMAIN_H5S_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainH5sBackup");
        return domainInfo.getString("DOMAIN_H5S_BACKUP");
    }

    public String getDomainTj() {
        if (!checkDomainInfoKey("DOMAIN_TJ")) {
            return emptyString;
        }
        return getBackup() ? getDomainTjBackup() : domainInfo.getString("DOMAIN_TJ");
    }

    public String getDomainTjBackup() {
        if (!checkDomainInfoKey("DOMAIN_TJ_BACKUP")) {
            return emptyString;
        }
        LogUtil.i("getDomainTjBackup");
        return domainInfo.getString("DOMAIN_TJ_BACKUP");
    }

    /**
     * 判断是否需要登录验证
     */
    public boolean isAuth(String userdata) {
        // Result rules: platflag "1" returns true at once; otherwise, including when the JSON
        // fails to parse, the result is true only if an auth URL is configured.
        boolean isAuth = true;
        try {
            JSONObject jsonObject = new JSONObject(userdata);
            String platflag = jsonObject.optString("platflag");
            if (platflag.equals("1")) {
                LogUtil.i("gettoken platflag : " + platflag);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAuthURL() != null ? isAuth : false;
    }

    public boolean isH5AutoLogin() {
        // True only when manifest metadata SOLSAVIO_VERSION_TAG equals 1.
        return Util.getIntFromMateData(GrSDK.getInstance().getApplication(), "SOLSAVIO_VERSION_TAG") == 1;
    }

    /**
     * sp login
     */
    public void setH5AutoLoginStatus(boolean status) {
        // Stores true only when the version tag is 1 and status is true; every other combination
        // writes false.
        if (isH5AutoLogin() && status) {
            SPUtil.share("solsavio_login", true);
        } else {
            SPUtil.share("solsavio_login", false);
        }
    }

    public void setActivityCallback(GRActivityCallback activityCallback) {
        // Clearing first means at most one activity callback is ever registered, and passing null
        // removes the current one.
        activityCallbacks.clear();
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null)
            activityCallbacks.add(activityCallback);
    }

    public void setSDKListener(GRSDKListener listener) {
        // Ignores null and any listener already present by equals, so registering the same
        // listener twice does not double its notifications.
        if (!listeners.contains(listener) && listener != null)
            listeners.add(listener);
    }

    public void clearSDKListener() {
        listeners.clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        // This method and the lifecycle relays that follow forward the host's event to the
        // registered activity callback. The list is created in the constructor, so the null check
        // always passes, and an empty list makes the call a no-op.
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate(savedInstanceState);
            }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                // The activity argument is not passed on; only the request code, permissions and
                // grant results reach the callback.
                activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
    }

    public void onBackPressed() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
    }

    public void onRestart() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
    }

    public void onStart() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onSaveInstanceState(outState);
            }
    }

    public void onPause() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
    }

    public void onStop() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
    }

    public void onDestroy() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
    }

    public void onResume() {
        if (activityCallbacks != null)
            for (GRActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
    }

    public void onInitResult(GrInitResult initResult) {
        for (GRSDKListener listener : listeners) {
            listener.onInitResult(initResult);
        }
    }

    public void onLoginPwdResult(String loginResult, Activity activity) {
        // Listeners get the raw login result before verification starts. The extra "1" argument
        // separates this password path from onLoginResult, and code 22 is the method id that
        // onResponse and onFailure match.
        for (GRSDKListener listener : listeners) {
            listener.onLoginResult(loginResult);
        }
        GRVerifyService.getInstance().auth(activity, 22, "1", loginResult, this);
    }

    public void onLoginResult(String loginResult, Activity activity) {
        for (GRSDKListener listener : listeners) {
            listener.onLoginResult(loginResult);
        }
        // Same flow as onLoginPwdResult but without the extra argument, and the verification reply
        // also comes back to onResponse under code 22.
        GRVerifyService.getInstance().auth(activity, 22, loginResult, this);
    }

    public void onLogout() {
        for (GRSDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onPayResult(GrPayResult payResult) {
        for (GRSDKListener listener : listeners) {
            listener.onPayResult(payResult);
        }
    }

    private void onAuthResult(Object result) {
        // A null result, which onFailure passes in, is handed to the parser as null rather than as
        // the text "null".
        String authdata = null;
        if (null != result) {
            authdata = String.valueOf(result);
        }
        GrTokenBean data = GRVerifyService.getInstance().parseAuthResult(authdata);
        // The addiction check is shown on the main activity stored by setMainContext, so
        // setMainContext must be called first for it to have a window to use.
        if (data.getVerified_pop() == 1) {
            SolsavioAddictionCheck.getInstance().addictionShow(context, 0);
        }
        // On success, the user id and token are stored before either callback runs, so the
        // callbacks can already read getSDKUserID and getUToken. tokenCallBack hears only about
        // success, while sdkTokenCallBack also gets the failure path.
        if (data.isSuc()) {
            sdkUserID = data.getSdkUserID();
            tokenData = data;
            if (tokenCallBack != null)
                tokenCallBack.onGetTokenData((String) result);

            if (sdkTokenCallBack != null) {
                sdkTokenCallBack.onGetTokenData((String) result);
            }

        } else {
            if (sdkTokenCallBack != null) {
                sdkTokenCallBack.onGetTokenFail((String) result);
            }
        }

        // Every SDK listener gets the parsed bean whether verification succeeded or failed.
        for (GRSDKListener listener : listeners) {
            listener.onAuthResult(data);
        }
    }

    @Override
    public void onResponse(int method, Object result) {
        // Only code 22, login verification, is handled; replies to other method codes are ignored.
        if (method == 22) {
            onAuthResult(result);
        }
    }

    @Override
    public void onFailure(int method, String err) {
        // Failures for any other method code are dropped without notifying anyone.
        switch (method) {
            case 22:
                // 登录验证失败，按空结果处理
                onAuthResult(null);
                break;
        }
    }


    public void onResult(int resultCode, String authCode) {
        for (GRSDKListener listener : listeners) {
            listener.onResult(resultCode, authCode);
        }
        // The counter is reset only after every listener has been notified.
        cnt = 0;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        LogUtil.i("onAppAttachBaseContext:");
        // Stored before anything else, because later steps such as getLogicChannel and
        // isH5AutoLogin read the application through this singleton.
        this.application = application;
        Log.i("GAO_RE","onAppAttachBaseContext application : "+GrSDK.getInstance().getApplication());
        GrPermissions.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing stops a repeated attach from leaving duplicate proxy listeners behind.
        applicationListeners.clear();
        // GrR.init runs on a pool thread, so this method returns before it is guaranteed to have
        // finished.
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GrR.init(base);
            }
        });
        //初始化插件信息
        GrPluginFactory.getInstance().loadPluginInfo(base);
        // The three tables must be loaded before the backup check and setGameInfo below, because
        // both read from them.
        developInfo = AppUtils.getSDKParams(base);
        domainInfo = AppUtils.getSDKChannelDomain(base);
        metaData = AppUtils.getMetaData(base);
        if (getBackup()) {
            // Example: backup turned on at time T with the default window; an attach at T plus 4
            // days finds 345,600,000 ms elapsed, which exceeds 259,200,000, so the flag is cleared
            // and the primary domains are used again.
            if (System.currentTimeMillis() - getSolsavioBackupLastTime() > getSolsavioBackupTime())
                setBackup(false);
        }
        // Proxy listener names come from three sources, in this order: a comma-separated list in
        // developInfo, a comma-separated list in manifest metadata, and a single metadata entry.
        // All of them are appended to applicationListeners, and empty names from consecutive
        // commas are skipped.
        if (developInfo.getString("SOLSAVIO_APPLICATION_PROXY_NAME") != null && !developInfo.getString("SOLSAVIO_APPLICATION_PROXY_NAME").equals("")) {
            String listenerName = developInfo.getString("SOLSAVIO_APPLICATION_PROXY_NAME");
            for (String name : listenerName.split(",")) {
                if (!TextUtils.isEmpty(name)) {
                    GRApplicationListener listener = newApplicationInstance(application, name);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }

        if (metaData.containsKey("SOLSAVIO_APPLICATION_PROXY_NAME")) {
            String proxyAppName = metaData.getString("SOLSAVIO_APPLICATION_PROXY_NAME");
            for (String name : proxyAppName.split(",")) {
                if (!TextUtils.isEmpty(name)) {
                    proxyApplication(application, name);
                }
            }
        }
        if (metaData.containsKey("TGRGame_Application")) {
            String proxyName = metaData.getString("TGRGame_Application");
            proxyApplication(application, proxyName);
        }
        // Runs only after every source has been read, so each proxy gets the attach event exactly
        // once, in the order it was added.
        for (GRApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }

        // Runs last because it depends on the parameters loaded above.
        setGameInfo();
    }

    /**
     * Expected after onAppAttachBaseContext, which fills applicationListeners; otherwise no proxy
     * receives onProxyCreate. The HTTP layer and the permission interceptor are set up before the
     * proxies run.
     */
    public void onAppCreate(Application app) {
        LogUtil.i("onAppCreate:");
        x.Ext.init(app);
        GrPermissions.setInterceptor(PermissionInterceptor.getInstance());
        for (GRApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        LogUtil.i("onAppConfigurationChanged:");
        for (GRApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    private void proxyApplication(Application application, String appName) {
        GRApplicationListener listener = newApplicationInstance(application, appName);
        if (listener != null) {
            applicationListeners.add(listener);
        }
    }

    /**
     * Names starting with a dot get a fixed package prefix first. The class needs a public
     * no-argument constructor and must implement GRApplicationListener. Any failure, such as a
     * missing class or a failed cast, is logged and returns null, so callers simply skip that
     * name.
     */
    private GRApplicationListener newApplicationInstance(Application application, String appName) {
        GRApplicationListener grApplicationListener = null;
        try {
            if (TextUtils.isEmpty(appName)) {
                return null;
            }
            if (appName.startsWith(".")) {
                appName = "com.gr.sdk" + appName;
            }
            Class<?> proxyClass = Class.forName(appName);
            grApplicationListener = (GRApplicationListener) proxyClass.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("newApplicationInstance error:" + e.toString());
        }
        return grApplicationListener;
    }


    private void setGameInfo() {
        // Both flags are reset to false on every application attach, before the base info is
        // reloaded from the parameters.
        SPUtil.share("GR_COM_PLATFORM_SUCCESS", false);
        SPUtil.share("GAME_BIND_PHONE_GIFT_RULE", false);
        GrBaseInfo.getInstance().loadFromParams();
    }

    /**
     * 登陆成功后回调token 参数
     *
     * @param tokenCallBack
     */
    public void setTokenCallBack(GRAddNewCallBack.GetTokenData tokenCallBack) {
        this.tokenCallBack = tokenCallBack;
    }

    /**
     * 登陆成功后回调SDKToken 参数
     *
     * @param getTokenData
     */

    public void setSDKTokenCallBack(GRAddNewCallBack.GetTokenData getTokenData) {
        // Unlike the callback set by setTokenCallBack, this one is also told about failed
        // verification through onGetTokenFail.
        this.sdkTokenCallBack = getTokenData;
    }

}
