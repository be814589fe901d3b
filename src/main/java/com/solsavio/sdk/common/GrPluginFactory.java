/*
 * Maps plugin keys (numbers written as strings, or names) to class names and creates plugin
 * objects by reflection. initPlugin prefers a constructor that takes an Activity and passes it
 * GrSDK's context. The WithoutActivity variants go through create, which prefers a static
 * getInstance. Both paths fall back to a no-argument constructor, and any other reflection error
 * is logged and gives null.
 */
package com.solsavio.sdk.common;

import android.app.Activity;
import android.content.Context;

import com.solsavio.sdk.utils.AppUtils;
import com.solsavio.sdk.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件表（assets/solsavio_plugin_config.properties：插件编号或类名 = 实现类），在 Application 附加时读入。
 * 实现类有静态 getInstance() 时取其单例，否则新建；表中没有的插件返回 null。
 */
public class GrPluginFactory {
    private static GrPluginFactory instance;
    /**
     * Starts empty, so lookups made before loadPluginInfo return false or null instead of
     * throwing. loadPluginInfo replaces the whole map.
     */
    private Map<String, String> plugins = new HashMap<>();

    public static GrPluginFactory getInstance() {
        if (instance == null) {
            instance = new GrPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        plugins = AppUtils.readAssetProperties(context, "solsavio_plugin_config.properties");
        LogUtil.i("plugins:" + plugins);
    }

    public boolean isSupportPlugin(int type) {
        // Type 1 is looked up as the key "1". Only the presence of the key is checked, not its
        // value.
        return plugins.containsKey(String.valueOf(type));
    }

    /**
     * 需要游戏 Activity 的插件，构造时传入当前 Activity
     */
    public Object initPlugin(int type) {
        String className = plugins.get(String.valueOf(type));
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            try {
                // The context is passed where an Activity is declared. If it is not an Activity,
                // newInstance throws, and the outer catch returns null.
                return cls.getConstructor(Activity.class).newInstance(GrSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                // Only a missing Activity constructor falls back here; every other reflection
                // error goes to the outer catch.
                return cls.newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("initPlugin " + type + " failed:" + e);
            return null;
        }
    }

    public Object initPluginWithoutActivity(int type) {
        return create(plugins.get(String.valueOf(type)));
    }

    public Object initPluginWithoutActivity(String name) {
        return create(plugins.get(name));
    }

    private Object create(String className) {
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            try {
                Method getInstance = cls.getMethod("getInstance");
                // invoke(null) works only for a static getInstance. An instance method makes
                // invoke throw, which ends in the outer catch and null.
                return getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                return cls.newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("initPlugin " + className + " failed:" + e);
            return null;
        }
    }
}
