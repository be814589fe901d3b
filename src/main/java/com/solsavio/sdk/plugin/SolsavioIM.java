package com.solsavio.sdk.plugin;

import android.app.Activity;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRIM;

/**
 * Double-checked-locking singleton. The volatile instance field keeps other threads from seeing a
 * half-built object.
 */
public class SolsavioIM {
    private volatile static SolsavioIM instance;
    private GRIM IMPlugin;
    private volatile Activity context = null;

    private SolsavioIM() {
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static SolsavioIM getInstance() {
        if (instance == null) {
            synchronized (SolsavioIM.class) {
                if (instance == null) {
                    instance = new SolsavioIM();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，必须在其它方法前被调用
     */
    public void init(Activity activity) {
        // The Activity is stored before the plugin is built. Anything reading getContext() during
        // plugin creation sees it, and it stays set even if the factory returns null.
        this.context = activity;
        IMPlugin = (GRIM) GrPluginFactory.getInstance().initPluginWithoutActivity(10);
    }

    /**
     * 事件是否可达
     *
     * @param methodName
     * @return true/false，true=可达
     */
    public boolean isSupport(String methodName) {
        if (IMPlugin == null)
            return false;
        return IMPlugin.isSupportMethod(methodName);
    }

    /**
     * 广播是否可达
     *
     * @return true/false，true=可达
     */
    public boolean isSupported() {
        // isSupported asks about the plugin as a whole, while isSupport asks about one method.
        // Both return false with no plugin.
        if (IMPlugin == null)
            return false;
        return IMPlugin.isSupported();
    }

    public Activity getContext(){
        // Null until init(Activity) has run. The singleton keeps a strong reference to that
        // Activity from then on.
        return context;
    }

    /**
     * 发布登陆事件
     * @param serverID 游戏角色id
     * @param strJson IM可变参数
     * @param type 平台
     */
    public void publishLogin(String serverID, String strJson, int type) {
        // type selects the platform and is forwarded unchecked. The same holds for the other
        // publish methods.
        if(IMPlugin == null) {
            return;
        }
        IMPlugin.publishLogin(serverID, strJson, type);
    }

    /**
     * 发布注册事件
     * @param serverID 游戏角色id
     * @param userID 平台用户id
     * @param strJson IM可变参数
     * @param type 平台
     */
    public void publishRegister(String serverID, String userID, String strJson, int type) {
        if(IMPlugin == null) {
            return;
        }
        IMPlugin.publishRegister(serverID, userID, strJson, type);
    }

    /**
     * 发布message消息
     * @param serverID 游戏角色id
     * @param strMessage 消息内容
     * @param type 平台
     */
    public void publishMessage(String serverID, String strMessage, int type) {
        if(IMPlugin == null) {
            return;
        }
        IMPlugin.publishMessage(serverID, strMessage, type);
    }

    /**
     * 发布支付成功
     * @param serverID 游戏角色id
     * @param strJson 支付的可变参数
     * @param type 平台
     */
    public void publishPayFinish(String serverID, String strJson, int type) {
        if(IMPlugin == null) {
            return;
        }
        IMPlugin.publishPayFinish(serverID, strJson, type);
    }

    /**
     * 开始
     */
    public void start() {
        // start and stop do nothing without a plugin, and they do not depend on each other here.
        if(IMPlugin == null) {
            return;
        }
        IMPlugin.start();
    }

    /**
     * 结束
     */
    public void stop() {
        if(IMPlugin == null) {
            return;
        }
        IMPlugin.stop();
    }
}
