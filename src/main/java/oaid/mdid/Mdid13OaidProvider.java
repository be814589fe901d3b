/*
 * Reads the device OAID by reflection on an identifier SDK whose listener and supplier types live
 * in the com.bun.supplier package. The constructor's init checks that those classes load and calls
 * JLibrary.InitEntry with the context; supported is set only when all of that succeeds. getOaid
 * then hands MdidSdkHelper.InitSdk a dynamic proxy of the listener interface.
 * SupplierListenerHandler, invoked by the SDK, reads getOAID into the shared oaidMap and reports
 * it, and any reflection failure clears supported.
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

public final class Mdid13OaidProvider implements OaidProvider {
    public HashMap<String, String> oaidMap = new HashMap<>();
    public boolean supported = false;


    public Mdid13OaidProvider(Context context) {
        init(context);

    }

    @Override
    public void getOaid(Context context, final OaidCallback callback) {
        if (!supported) {
            // An unsupported provider makes no callback at all for this request.
            return;
        }
        int code = 0;
        try {
            Class mdidCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class listenerCls = Class.forName("com.bun.supplier.IIdentifierListener");

            Method initSdk = mdidCls.getMethod("InitSdk", Context.class,
              Boolean.TYPE, listenerCls);
            SupplierListenerHandler handler = new SupplierListenerHandler(callback);

            Object listenerProxy = Proxy.newProxyInstance(Mdid13OaidProvider.class.getClassLoader()
              , new Class[]{listenerCls}, handler);
            // Static call with the listener proxy; the int result is only logged, staying 0 if
            // reflection throws.
            code = (int) initSdk.invoke(null, context, true, listenerProxy);
        } catch (Throwable e) {
            supported = false;

        }
        LogUtil.i("call ImeiOaidProviderHelperImpl1_0_13.getImeiOaid method, 返回的状态码为：" + code);

    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    public boolean init(Context context) {
        try {
            oaidMap.clear();
            Class.forName("com.bun.supplier.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.supplier.IdSupplier");
            Class cls = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntry = cls.getMethod("InitEntry", Context.class);
            // Runs before supported is set, so a failure here leaves the provider unsupported even
            // when every class is present.
            initEntry.invoke(null, context);

            supported = true;
            LogUtil.i(getClass().getName() + " :库初始化成功");

            return true;
        } catch (Throwable e) {
            LogUtil.i( Mdid13OaidProvider.class.getName() + " :库初始化报错失败");
            supported = false;

            return false;
        }
    }


    public class SupplierListenerHandler implements InvocationHandler {

        public final OaidCallback callback;

        public SupplierListenerHandler(OaidCallback callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Method getOAID = Class.forName("com.bun.supplier.IdSupplier")
                  .getMethod("getOAID");

                // the listener receives (isSupport, IdSupplier)
                if (args[1] == null) {
                    return null;
                }
                String oaid = (String) getOAID.invoke(args[1]);
                LogUtil.i("call ImeiOaidProviderHelperImpl1_0_13.IIdentifierListenerHandler.invoke method, 1_0_13反射调用的获取结果是..." + args[0] + " oaid:" + oaid);
                // A zero-filled value replaces any earlier OAID before the check, so an empty or
                // null result leaves it there and skips the callback.
                oaidMap.put("oaid", "0000000000000");
                if (!TextUtils.isEmpty(oaid)) {
                    oaidMap.put("oaid", oaid);
                    ((ImeiOaidProviderHelper.ProviderCallback) callback).onOaidSuccess(getClass().getName() + " :获取oaid成功", oaidMap);
                }
            } catch (Throwable e) {
                // Catches reflection errors and a callback that is not a ProviderCallback,
                // disabling later getOaid calls.
                supported = false;
            }
            return null;
        }
    }


}
