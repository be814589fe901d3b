/*
 * Download plugin contract: a capability check plus one download call with display and force
 * flags.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 下载插件
 */
public interface GRDownload {

    boolean isSupportMethod(String methodName);

    void download(String url, boolean needShow, boolean isForce);
}
