/*
 * Reaches the OAID library only through reflection, so the app still runs when that library is
 * absent. The constructor calls init, which checks for the library classes and calls
 * JLibrary.InitEntry; the outcome sets isValid, which getImeiOaid checks first. getImeiOaid then
 * calls MdidSdkHelper.InitSdk through getDeviceIds, passing a dynamic proxy of the listener
 * interface. The proxy's handler reads the OAID from the supplier object and reports it through
 * the IImeiOaidCallback. A reflection error clears isValid, so later calls fail at once.
 */
package com.talsaren.sdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.talsaren.sdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * MSA版本：1.0.10
 */
public final class ImeiOaidProviderHelperImpl1_0_10 implements IImeiOaidProvider {
    /**
     * One map reused for every fetch; init clears it, and the handler passes this same instance to
     * onSucceed.
     */
    HashMap<String, String> mDatas = new HashMap<>();
    /**
     * Set by init and cleared by a reflection failure in getDeviceIds or the handler; getImeiOaid
     * refuses to run while it is false.
     */
    boolean isValid = false;

    public ImeiOaidProviderHelperImpl1_0_10(Context context) {
        init(context);
    }


    @Override
    public void getImeiOaid(Context context, IImeiOaidCallback callback) {
        if (!isValid) {
            callback.onfaild(getClass().getName() + " :接口不可用，获取失败");
            return;
        }

        // Only InitSdk's status code comes back here; the OAID itself arrives through the proxy
        // handler.
        int code = getDeviceIds(context, callback);
        LogUtil.i("call ImeiOaidProviderHelperImpl1_0_10.getImeiOaid method, 返回的状态码为：" + code);

        // InitSdk返回的错误码
        if (code == 1008615
                || code == 1008613
                || code == 1008612
                || code == 1008611) {
            // Only the four listed codes count as failure. A reflection error returns 0 after
            // already reporting, so it is not reported twice.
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
            // Clearing first means a new init drops any OAID left from an earlier fetch.
            mDatas.clear();
            //检测是否包含oaid库
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            //初始化
            jLibraryClass.getMethod("InitEntry", Context.class).invoke(null, context);
            // Reached only if all four classes loaded and InitEntry returned without throwing.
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
            Class<?> listenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");

            //动态代理实现IIdentifierListener
            Method methodInitSdk = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            IIdentifierListenerHandler handler = new IIdentifierListenerHandler(callback);
            // The proxy lets this class implement the library's listener interface without
            // compiling against it; every call on the proxy goes to handler.invoke.
            Object proxyInstance = Proxy.newProxyInstance(ImeiOaidProviderHelperImpl1_0_10.class.getClassLoader(),
                    new Class[]{listenerClass}, handler);
            // The boxed Integer result is unboxed here; any error on the way falls into the catch
            // below.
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
         * 静默获取1.0.10 oaid回调
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class<?> idSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                Method getOaidMethod = idSupplier.getMethod("getOAID");
                // The second argument is taken as the supplier object; a null one is reported as
                // failure before getOAID is called.
                if (args[1] == null) {
                    if (null != mCallback) {
                        mCallback.onfaild(getClass().getName() + " :获取oaid失败，idSupplier为空");
                    }
                    return null;
                }
                String oaid = (String) getOaidMethod.invoke(args[1]);
                LogUtil.i("call ImeiOaidProviderHelperImpl1_0_10.IIdentifierListenerHandler.invoke method, 1_0_10反射调用的获取结果是..." + args[0] + " :oaid" + oaid);


                // The default goes in first and is replaced only when a non-empty OAID comes back.
                mDatas.put(IImeiOaidProvider.OAID_KEY, IImeiOaidProvider.DEFAULT_VALUE);
                if (!TextUtils.isEmpty(oaid)) {
                    mDatas.put(IImeiOaidProvider.OAID_KEY, oaid);
                    mCallback.onSucceed(getClass().getName() + " :获取oaid成功", mDatas);
                } else {
                    // An empty result leaves the default in the map but is reported as failure, so
                    // onSucceed here only sees a real value.
                    mCallback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空");
                }
            } catch (Throwable e) {
                // Clearing the flag makes later getImeiOaid calls fail at once, without
                // reflection.
                isValid = false;
                mCallback.onfaild(getClass().getName() + " 获取oaid失败动态代理函数报错");
            }
            return null;
        }
    }
}
