/*
 * Coordinates the SDK login flow as a lazily created singleton that is also the HTTP callback for
 * its own requests, which it tells apart by request code. login() shows a progress dialog and
 * requests the account history (code 10) and coin info (code 7). The history reply either starts a
 * silent login with saved credentials or opens the login dialog. That dialog is filled from the
 * server list merged with the names stored locally by saveHistoryAccount. Login and logout
 * outcomes are turned into integer codes and broadcast through UiMessageUtils instead of being
 * returned. The last history reply is kept so callbackLoginDialog can reopen the dialog without a
 * new request.
 */
package com.solsavio.sdk.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.base.WeakHandler;
import com.solsavio.sdk.bean.CoinInfo;
import com.solsavio.sdk.bean.GrBaseInfo;
import com.solsavio.sdk.bean.HistoryLoginResult;
import com.solsavio.sdk.bean.LoginBean;
import com.solsavio.sdk.bean.LoginReturn;
import com.solsavio.sdk.common.GrConnectSDK;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.dialog.GrLoginDialog;
import com.solsavio.sdk.floatView.GrFloatView;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.pluginInterface.GRControl;
import com.solsavio.sdk.service.LoginService;
import com.solsavio.sdk.service.SystemService;
import com.solsavio.sdk.utils.DialogHelper;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.UiMessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GrControlCenter implements HttpCallBack, GRControl {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static GrControlCenter instance;
    /**
     * Last account-history reply (request 10), reused by callbackLoginDialog to rebuild the login
     * dialog; a failed history request leaves it unchanged.
     */
    private HistoryLoginResult historyLoginResult;
    private WeakHandler fcmHandler = null;

    public static GrControlCenter getInstance() {
        if (instance == null) {
            instance = new GrControlCenter();
        }
        return instance;
    }

    /**
     * 合并服务端返回的历史账号与本地保存的历史账号,最多14个
     */
    private List<LoginBean> mergeHistoryAccounts(List<LoginBean> list) {
        // Local history is one comma-separated string, newest name first, as written by
        // saveHistoryAccount.
        String history = SPUtil.getString("history_account");
        List<LoginBean> result = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            List<String> historyNames = new ArrayList<>();
            // A string without commas is taken as a single name.
            if (history.contains(",")) {
                historyNames = Arrays.asList(history.split(","));
            } else {
                historyNames.add(history);
            }
            if (list != null && list.size() >= 0) {
                // Server entries come first and are capped at 14, e.g. 20 server accounts keep
                // only the first 14, leaving no room for local names.
                result.addAll(list.size() < 14 ? list : list.subList(0, 14));
                // Names are taken from the whole server list, not only the first 14, so a local
                // name matching any server entry is skipped.
                List<String> names = new ArrayList<>();
                for (LoginBean bean : list) {
                    names.add(bean.getU());
                }
                for (String name : historyNames) {
                    // Local-only names become beans holding just a user name, with no password,
                    // and are appended until the result holds 14, e.g. 10 server entries and 6 new
                    // local names add only 4.
                    if (!names.contains(name) && result.size() < 14) {
                        LoginBean bean = new LoginBean();
                        bean.setU(name);
                        result.add(bean);
                    }
                }
            } else {
                // With a null server list every local name is added, with no cap of 14.
                for (String name : historyNames) {
                    LoginBean bean = new LoginBean();
                    bean.setU(name);
                    result.add(bean);
                }
            }
        } else if (list != null) {
            // With no local history the server list is returned whole and uncapped; with neither
            // source the result is empty.
            result.addAll(list);
        }
        return result;
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        // Request codes: 7 coin info, 9 auto-login after registration, 10 account history, 11
        // silent login, 12 logout; for 9 and 11 the reply is already the integer code built by
        // startAutoLogin or startLogin.
        switch (requestCode) {
            case 7: {
                CoinInfo info = (CoinInfo) response;
                // Coin info is cached only when ret is 1; otherwise the previously stored value
                // stays.
                if (info != null && info.getRet() == 1) {
                    LogUtil.d("CoinInfo:" + info);
                    SPUtil.setCoinInfo(info);
                }
                break;
            }
            case 9:
                DialogHelper.hideProgressDialog();
                //自动登陆，注册完成，弹窗
                loginResult((Integer) response);
                break;
            case 10:
                // Stored before use so a later callbackLoginDialog can show the same accounts.
                historyLoginResult = (HistoryLoginResult) response;
                // The SDK context is passed where an Activity is required, so getContext must
                // return an Activity here.
                historyLoginResult(GrSDK.getInstance().getContext(),
                        historyLoginResult);
                break;
            case 11:
                loginResult((Integer) response);
                break;
            case 12:
                logoutResult((Integer) response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String msg) {
        // Failures map to fixed codes: -100 for either login path and -982 for logout; a history
        // failure opens an empty login dialog, and coin info failures are ignored.
        switch (requestCode) {
            case 9:
                DialogHelper.hideProgressDialog();
                loginResult(-100);
                break;
            case 10:
                historyLoginResult(GrSDK.getInstance().getContext(), null);
                break;
            case 11:
                loginResult(-100);
                break;
            case 12:
                logoutResult(-982);
                break;
            default:
                break;
        }
    }

    @Override
    public void callbackLoginDialog(Activity activity) {
        // Reuses the cached history if login() already fetched it; otherwise it starts the full
        // flow, whose history reply will open the dialog.
        if (null != historyLoginResult) {
            historyLoginResult(activity, historyLoginResult);
        } else {
            login();
        }
    }

    private void loginResult(int result) {
        LogUtil.i("GrControlCenter loginResult result : " + result);
        // Listeners registered with UiMessageUtils receive the integer as a message id, e.g. -995
        // after a successful login or -982 after a failed logout.
        UiMessageUtils.getInstance().send(result);
    }

    private void logoutResult(int result) {
        LogUtil.i("GrControlCenter logoutResult result : " + result);
        UiMessageUtils.getInstance().send(result);
    }

    private void historyLoginResult(Activity activity, HistoryLoginResult result) {
        // Closes the progress dialog opened by login() before showing a dialog or starting a
        // silent login.
        DialogHelper.hideProgressDialog();
        LogUtil.i("historyLoginResult result : " + result);
        if (result == null) {
            createLoginDialog(activity, null);
        } else {
            List<LoginBean> list = result.getData();
            LoginBean bean = getLastLoginInfo(list);
            // When the saved flag is set, the history list is ignored and the stored credentials
            // are sent as request 11, whose result returns through onResponse case 11.
            if (SPUtil.getBoolValue("solsavio_login")) {//是否自动登录,如果自动登录,进行静默登录
                startLogin(GrSDK.getInstance().getContext(), 11,
                        SPUtil.getString("solsavio_account"),
                        SPUtil.getString("solsavio_password"), this);
            } else {
                // The list is passed only if its first entry has a name; getLastLoginInfo returns
                // an empty bean for a null or empty list, so those cases also open a blank dialog.
                if (null != bean && !TextUtils.isEmpty(bean.getU())) {
                    createLoginDialog(activity, list);
                }else{
                    LogUtil.i("historyLoginResult is 0");
                    createLoginDialog(activity, null);
                }
            }
        }
    }

    /**
     * Returns the first entry, taken as the latest login, or a new empty bean for a null or empty
     * list.
     */
    private LoginBean getLastLoginInfo(List<LoginBean> list) {
        LoginBean bean = new LoginBean();
        if (list != null && list.size() > 0) {
            bean = list.get(0);
        }
        return bean;
    }

    public void createLoginDialog(Activity activity, List<LoginBean> list) {
        GrLoginDialog dialog = GrLoginDialog.getInstance(activity);
        // The dropdown gets the merged server and local list, while the text fields are filled
        // from the first server entry only; a null or empty list fills them from an empty bean.
        List<LoginBean> accounts = mergeHistoryAccounts(list);
        LoginBean bean = new LoginBean();
        if (list != null && list.size() > 0) {
            bean = list.get(0);
        }
        dialog.setAccountText(bean.getU());
        dialog.setPasswordText(bean.getP());
        dialog.setList(accounts);
        dialog.show();
    }

    public String getVersion() {
        return "2.4.7";
    }

    public int inital() {
        // Checks only that both app id and app key are non-empty; no request is made.
        String appId = GrBaseInfo.getInstance().getAppId();
        String appKey = GrBaseInfo.getInstance().getAppKey();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            return 0;
        }
        return -5;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    public void login() {
        LogUtil.i("GrControlCenter login");
        // Removes the floating view and any open progress dialog before showing a fresh
        // account-check progress dialog, which the history reply or failure hides again.
        GrFloatView.getInstance().onDestroyFloatView();
        DialogHelper.hideProgressDialog();
        DialogHelper.showProgressDialog(GrSDK.getInstance().getContext(), GrR.style.gr_LoginDialog,
                "检测账号");
        // Both requests go out together and reply independently; only the history reply (10)
        // drives the dialog, and the coin reply never touches the progress dialog.
        LoginService.getInstance().getHistoryAccount(10, this);
        SystemService.getInstance().getGameCoinInfo(7, this);
    }

    @Override
    public void logout() {
        LoginService.getInstance().logout(12, this);
    }

    @Override
    public void registerSuccess(Context context, String account, String password) {
        // Registration logs in at once with the new credentials as request 9; onResponse case 9
        // hides the progress dialog and broadcasts the result.
        startAutoLogin(context, 9, account, password, this);
    }

    /**
     * 将当前登录账号保存到本地历史账号列表(逗号分隔)
     */
    public void saveHistoryAccount() {
        // Reads the name from the session set by a successful startLogin or startAutoLogin.
        String uname = GrBaseInfo.getInstance().getSessionObj().getUname();
        String history = SPUtil.getString("history_account");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(uname)) {
            if (!TextUtils.isEmpty(history)) {
                // A new name is prepended so the newest comes first, and a name already present
                // keeps its place, e.g. history "b,a" with uname "c" becomes "c,b,a", while uname
                // "a" leaves it as is.
                if (!Arrays.asList(history.split(",")).contains(uname)) {
                    SPUtil.share("history_account", builder.append(uname).append(",").append(history).toString());
                }
            } else {
                SPUtil.share("history_account", builder.append(uname).toString());
            }
        }
    }

    @Override
    public void sdkExit(Activity activity) {
        GrConnectSDK.getInstance().sdkExit(activity);
    }

    @Override
    public void sdkExit(Activity activity, int type) {
        GrConnectSDK.getInstance().sdkExit(activity, type);
    }

    /**
     * Reduces the login reply to one code for the caller: -995 on ret 1, which also saves the
     * session and credentials; -5 when the error is -5; -100 for any other error or a null reply.
     */
    public void startAutoLogin(final Context context, int requestCode, final String account, final String password,
                               final HttpCallBack httpCallBack) {
        LoginService.getInstance().login(context, requestCode, account, password, new HttpCallBack() {
            @Override
            public void onResponse(int code, Object response) {
                try {
                    LoginReturn lr = (LoginReturn) response;
                    int result = -5;
                    if (lr != null) {
                        if (lr.getRet() == 1) {
                            GrBaseInfo.getInstance().setSessionObj(lr);
                            result = -995;
                            SPUtil.share("solsavio_account", account);
                            SPUtil.share("solsavio_password", password);
                            if (lr.getHidewindow() == 0) {
                                // The context is cast to Activity; a non-Activity context throws
                                // ClassCastException, which the catch below reports through
                                // onFailure.
                                GrFloatView.getInstance().startFloatView((Activity) context);
                            }
                        } else if (lr.getError() != -5) {
                            result = -100;
                        }
                    } else {
                        result = -100;
                    }
                    httpCallBack.onResponse(code, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallBack.onFailure(code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                httpCallBack.onFailure(code, msg);
            }
        });
    }

    @Override
    public void startLogin(final Context context, int requestCode, final String account, final String password,
                           final HttpCallBack httpCallBack) {
        // Unlike startAutoLogin, the session is set before the reply is checked, so even a null or
        // failed reply is stored; each outcome also sets the H5 auto-login flag. Codes: -999 null
        // reply, -995 success, -997 error -5, -996 error -2, -998 any other error.
        LoginService.getInstance().login(context, requestCode, account, password, new HttpCallBack() {
            @Override
            public void onResponse(int code, Object response) {
                try {
                    LoginReturn lr = (LoginReturn) response;
                    GrBaseInfo.getInstance().setSessionObj(lr);
                    int result;
                    if (lr == null) {
                        result = -999;
                    } else if (lr.getRet() == 1) {
                        SPUtil.share("solsavio_account", account);
                        SPUtil.share("solsavio_password", password);
                        GrSDK.getInstance().setH5AutoLoginStatus(true);
                        if (lr.getHidewindow() == 0) {
                            // The floating view is started only when hidewindow is 0.
                            GrFloatView.getInstance().startFloatView((Activity) context);
                        }
                        result = -995;
                    } else if (lr.getError() == -5) {
                        result = -997;
                        GrSDK.getInstance().setH5AutoLoginStatus(false);
                    } else if (lr.getError() == -2) {
                        result = -996;
                        GrSDK.getInstance().setH5AutoLoginStatus(false);
                    } else {
                        result = -998;
                        GrSDK.getInstance().setH5AutoLoginStatus(false);
                    }
                    httpCallBack.onResponse(code, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallBack.onFailure(code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                httpCallBack.onFailure(code, msg);
            }
        });
    }

}
