/*
 * Single-method callback that receives an integer result.
 */
package com.talsaren.sdk.listener;

public interface FcmListener {
    void callback(int result);
}
