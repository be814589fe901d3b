/*
 * Forwards support checks and share requests to a share plugin that init obtains from the factory.
 * isPluginInited guards both calls and logs an error whenever the plugin is missing.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.bean.GrShareBean;
import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRShare;
import com.solsavio.sdk.utils.LogUtil;

/**
 * 分享管理器。 实际是与分享 sdk 通信的类。
 */
public class SolsavioShare {

	private static SolsavioShare instance;
	private GRShare  sharePlugin;

	private SolsavioShare() {
	}

	/**
	 * 获取分享管理器单例。
	 * 
	 * @return 单例对象。
	 */
	public static SolsavioShare getInstance() {
		if (instance == null) {
			instance = new SolsavioShare();
		}
		return instance;
	}

	private boolean isPluginInited() {
		if (sharePlugin == null) {
			LogUtil.e("The share plugin is not inited or inited failed.");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * There is no default fallback here, unlike the pay manager: a null result leaves every share
	 * call a logged no-op until init runs again and succeeds.
	 */
	public void init() {
		sharePlugin = (GRShare) GrPluginFactory.getInstance()
				.initPlugin(4);
	}
	
	/**
	 * 判断是否支持该方法。
	 * 
	 * @param method 方法字符串。
	 * @return <code>true</code> 支持指定的方法。
	 */
	public boolean isSupport(String method) {
		if (isPluginInited()) {
			return sharePlugin.isSupportMethod(method);
		} else {
			return false;
		}
	}
	
	/**
	 * 分享。
	 * 
	 * @param shareBean 分享对象。
	 */
	public void share(GrShareBean shareBean) {
		if (isPluginInited()) {
			sharePlugin.share(shareBean);
		}
	}

}
