/*
 * Read-only list of saved accounts; data stays null until filled, and toString prints each
 * LoginBean through that bean's own toString.
 */
package com.solsavio.sdk.bean;

import java.util.List;

/**
 * 本设备登录过的账号（user/sdk_passport.php do=history_account），最近的在前
 */
public class HistoryLoginResult {
    private List<LoginBean> data;

    public List<LoginBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HistoryLoginResult{data=" + data + "}";
    }
}
