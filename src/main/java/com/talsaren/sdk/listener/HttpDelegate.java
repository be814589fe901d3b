/*
 * A static listener slot, null at start, shared by all code in the process.
 */
package com.talsaren.sdk.listener;

/**
 * 代理类，持有全局唯一的请求回调
 *
 */
public final class HttpDelegate {

    public static HttpRespListener listener = null;

}
