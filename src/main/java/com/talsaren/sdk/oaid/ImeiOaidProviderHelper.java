/*
 * Fetches the device OAID through a provider chosen from ZgSdk.oaidVer. The result is stored in
 * ZgSdk.oaid and saved in shared preferences under "my_oaid_data". Each getOaid overload first
 * calls isOaidValid, which builds the provider into a static field that the following getImeiOaid
 * call reads. That check therefore has to run before every fetch. The listener overload reports
 * the outcome; the single-argument overload only updates the stored value.
 */
package com.talsaren.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.talsaren.sdk.ZgSdk;
import com.talsaren.sdk.listener.CallBackListener;

import java.util.HashMap;

import oaid.mdid.OaidCallback;

public final class ImeiOaidProviderHelper {
    /**
     * Written only by isOaidValid; a call that returns false early leaves any earlier provider in
     * place.
     */
    private static IImeiOaidProvider iImeiOaidProvider;

    public static void getOaid(Context context, CallBackListener<String> callBackListener) {
        if (isOaidValid(context)) {
            iImeiOaidProvider.getImeiOaid(context, new IImeiOaidCallback() {

                @Override
                public void onSucceed(String value, HashMap<String, String> datas) {
                    ZgSdk.oaid = datas.get(IImeiOaidProvider.OAID_KEY);
                    ZgSdk.sharedPreferences.edit().putString("my_oaid_data", ZgSdk.oaid).apply();
                    // value is the provider's message text, not the OAID; callers read ZgSdk.oaid
                    // for the id itself.
                    callBackListener.onSuccess(value);
                }

                @Override
                public void onfaild(String value) {
                    // Failures are reported with the string code "-1" and the provider's reason as
                    // the message.
                    callBackListener.onFaild("-1", value);
                }

            });
        } else {
            //oaid不可用
            callBackListener.onSuccess("");
        }
    }

    public static void getOaid(Context context) {
        if (isOaidValid(context)) {
            iImeiOaidProvider.getImeiOaid(context, new IImeiOaidCallback() {

                @Override
                public void onSucceed(String value, HashMap<String, String> datas) {
                    ZgSdk.oaid = datas.get(IImeiOaidProvider.OAID_KEY);
                    ZgSdk.sharedPreferences.edit().putString("my_oaid_data", ZgSdk.oaid).apply();
                }

                @Override
                public void onfaild(String value) {
                }
            });
        }
    }


    /**
     * For example, "1_0_25" builds the 1.0.25 provider, and "2_5_0" loads the native library then
     * builds the 2.5.0 provider. Null, empty or "1_0_10" return false without building anything.
     */
    private static boolean isOaidValid(Context context) {

        if (TextUtils.isEmpty(ZgSdk.oaidVer) || !ZgSdk.oaidVer.startsWith("2_")) {
            if ("1_0_25".equals(ZgSdk.oaidVer)) {
                iImeiOaidProvider = new ImeiOaidProviderHelperImpl1_0_25(context);
            } else {
                return false;
            }
        } else {//2版本需先加载so库
            try {
                // The native library is loaded before the provider is built. A library that is
                // missing or fails to load throws an Error, and the oaid is then unavailable.
                System.loadLibrary("msaoaidsec");
                iImeiOaidProvider = new ImeiOaidProviderHelperImpl2_5_0(context);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }

        // The answer is whatever the newly built provider reports.
        return iImeiOaidProvider.isValid();
    }

    /**
     * 结果回调，方法名为 onOaidSuccess 的一族 OAID 提供者使用
     */
    public interface ProviderCallback extends OaidCallback {
        void onOaidSuccess(String msg, HashMap<String, String> map);
    }

    /**
     * 结果回调，方法名为 onSuccess 的一族 OAID 提供者使用
     */
    public interface OaidListener extends OaidCallback {
        void onSuccess(String msg, HashMap<String, String> map);
    }
}
