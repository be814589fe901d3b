/*
 * Forwards payment requests to the pay plugin from the factory, or to GrSimpleDefaultPay when the
 * factory returns null.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.bean.GrPayParams;
import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.imp.GrSimpleDefaultPay;
import com.solsavio.sdk.pluginInterface.GRPay;

/**
 * 支付管理器。实际是与支付sdk通信的类
 */
public class SolsavioPay {
	private static SolsavioPay instance;
	private GRPay payPlugin;
	private SolsavioPay(){}

	/**
	 * 获取支付管理器单例。
	 * 
	 * @return 支付管理器对象。
	 */
	public static SolsavioPay getInstance() {
		if (instance == null) {
			instance = new SolsavioPay();
		}
		return instance;
	}

	public void init() {
		// After this fallback payPlugin is never null, so the null checks below only matter if
		// isSupport or pay run before init.
		payPlugin = (GRPay) GrPluginFactory.getInstance().initPlugin(2);
		if (payPlugin == null) {
			payPlugin = new GrSimpleDefaultPay();
		}
	}
	
	/**
	 * 是否支持该方法。
	 * 
	 * @param method 方法字符串。
	 * @return <code>true</code> 支持该方法。
	 */
	public boolean isSupport(String method){
		if (payPlugin == null)
			return false;
		return payPlugin.isSupportMethod(method);
	}

	/**
	 * 发起支付。
	 * 
	 * @param payBean 付费参数封装类。
	 */
	public void pay(GrPayParams payBean) {
		if (payPlugin == null)
			return;
		payPlugin.pay(payBean);
	}

}
