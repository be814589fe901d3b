/*
 * Holds a lazily created single instance that forwards SDK setup and token requests to a FastAuth
 * plugin, which init loads from the factory without an Activity.
 */
package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRFastAuth;

public class SolsavioFastAuth {
    private static SolsavioFastAuth instance;
    private GRFastAuth fastAuthPlugin;

    private SolsavioFastAuth() {

    }

    /**
     * 单例模式
     *
     * @return
     */
    public static SolsavioFastAuth getInstance() {
        if (instance == null) {
            instance = new SolsavioFastAuth();
        }
        return instance;
    }

    /**
     * 初始化，必须在其它方法前被调用
     */
    public void init() {
        fastAuthPlugin = (GRFastAuth) GrPluginFactory.getInstance().initPluginWithoutActivity(15);
    }

    /**
     * 初始化sdk
     * @return
     */
    public boolean initSDK() {
        // Reports false without a plugin, which callers cannot distinguish from a failed setup
        // inside the plugin.
        if(fastAuthPlugin == null) {
            return false;
        }
        return fastAuthPlugin.initSDK();
    }

    /**
     * 申请token
     */
    public void requestToken() {
        // Without a plugin the request is dropped silently, with no log.
        if(fastAuthPlugin == null) {
            return;
        }
        fastAuthPlugin.requestToken();
    }
}
