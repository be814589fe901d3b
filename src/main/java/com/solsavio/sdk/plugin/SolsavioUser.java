/*
 * Forwards the login variants, logout, exit, account centre, gift codes and data reports to a user
 * plugin chosen in init. The factory's plugin is used when present and reported to GrSDK through
 * onResult; otherwise GrSimpleDefaultUser fills in. After init the plugin is therefore never null,
 * and each null check only guards calls made before init.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.bean.GrAgentReportBean;
import com.solsavio.sdk.bean.GrTokenBean;
import com.solsavio.sdk.bean.GrUserExtraData;
import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.imp.GrSimpleDefaultUser;
import com.solsavio.sdk.pluginInterface.GRUser;

import org.json.JSONObject;

/**
 * 用户管理器，实际是与用户中心通信的类。
 */
public class SolsavioUser {
	private static SolsavioUser instance;
	private GRUser userPlugin;

	private SolsavioUser() {
	}

	public static SolsavioUser getInstance() {
		if (instance == null) {
			instance = new SolsavioUser();
		}
		return instance;
	}

	public void init() {
		userPlugin = (GRUser) GrPluginFactory.getInstance().initPlugin(1);
		// Only the factory-loaded branch sends the result code; the default implementation is
		// installed without notifying GrSDK.
		if (userPlugin == null) {
			// 生成默认实现
			userPlugin = new GrSimpleDefaultUser();
		}else{
			GrSDK.getInstance().onResult(33, "init userPlugin success");
		}
	}

	public boolean isSupport(String method){
		if(userPlugin==null){
			return false;
		}else{
			return userPlugin.isSupportMethod(method);
		}
	}
	
	public void submitExtraData(GrUserExtraData extraData) {
		if(userPlugin == null){
			return;
		}
		userPlugin.submitExtraData(extraData);
	}
	
	public void reportAgent(GrAgentReportBean agentInfo){
		if(userPlugin == null){
			return;
		}
		userPlugin.reportAgent(agentInfo);
	}
	
	public void submitMediaData(String eventName, JSONObject args){
		if(userPlugin == null){
			return;
		}
		userPlugin.submitMediaData(eventName, args);
	}

	/**
	 * 登录接口
	 */
	public void login() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.login();
	}
	
	/**
	 * Overload that routes customData to loginCustom instead of login.
	 */
	public void login(String customData) {
		if(userPlugin == null){
			return;
		}
		userPlugin.loginCustom(customData);
	}


	public void logout() {
		if(userPlugin == null){
			return;
		}
		userPlugin.logout();
	}

	public void exit() {
		if(userPlugin == null){
			return;
		}
		userPlugin.exit();
	}

	/**
	 * Hands the token bean to the plugin; like the other calls, it is ignored before init.
	 */
	public void loginAuthResult(GrTokenBean tokenBean) {
		if (userPlugin == null) {
			return;
		}
		userPlugin.loginAuthResult(tokenBean);
	}

	public void switchLogin() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.switchLogin();
	}
	
	public void showAccountCenter() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.showAccountCenter();
	}

	public void postGiftCode(String code){
		if(userPlugin==null)
			return;
		userPlugin.postGiftCode(code);
	}

}
