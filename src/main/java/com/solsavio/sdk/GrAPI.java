/*
 * Public game-facing entry point that builds on BaseApi's lifecycle routing and sends login,
 * logout, pay, exit, dialogs and event submissions to the GrConnectSDK adapter singleton. The
 * login, logout, pay, exit and dialog calls are posted to the main thread through HandlerUtil.
 * Before forwarding, these calls check guards in a fixed order: initialization still running,
 * rapid repeat taps, network, login state and a pending order. The static GETORDER_STATU flag is
 * state shared between grPay and whatever code completes an order. The lifecycle overrides update
 * GrFloatViewOntouch before handing off to BaseApi.
 */
package com.solsavio.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.bean.KfBean;
import com.solsavio.sdk.common.GrConnectSDK;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.common.GrSDKCallBack;
import com.solsavio.sdk.floatView.GrFloatViewOntouch;
import com.solsavio.sdk.interfaces.ApiCallBack;
import com.solsavio.sdk.permission.GrPermissions;
import com.solsavio.sdk.permission.OnPermissionCallback;
import com.solsavio.sdk.plugin.SolsavioFastAuth;
import com.solsavio.sdk.plugin.SolsavioMSAID;
import com.solsavio.sdk.update.GrCheckUpdate;
import com.solsavio.sdk.utils.CheckPermissionUtil;
import com.solsavio.sdk.utils.GrRUtil;
import com.solsavio.sdk.utils.HandlerUtil;
import com.solsavio.sdk.utils.LogUtil;
import com.solsavio.sdk.utils.NetWorkUtil;
import com.solsavio.sdk.utils.SPUtil;
import com.solsavio.sdk.utils.ToastUtils;
import com.solsavio.sdk.utils.Util;

import java.util.List;

import org.json.JSONObject;

public class GrAPI extends BaseApi{
	/**
	 * Separate from BaseApi's instance; because the constructor is private, this lazy getter is
	 * the only way to obtain one.
	 */
	private static GrAPI instance;

	public static final int GETORDER_BEGIN = 3;
	public static final int GETORDER_END = 4;

	/**
	 * Shared order-in-progress flag. It starts at 0, and grPay sets it to GETORDER_BEGIN. While it
	 * equals GETORDER_BEGIN, every later grPay call is rejected, so the flow that finishes an
	 * order must move it to another value such as GETORDER_END before payment can be tried again.
	 */
	public static int GETORDER_STATU;

	private GrAPI(){

	}

	public static GrAPI getInstance(){
		if(instance == null){
			instance = new GrAPI();
		}
		return instance;
	}

