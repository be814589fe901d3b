/*
 * Reads the device OAID by reflection on an optional identifier SDK whose listener and supplier
 * types sit under com.bun.miitmdid.interfaces. The constructor's init only checks that the SDK
 * classes load. getOaid then passes MdidSdkHelper.InitSdk a dynamic proxy of the SDK listener.
 * IdentifierListenerHandler, called back by the SDK, reads the OAID into the shared oaidMap and
 * reports it. A reflection failure at any stage clears supported, after which getOaid returns at
 * once.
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

public class LegacyOaidProvider implements OaidProvider {

    /**
     * Shared with the handler: cleared by init, written under "oaid" on each listener call, and
     * passed to the callback itself.
     */
    public HashMap<String, String> oaidMap = new HashMap<>();
    public boolean supported = false;


    public LegacyOaidProvider(Context context) {
        init();
    }
    @Override
    public void getOaid(Context context, final OaidCallback callback) {
        if (!supported){
            return;
        }
        int code = 0;
        try {
            Class mdidCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class listenerCls = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

            Method initSdk = mdidCls.getMethod("InitSdk", Context.class,
              Boolean.TYPE, listenerCls);
            IdentifierListenerHandler handler = new IdentifierListenerHandler(callback);

            Object listenerProxy = Proxy.newProxyInstance(LegacyOaidProvider.class.getClassLoader()
              , new Class[]{listenerCls}, handler);
            // InitSdk is static, hence the null receiver; its int result is only logged, and stays
            // 0 if the call throws.
            code = (int) initSdk.invoke(null, context, true, listenerProxy);
        } catch (Throwable e) {
            supported = false;
        }
        LogUtil.i("call ImeiOaidProviderHelperImpl1_0_23.getImeiOaid method, 返回的状态码为：" + code);
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    public boolean init(){
        try {
            oaidMap.clear();
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");

            supported = true;
            LogUtil.i("call ImeiOaidProviderHelperImpl1_0_23.init method, 当前版本可用");
        } catch (Throwable e) {
            LogUtil.e("call ImeiOaidProviderHelperImpl1_0_23.init method, 当前版本不可用");
            supported = false;


        }
        return supported;
    }

    public class IdentifierListenerHandler implements InvocationHandler {

        public final OaidCallback callback;

        public IdentifierListenerHandler(OaidCallback callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Method getOAID = Class.forName("com.bun.miitmdid.interfaces.IdSupplier")
                  .getMethod("getOAID");

                // the listener receives (isSupport, IdSupplier)
                if (args[1] == null) {
                    return null;
                }
                String oaid = (String) getOAID.invoke(args[1]);
                LogUtil.i("call ImeiOaidProviderHelperImpl1_0_23.IIdentifierListenerHandler.invoke method, 反射调用的获取结果是..." + args[0] + " oaid: " + oaid);
                // Overwrites any earlier OAID with a zero-filled value first; the callback runs
                // only for a non-empty OAID, so an empty result leaves the zero value and reports
                // nothing.
                oaidMap.put("oaid", "0000000000000");
                if (!TextUtils.isEmpty(oaid)) {
                    oaidMap.put("oaid", oaid);
                    ((ImeiOaidProviderHelper.ProviderCallback) callback).onOaidSuccess(getClass().getName()+" :获取oaid成功", oaidMap);
                }
            } catch (Throwable e) {
                // Also catches a callback that is not a ProviderCallback; any failure marks the
                // provider unsupported for later getOaid calls.
                supported = false;
            }
            return null;
        }
    }
}
