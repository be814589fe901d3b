/*
 * Forwards support checks and download requests to a download plugin that init obtains from the
 * factory. Both public calls go through isPluginInited, which logs an error each time the plugin
 * is missing. Calls made before init or after a failed load therefore leave a log line instead of
 * reaching the plugin.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRDownload;
import com.solsavio.sdk.utils.LogUtil;

/**
 * 应用下载管理器。 实际是与&quot;下载管理器&quot;进行通讯的类。
 */
public class SolsavioDownload {
	private static SolsavioDownload instance;
	private GRDownload downloadPlugin;

	private SolsavioDownload() {
	}

	/**
	 * 获取下载管理器个体。
	 * 
	 * @return 单例对象。
	 */
	public static SolsavioDownload getInstance() {
		if (instance == null) {
			instance = new SolsavioDownload();
		}
		return instance;
	}

	/**
	 * Shared guard that is true only when init stored a non-null plugin.
	 */
	private boolean isPluginInited() {
		if (downloadPlugin == null) {
			LogUtil.e("The download plugin is not inited or inited failed.");
			return false;
		} else {
			return true;
		}
	}

	public void init() {
		downloadPlugin = (GRDownload) GrPluginFactory.getInstance()
				.initPlugin(6);
	}

	/**
	 * 是否支持该方法。
	 * 
	 * @param method 方法字符串。
	 * @return <code>true</code> 支持该方法。
	 */
	public boolean isSupport(String method) {
		if (isPluginInited()) {
			return downloadPlugin.isSupportMethod(method);
		} else {
			return false;
		}
	}

	/**
	 * 下载游戏。
	 * 
	 * @param url 下载游戏的链接。
	 * @param needShow 是否需要显示下载管理对话框。
	 * @param isForce 是否需要强制下载。
	 */
	public void download(String url, boolean needShow, boolean isForce) {
		if (isPluginInited()) {
			downloadPlugin.download(url, needShow, isForce);
		}
	}

}
