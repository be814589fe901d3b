/*
 * Forwards age-warning tips, the start and pause of the check, and its display to a plugin object
 * that the factory builds in init. Every call made before init, or after the factory returned
 * null, does nothing, and start then reports false.
 */
package com.solsavio.sdk.plugin;

import android.app.Activity;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRAddictionCheck;

public class SolsavioAddictionCheck {
	private static SolsavioAddictionCheck instance;
	private GRAddictionCheck addictionCheckPlugin;
	
	private SolsavioAddictionCheck() {
		
	}

	public static SolsavioAddictionCheck getInstance() {
		if(instance == null) {
			instance = new SolsavioAddictionCheck();
		}
		return instance;
	}
	
	/**
	 * Must run before the other methods. A second call replaces the plugin with whatever the
	 * factory returns at that time, including null.
	 */
	public void init() {
		addictionCheckPlugin = (GRAddictionCheck) GrPluginFactory.getInstance().initPlugin(9);
	}
	
	public void ageWarnTipsShow(Activity act) {
		if(addictionCheckPlugin == null) {
			return;
		}
		addictionCheckPlugin.ageWarnTipsShow(act);
	}
	
	public void ageWarnTipsDismiss(Activity act) {
		if(addictionCheckPlugin == null) {
			return;
		}
		addictionCheckPlugin.ageWarnTipsDismiss(act);
	}
	
	/**
	 * 开始防沉迷校验
	 * @param act
	 * @param loginType 登陆方式
	 * @return
	 */
	public boolean start(Activity act, int loginType) {
		// False here means the plugin is absent, so callers cannot tell this case apart from a
		// check the plugin itself rejected.
		if(addictionCheckPlugin == null) {
			return false;
		}
		return addictionCheckPlugin.start(act, loginType);
	}
	
	/*
	 * 暂停计时
	 */
	public void pause() {
		if(addictionCheckPlugin == null) {
			return;
		}
		addictionCheckPlugin.pause();
	}

	public void addictionShow(Activity act, int loginType) {
		if(addictionCheckPlugin == null) {
			return;
		}
		addictionCheckPlugin.addictionShow(act, loginType);
	}
}
