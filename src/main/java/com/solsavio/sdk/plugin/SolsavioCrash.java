/*
 * Wraps a crash-reporting plugin built without an Activity: init fetches it from the factory, then
 * initCrashReport, the device ID and oaid setters, login and logout forward to it. Each call is
 * ignored while the plugin is null, so values set before init are lost rather than queued.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRCrash;

public class SolsavioCrash {
	private GRCrash crashPlugin;
	private static SolsavioCrash instance;

	private SolsavioCrash() {
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static SolsavioCrash getInstance() {
		if (instance == null) {
			instance = new SolsavioCrash();
		}
		return instance;
	}

	/**
	 * 初始化，必须在其它方法前被调用
	 */
	public void init() {
		crashPlugin = (GRCrash) GrPluginFactory.getInstance().initPluginWithoutActivity(13);
	}

	/**
	 * Runs only if init already produced a plugin, so init must come first or reporting never
	 * starts.
	 */
	public void initCrashReport(){
		if(crashPlugin == null)
			return;
		crashPlugin.initCrashReport();
	}

	public void setDeviceID(String deviceID){
		if(crashPlugin == null)
			return;
		crashPlugin.setDeviceID(deviceID);
	}

	public void setOaid(String oaid){
		if(crashPlugin == null)
			return;
		crashPlugin.setOaid(oaid);
	}

	/**
	 * 登录游戏
	 *
	 * @param userName 角色id
	 */
	public void login(String userName) {
		if (crashPlugin == null)
			return;
		crashPlugin.login(userName);
	}

	/**
	 * 登出游戏
	 */
	public void logout() {
		if (crashPlugin == null)
			return;
		crashPlugin.logout();
	}
}
