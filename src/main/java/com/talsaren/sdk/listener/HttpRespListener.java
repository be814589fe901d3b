package com.talsaren.sdk.listener;

import com.talsaren.sdk.entity.RespInfo;

/**
 * 请求回调
 *
 */
public interface HttpRespListener {
    /**
     * 回调
     *
     * @param respInfo 回调封装对象
     */
    void callback(RespInfo respInfo);

}
