/*
 * Adapts the parent's OAID lookup to IImeiOaidProvider: getImeiOaid passes the result that getOaid
 * reports on to the caller's callback, then reports failure if the parent no longer counts itself
 * supported; init and isValid answer with the parent's init() and isSupported().
 */
package com.talsaren.sdk.oaid;

import android.content.Context;

import java.util.HashMap;

import oaid.mdid.LegacyOaidProvider;

/**
 * LegacyOaidProvider 的具体实现，MSA 1.0.25 的 OAID 提供者。
 */
public final class ImeiOaidProviderHelperImpl1_0_25 extends LegacyOaidProvider implements IImeiOaidProvider {

    /**
     * @param context   安卓应用上下文
     */
    public ImeiOaidProviderHelperImpl1_0_25(Context context) {
        super(context);
    }

    @Override
    public void getImeiOaid(Context context, final IImeiOaidCallback callback) {
        getOaid(context, new ImeiOaidProviderHelper.ProviderCallback() {
            @Override
            public void onOaidSuccess(String msg, HashMap<String, String> map) {
                callback.onSucceed(msg, map);
            }
        });
        // getOaid clears supported when the library call fails.
        if (!isSupported()) {
            // The failure message starts with this runtime class's name, so the caller can tell
            // which provider failed.
            callback.onfaild(getClass().getName() + " :获取oaid失败");
        }
    }

    @Override
    public boolean init(Context context) {
        return init();
    }

    @Override
    public boolean isValid() {
        return isSupported();
    }
}
