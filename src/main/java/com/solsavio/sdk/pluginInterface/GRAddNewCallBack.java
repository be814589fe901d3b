/*
 * Groups nested callback types; GetTokenData delivers the verification response as text, with one
 * method for success and one for failure.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 对外的附加回调
 */
public interface GRAddNewCallBack {

    /**
     * 登录验证后回调验证服务返回的原始数据
     */
    interface GetTokenData {

        void onGetTokenData(String data);

        void onGetTokenFail(String data);
    }
}