	/**
	 * 检查动态权限
	 */
	public void grCheckSDKPermissions(final Activity activity, final GrSDKCallBack callback) {
		// Same flow as BaseApi.checkSDKPermissions: request code 10027, nothing happens below
		// Android M, and a grant also reports onPermissionsResult(-270).
		LogUtil.i("enter permissions");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			GrPermissions.with(activity)
					.requestCode(10027)
					.permission(CheckPermissionUtil.getPermissions())
					.request(new OnPermissionCallback() {
						@Override
						public void onDenied(int requestCode, List<String> permissions, boolean isNeverDenied) {
							callback.onDenied(requestCode,permissions, isNeverDenied);
						}

						@Override
						public void onGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
							callback.onGranted(requestCode,permissions, isAllGranted);
							callback.onPermissionsResult(-270);
						}
					});
		}
	}


	/*
		Android 退出相关方法：  游戏退出引导框

		实际调用了适配器的 sdkExit 方法
	 */
	public void grExit(final Activity activity) {
        // Posts the exit call to the main thread so the caller may be on any thread; there are no
        // init or login guards here.
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xyy","grExit");
				GrConnectSDK.getInstance().sdkExit(activity);
			}
		});
	}

	/*
		游戏初始化相关方法

		之后调用适配器的初始化方法
	 */
	public void grInitSDK(Activity activity, GrSDKCallBack callBack) {
        Log.d("xyy","grInitSDK");
		// These setup steps run before the null check, so they take effect even when activity is
		// null, in this order: debug logging on, fast-auth init, privacy-agreed flag stored as
		// true, OAID lookup.
		LogUtil.isDebug(true);  //初始化LOG控制
		SolsavioFastAuth.getInstance().initSDK();
		SPUtil.share("is_agreed_privacy",true);
		SolsavioMSAID.getInstance().getOAID();
		if (activity == null) {
			// A null activity is reported to GrSDK with code 2 and adapter init is skipped;
			// callBack is not invoked on this path.
			GrSDK.getInstance().onResult(2, "init fail, activity == null");
		} else {
			LogUtil.i("enter init sdk");
			GrConnectSDK.getInstance().initSDK(activity, callBack);
		}
	}

	/*
	 Android 的登录相关方法：

	 先检查更新，再调用适配器的登录方法
	 */
	public void grLogin(final Activity activity) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xyy","grLogin");
                // Login is refused in this order: initialization still running (toast shown), a
                // repeated tap caught by isFastDoubleClick (silent), no network (toast shown).
                if (GrConnectSDK.getInstance().isIniting()) {
					ToastUtils.toastShow(activity, "\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e...");
					return;
				}
				// 防暴击
				if (Util.isFastDoubleClick()) {
					return;
				}
				// 检测网络是否可用
				if (!(NetWorkUtil.isConnected())) {
					ToastUtils.toastShow(activity, activity.getString(GrR.string.gr_network_error));
					return;
				}
				// Login starts only after the update check reports back; any result code other
				// than -204 goes on to sdkLogin, and -204 ends the flow here.
				GrCheckUpdate.getInstance().checkUpdate(activity, null, new ApiCallBack<String>() {
					@Override
					public void onFinished(int code, String data) {
						if (code != -204) {
							LogUtil.i("sdkLogin");
							GrConnectSDK.getInstance().sdkLogin(activity);
						}
					}
				});
			}
		});
	}

	/*
	 Android 登出相关方法

	 调用适配器的登出方法
	 */
	public void grLogout(final Activity activity) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xyy","grLogout");
				GrConnectSDK.getInstance().sdkLogout(activity);
			}
		});
	}

	/*
		生命周期相关方法，同时通知悬浮窗
	 */
	@Override
	public void grOnCreate(Bundle savedInstanceState) {
		// Each of the three overrides calls isFloatHint(false, ...) before the base pass-through;
		// onPause passes 10002 where the other two pass MSG_AUTO_HINT.
		GrFloatViewOntouch.getInstance().isFloatHint(false, GrFloatViewOntouch.MSG_AUTO_HINT);
		super.grOnCreate(savedInstanceState);
	}

	@Override
	public void grOnPause() {
		GrFloatViewOntouch.getInstance().isFloatHint(false, 10002);
		super.grOnPause();
	}

	@Override
	public void grOnResume() {
		GrFloatViewOntouch.getInstance().isFloatHint(false, GrFloatViewOntouch.MSG_AUTO_HINT);
		super.grOnResume();
	}


	/*
		Android 支付相关方法

		调用适配器的支付方法,统一支付入口
	 */
	public void grPay(final Activity activity, final GrPayParams params) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xyy","grPay");
                if (GrConnectSDK.getInstance().isIniting()) {
					ToastUtils.toastShow(activity, "\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e...");
					return;
				}
				// 防暴击
				if (Util.isFastDoubleClick()) {
					return;
				}

				// The guards run before the flag is set, so a call rejected for init, a double
				// tap, a pending order or no login leaves GETORDER_STATU unchanged. Example: the
				// first pay sets it to 3, and a second pay while it is still 3 shows the ordering
				// toast and returns.
				if (GETORDER_STATU == GETORDER_BEGIN) {
					ToastUtils.toastShow(activity, GrRUtil.string("gr_ordering_please_do_not_repeat"));
					return;
				}

				if (!(UserApi.getInstance().isLogin())) {
					ToastUtils.toastShow(activity, GrRUtil.string("gr_no_login"));
					return;
				}

				GETORDER_STATU = GETORDER_BEGIN;

				GrConnectSDK.getInstance().sdkPay(activity,params);
			}
		});
	}


	//打印当前SDK版本
	@Override
	public void grPrintVersion() {
		// Uses GrAPI.getInstance() rather than BaseApi's separate instance; both return the same
		// version string.
		Log.i("solsavio", "solsavio sdk version " + getInstance().getVersion());
	}

	/*
		设置角色信息，用于获取客服地址
	 */
	public void grSetGamePlayerInfo(String role_id,String role_name,String server_name) {
		// The user name comes from the current session and is null when there is none; this runs
		// on the caller's thread, unlike the dialog methods.
		GrConnectSDK.getInstance().getKfAddress(new KfBean().userName(UserApi.getInstance().getUserName())
				.roleId(role_id)
				.roleName(role_name)
				.serverName(server_name));
	}

	/*
		App客户中心相关方法

		这里切换到主线程执行
	 */
	public void grShowAccountDialog(final Activity activity) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the initialization guard applies here, with no double-tap, network or login
                // check.
                if (GrConnectSDK.getInstance().isIniting()) {
					ToastUtils.toastShow(activity, "\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e...");
					return;
				}

				GrConnectSDK.getInstance().grShowAccountDialog(activity);
			}
		});
	}

	/*
		Android 客服相关方法

		调用适配器的跳转客服界面方法，
	 */
	public void grShowCustomerDialog(final Activity activity) {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (GrConnectSDK.getInstance().isIniting()) {
					ToastUtils.toastShow(activity, "\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e...");
					return;
				}
				// Same single initialization guard as the account dialog before handing off on the
				// main thread.
				GrConnectSDK.getInstance().grShowCustomerDialog(activity);
			}
		});
	}

	/*
	游戏统计事件自定义函数
	 */
	public void grSubmitExtendData(Activity activity, GrUserExtraData userExtraData) {
        Log.d("xyy","grSubmitExtendData");
        // Extension and media event submissions skip the thread switch and every guard, forwarding
        // directly from the calling thread.
        GrConnectSDK.getInstance().submitExtendData(activity,userExtraData);
	}

	/*
		媒体事件的统计
	 */
	public void grSubmitMediaEvent(String type, JSONObject json) {
		GrConnectSDK.getInstance().submitMediaEvent(type, json); //记录媒体事件
	}

}
