/*
 * Routes login, registration success, the login-dialog callback, exit screens and logout to a
 * control plugin. The factory loads that plugin by the fully qualified class name held in a
 * constant rather than by a number. init must run first; until it yields a non-null plugin, every
 * call returns without effect and the HttpCallBack passed to startLogin is never invoked.
 */
package com.solsavio.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.interfaces.HttpCallBack;
import com.solsavio.sdk.pluginInterface.GRControl;
import com.solsavio.sdk.utils.LogUtil;

public class SolsavioControl {
	private static SolsavioControl instance;
	/**
	 * The factory receives this name as the implementation class to load, so it must match that
	 * class's package and name exactly.
	 */
	private final String SOLSAVIO_CONTROL_IMP_CLASS_NAME = "com.solsavio.sdk.control.GrControlCenter";
	private GRControl controlPlugin;

	private SolsavioControl() {
	}

	public static SolsavioControl getInstance() {
		if (instance == null) {
			instance = new SolsavioControl();
		}
		return instance;
	}

	public void init() {
		controlPlugin = (GRControl) GrPluginFactory.getInstance().initPluginWithoutActivity(SOLSAVIO_CONTROL_IMP_CLASS_NAME);
	}

	/**
	 * 开始登录
	 */
	public void startLogin(Context context, int requestCode, String account, String password, HttpCallBack back) {
		if (controlPlugin == null) {
			return;
		}
		controlPlugin.startLogin(context, requestCode, account, password, back);
	}
	/**
	 * 注册成功
	 */
	public void registerSuccess(Context context, String account, String password) {
		if (controlPlugin == null) {
			return;
		}
		controlPlugin.registerSuccess(context, account, password);
	}

	public void callbackLoginDialog(Activity act) {
		// Logged before the null check, so a missing plugin still shows up as null in the log.
		LogUtil.i("callbackLoginDialog == "+controlPlugin);
		if (controlPlugin == null) {
			return;
		}
		controlPlugin.callbackLoginDialog(act);
	}
	/**
	 * 游戏显示退出界面
	 */
	public void sdkExit(Activity act) {
		if (controlPlugin == null) {
			return;
		}
		controlPlugin.sdkExit(act);
	}
	/**
	 * 游戏显示退出界面
	 */
	public void sdkExit(Activity act, int type) {
		if (controlPlugin == null) {
			return;
		}
		controlPlugin.sdkExit(act, type);
	}
	/**
	 * 退出登录
	 */
	public void logout() {
		if (controlPlugin == null) {
			return;
		}
		controlPlugin.logout();
	}
}
