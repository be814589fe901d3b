/*
 * Share plugin contract: a capability check by method name, and a share call that takes
 * GrShareBean.
 */
package com.solsavio.sdk.pluginInterface;

import com.solsavio.sdk.bean.GrShareBean;

/**
 * 分享插件
 */
public interface GRShare {

    boolean isSupportMethod(String methodName);

    void share(GrShareBean shareBean);
}
