/*
 * Single-method callback that hands a LoginInfo to its implementer.
 */
package com.talsaren.sdk.listener;

import com.talsaren.sdk.entity.LoginInfo;

public interface LoginListener {

    void callback(LoginInfo loginInfo);

}
