/*
 * Fetches the OAID through reflection, following the same steps as the 1.0.10 provider. Here the
 * listener interface and the supplier class are looked up under com.bun.supplier instead of
 * com.bun.miitmdid. The constructor runs init, which sets isValid. getImeiOaid then calls InitSdk
 * with a proxy listener whose handler reads getOAID from the supplier and reports through the
 * callback. Any reflection failure turns into onfaild and clears isValid.
 */
package com.talsaren.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.talsaren.sdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class ImeiOaidProviderHelperImpl1_0_13 implements IImeiOaidProvider {
    /**
     * Cleared by init and refilled by the handler; this same map object is passed to onSucceed.
     */
    HashMap<String, String> mDatas = new HashMap<>();
    /**
     * Gate for getImeiOaid, set by init and cleared by any reflection failure during a fetch.
     */
    boolean isValid = false;

    public ImeiOaidProviderHelperImpl1_0_13(Context context) {
        init(context);
    }


    @Override
    public void getImeiOaid(Context context, IImeiOaidCallback callback) {
        if (!isValid) {
            callback.onfaild(getClass().getName() + " :接口不可用，获取失败");
            return;
        }

        // The status code comes back here, while the OAID itself arrives through the proxy
        // handler.
        int code = getDeviceIds(context, callback);
        LogUtil.i("call ImeiOaidProviderHelperImpl1_0_13.getImeiOaid method, 返回的状态码为：" + code);

        // InitSdk返回的错误码
        if (code == 1008615
                || code == 1008613
                || code == 1008612
                || code == 1008611) {
            // Only these four codes are reported as failure; 0 after a caught reflection error was
            // already reported inside getDeviceIds.
            callback.onfaild(getClass().getName() + "获取oaid失败;返回code报错" + code);
        }

    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public boolean init(Context context) {
        boolean success = false;
        try {
            mDatas.clear();
            //检测是否包含oaid库
            Class.forName("com.bun.supplier.IIdentifierListener");
            // MdidSdkHelper and JLibrary are still looked up under com.bun.miitmdid.core; only the
            // listener and supplier are under com.bun.supplier.
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.supplier.IdSupplier");
            Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            //初始化
            jLibraryClass.getMethod("InitEntry", Context.class).invoke(null, context);
            // Reached only when every class lookup and InitEntry succeeded.
            isValid = true;
            success = true;
            LogUtil.i(getClass().getName() + " :库初始化成功");
        } catch (Throwable e) {
            LogUtil.i(getClass().getName() + " :库初始化报错失败");
            isValid = false;
            success = false;
        }

        return success;
    }

    /**
     * 通过反射和动态代理调用MdidSdkHelper.InitSdk获取oaid
     *
     * @param context  context
     * @param callback 结果回调
     * @return InitSdk返回的状态码
     */
    public int getDeviceIds(Context context, IImeiOaidCallback callback) {
        int code = 0;
        try {
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // This must match the listener type in InitSdk's signature, or getMethod throws and
            // the catch reports failure.
            Class<?> listenerClass = Class.forName("com.bun.supplier.IIdentifierListener");

            //动态代理实现IIdentifierListener
            Method methodInitSdk = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            IIdentifierListenerHandler handler = new IIdentifierListenerHandler(callback);
            Object proxyInstance = Proxy.newProxyInstance(ImeiOaidProviderHelperImpl1_0_13.class.getClassLoader(),
                    new Class[]{listenerClass}, handler);
            // The call returns a boxed Integer that is unboxed into the status code.
            code = (Integer) methodInitSdk.invoke(null, context, true, proxyInstance);
        } catch (Throwable e) {
            isValid = false;
            callback.onfaild(getClass().getName() + "获取oaid失败;反射调用getDeviceIds报错");
        }
        return code;
    }


    class IIdentifierListenerHandler implements InvocationHandler {
        private final IImeiOaidCallback mCallback;

        public IIdentifierListenerHandler(IImeiOaidCallback callback) {
            mCallback = callback;
        }

        /**
         * 静默获取1.0.13 oaid回调
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class<?> idSupplier = Class.forName("com.bun.supplier.IdSupplier");
                Method getOaidMethod = idSupplier.getMethod("getOAID");
                // The second argument is treated as the supplier; when it is null, failure is
                // reported without calling getOAID.
                if (args[1] == null) {
                    if (null != mCallback) {
                        mCallback.onfaild(getClass().getName() + " :获取oaid失败，idSupplier为空");
                    }
                    return null;
                }
                String oaid = (String) getOaidMethod.invoke(args[1]);
                LogUtil.i("call ImeiOaidProviderHelperImpl1_0_13.IIdentifierListenerHandler.invoke method, 1_0_13反射调用的获取结果是..." + args[0] + " oaid:" + oaid);

                // The default is stored first; it is overwritten only by a non-empty OAID.
                mDatas.put(IImeiOaidProvider.OAID_KEY, IImeiOaidProvider.DEFAULT_VALUE);
                if (!TextUtils.isEmpty(oaid)) {
                    mDatas.put(IImeiOaidProvider.OAID_KEY, oaid);
                    mCallback.onSucceed(getClass().getName() + " :获取oaid成功", mDatas);
                } else {
                    // An empty OAID is reported as failure even though the map now holds the
                    // default.
                    mCallback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空");
                }
            } catch (Throwable e) {
                // Any reflective error here disables the provider for later fetches.
                isValid = false;
                mCallback.onfaild(getClass().getName() + " 获取oaid失败动态代理函数报错");
            }
            return null;
        }
    }
}
