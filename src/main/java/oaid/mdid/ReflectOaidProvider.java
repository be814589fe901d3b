/*
 * Gets the OAID through the older com.bun.miitmdid.core interface, using reflection and no
 * certificate. The constructor loads the library classes and calls JLibrary.InitEntry, which sets
 * initialized. getOaid then registers a listener proxy with InitSdk, and ReflectOaidHandler reads
 * the OAID and passes the shared oaidMap to the callback. Any caught failure clears initialized,
 * and later getOaid calls then return immediately.
 */
package oaid.mdid;

import android.content.Context;
import android.text.TextUtils;

import com.talsaren.sdk.oaid.ImeiOaidProviderHelper;
import com.talsaren.sdk.utils.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * 通过反射调用 com.bun.miitmdid.core（旧版接口）获取 OAID。
 */
public final class ReflectOaidProvider implements OaidProvider {

    /**
     * Reused across calls and handed by reference to each success callback; initLibrary clears it.
     */
    public HashMap<String, String> oaidMap = new HashMap<>();
    public boolean initialized = false;

    /**
     * @param context 安卓应用上下文
     */
    public ReflectOaidProvider(Context context) {
        initLibrary(context);
    }

    /**
     * 查询 OAID 是否可用。
     *
     * @return 是否已初始化
     */
    @Override
    public boolean isSupported() {
        return initialized;
    }

    /**
     * IIdentifierListener 的动态代理处理器。
     */
    public class ReflectOaidHandler implements InvocationHandler {

        public final OaidCallback callback;

        public ReflectOaidHandler(OaidCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs for any method called on the proxy and takes the second argument as the IdSupplier.
         * A call with fewer than two arguments throws; the exception is caught and clears
         * initialized.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                Method getOAID = idSupplierClass.getMethod("getOAID");
                if (args[1] == null) {
                    return null;
                }

                String oaId = (String) getOAID.invoke(args[1]);

                LogUtil.i("call ImeiOaidProviderHelperImpl1_0_10.IIdentifierListenerHandler.invoke method, 1_0_10反射调用的获取结果是..." + args[0] + " :oaid" + oaId);
                // The fixed default is written before the check, so an empty OAID replaces any
                // earlier value. The callback fires only for a non-empty OAID and must be an
                // ImeiOaidProviderHelper.OaidListener.
                oaidMap.put("oaid", "0000000000000");

                if (!TextUtils.isEmpty(oaId)) {
                    oaidMap.put("oaid", oaId);
                    ((ImeiOaidProviderHelper.OaidListener) callback).onSuccess(this.getClass().getName() + " :获取oaid成功", oaidMap);
                }

            } catch (Throwable e) {
                initialized = false;
            }

            return null;
        }

    }

    /**
     * 执行异步获取 OAID 。
     *
     * @param context 当前安卓上下文
     * @param callback OAID 获取结果回调接口
     */
    @Override
    public void getOaid(Context context, OaidCallback callback) {
        if (!initialized) {
            //如果初始化失败则不执行获取oaid
            return;
        }

        // The status code is only logged, not returned or acted on; it stays 0 when any reflective
        // step throws.
        int code = 0;
        try {
            Class iOaidClass;
            Method initSdkMethod;
            ReflectOaidHandler oaidHandler;
            Object itfInstance;

            Class<?> midSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            iOaidClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");

            initSdkMethod = midSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, iOaidClass);
            oaidHandler = new ReflectOaidHandler(callback);
            itfInstance = Proxy.newProxyInstance(ReflectOaidProvider.class.getClassLoader(), new Class<?>[]{
                    iOaidClass
            }, oaidHandler);
            code = (int) initSdkMethod.invoke(null, context, true, itfInstance);
        } catch (Throwable e) {
            initialized = false;
        }

        // 输出获取 OAID 的结果日志。
        LogUtil.i("call ImeiOaidProviderHelperImpl1_0_10.getImeiOaid method, 返回的状态码为：" + code);
    }

    /**
     * 检查所需的类并初始化 OAID 库。
     *
     * @param context 当前安卓上下文
     * @return 是否初始化成功
     */
    public boolean initLibrary(Context context) {
        try {
            oaidMap.clear();
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            // Unlike a plain presence check, this calls InitEntry with the context, so
            // construction already runs library code. An exception from that call counts as a
            // failed initialization.
            Class jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntryMethod = jLibraryClass.getMethod("InitEntry", Context.class);
            initEntryMethod.invoke(null, context);
            initialized = true;
            LogUtil.i(this.getClass().getName() + " :库初始化成功");
            return true;
        } catch (Throwable e) {
            LogUtil.i(ReflectOaidProvider.class.getName() + " :库初始化报错失败");
            initialized = false;
            return false;
        }
    }

}
