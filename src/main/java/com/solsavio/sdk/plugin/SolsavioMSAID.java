/*
 * Forwards support checks, initialisation status and OAID calls to a plugin that init loads from
 * the factory without an Activity. Before init, or when the factory returns null, the boolean
 * queries give false and getAndroid_CN_OAID gives null.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRMSAID;

public class SolsavioMSAID {
    private GRMSAID MSAIDPlugin;
    private static SolsavioMSAID instance;

    private SolsavioMSAID() {
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static SolsavioMSAID getInstance() {
        if (instance == null) {
            instance = new SolsavioMSAID();
        }
        return instance;
    }

    /**
     * 初始化，必须在其它方法前被调用
     */
    public void init() {
        MSAIDPlugin = (GRMSAID) GrPluginFactory.getInstance().initPluginWithoutActivity(8);
    }

    /**
     * 事件是否可达
     *
     * @param methodName
     * @return true/false，true=可达
     */
    public boolean isSupport(String methodName) {
        if (MSAIDPlugin == null)
            return false;
        return MSAIDPlugin.isSupportMethod(methodName);
    }

    /**
     * 是否支持
     *
     * @return true/false，true=支持
     */
    public boolean isSupported() {
        if (MSAIDPlugin == null)
            return false;
        return MSAIDPlugin.isSupported();
    }

    /**
     * 是否已初始化
     *
     * @return true/false，初始化是否成功
     */
    public boolean isInited() {
        // False covers both a missing plugin and a plugin that reports it is not initialised.
        if (MSAIDPlugin == null)
            return false;
        return MSAIDPlugin.isInited();
    }

    /**
     * Returns nothing, so any identifier it obtains is not handed back here; getAndroid_CN_OAID is
     * the method that returns a value.
     */
    public void getOAID() {
        if (MSAIDPlugin == null)
            return;
        MSAIDPlugin.getOAID();
    }

    public String getAndroid_CN_OAID() {
        if (MSAIDPlugin == null)
            return null;
        return MSAIDPlugin.getAndroid_CN_OAID();
    }
}
