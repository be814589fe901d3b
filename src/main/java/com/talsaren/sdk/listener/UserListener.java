/*
 * Single-method callback that receives a UserInfo.
 */
package com.talsaren.sdk.listener;

import com.talsaren.sdk.entity.UserInfo;

public interface UserListener {
    //用户登录返回的信息
    void callback(UserInfo userInfo);
}
