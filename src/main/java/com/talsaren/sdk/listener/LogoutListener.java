/*
 * Callback with no arguments and no return value.
 */
package com.talsaren.sdk.listener;

public interface LogoutListener {
    void callback();
}
