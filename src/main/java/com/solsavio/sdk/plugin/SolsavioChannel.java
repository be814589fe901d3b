/*
 * Keeps one lazily created instance through double-checked locking on the class, and the volatile
 * instance field lets other threads see it fully built. init asks the factory for the channel
 * plugin without an Activity. The getters then forward to that plugin, returning null or false
 * until init has produced one.
 */
package com.solsavio.sdk.plugin;

import android.app.Activity;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRTTChannel;

public class SolsavioChannel {
	private GRTTChannel channelPlugin;
	private volatile static SolsavioChannel instance;
	private volatile Activity context = null;

	private SolsavioChannel() {
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static SolsavioChannel getInstance() {
		if (instance == null) {
			synchronized (SolsavioChannel.class) {
				if (instance == null) {
					instance = new SolsavioChannel();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化，必须在其它方法前被调用
	 */
	public void init() {
		// Call this before the getters. If the factory returns null, getChannel and getVersion
		// keep returning null and both support checks keep returning false.
		channelPlugin = (GRTTChannel) GrPluginFactory.getInstance().initPluginWithoutActivity(12);

	}

	/**
	 * 获取渠道
	 * @return channel
	 */
	public String getChannel(){
		if(channelPlugin == null){
			return null;
		}
		return channelPlugin.getChannel();
	}

	/**
	 * 获取版本号
	 * @return version
	 */
	public String getVersion(){
		if(channelPlugin == null){
			return null;
		}
		return channelPlugin.getVersion();
	}

	/**
	 * 渠道是否支持
	 * @return true-支持
	 */
	public boolean isSupported(){
		if(channelPlugin == null){
			return false;
		}
		return channelPlugin.isSupported();
	}

	/**
	 * 事件是否可达
	 * 
	 * @param methodName
	 * @return true/false，true=可达
	 */
	public boolean isSupport(String methodName) {
		if (channelPlugin == null)
			return false;
		return channelPlugin.isSupportMethod(methodName);
	}

	/**
	 * 获取context
	 * @return activity
	 */
	public Activity getContext(){
		return context;
	}

}
