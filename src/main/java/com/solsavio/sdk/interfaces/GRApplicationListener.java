/*
 * Receives the three Application proxy events (base-context attach, create and configuration
 * change), none of which carries the Application instance.
 */
package com.solsavio.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理，按类名反射创建（需要 public 无参构造）
 */
public interface GRApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
