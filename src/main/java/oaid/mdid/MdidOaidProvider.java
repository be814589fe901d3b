/*
 * Reads the device OAID by reflection on an identifier SDK that takes a certificate before
 * InitSdk. init checks that five SDK classes load. getOaid reads a PEM certificate from assets,
 * and initSdk registers it once through InitCert, then passes InitSdk a dynamic proxy of the
 * listener. If InitSdk returns 1008616, a certificate is fetched on a background thread and
 * initSdk is run again with it via a Handler. OaidListenerHandler writes the OAID into the shared
 * oaidMap and reports it; reflection failures clear supported.
 */
package oaid.mdid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talsaren.sdk.oaid.ImeiOaidProviderHelper;
import com.talsaren.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class MdidOaidProvider implements OaidProvider {
    public HashMap<String, String> oaidMap = new HashMap<>();
    public boolean supported = false;
    /**
     * Set once InitCert returns true; after that, InitCert is skipped on every later initSdk call,
     * including the retry with a downloaded certificate.
     */
    public boolean certInitialized = false;

    public MdidOaidProvider(Context context) {
        init();
    }

    /**
     * 初始化MiitMdidSdk
     *
     * @param listener 回调
     * @return 状态码
     */
    public final int initSdk(Context context, OaidCallback listener, String cert) {
        Log.i("AAA", "getDeviceIds");

        int code = 0;
        try {
            Class mdidCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class listenerCls = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

            // Assignment inside the condition: InitCert runs only while certInitialized is false
            // and its result is stored; a false result is only logged, and InitSdk is still
            // attempted.
            if (!certInitialized && !(certInitialized = (boolean) mdidCls.getMethod("InitCert", Context.class, String.class)
              .invoke(null, context, cert))) {
                LogUtil.i("getDeviceIds: cert init failed");
            }
            Method initSdk = mdidCls.getMethod("InitSdk", Context.class,
              Boolean.TYPE, listenerCls);
            OaidListenerHandler handler = new OaidListenerHandler(listener);

            Object listenerProxy = Proxy.newProxyInstance(MdidOaidProvider.class.getClassLoader()
              , new Class[]{listenerCls}, handler);
            code = (int) initSdk.invoke(null, context, true, listenerProxy);
        } catch (Throwable e) {
            supported = false;
        }
        return code;
    }

    @Override
    public void getOaid(final Context context, final OaidCallback callback) {
        if (!supported) {
          return;
        }
        String cert = "";

        //加载assets下证书
        try {
            // Builds the asset name from the package, e.g. package a.b reads a.b.cert.pem; cert
            // then holds the file text with each line ending in a newline.
            cert = context.getPackageName() + ".cert.pem";
            InputStream inputStream = context.getAssets().open(cert);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            cert = sb.toString();
        } catch (IOException e) {
            LogUtil.e("loadPemFromAssetFile failed");
            // A missing asset gives an empty certificate, which is still passed to initSdk.
            cert = "";
        }

        int code = initSdk(context, callback, cert);
        LogUtil.i(MdidOaidProvider.class.getName() + " :返回的状态码为：" + code);
        //加载网络证书
        if (code == 1008616) {
            final String url = "https://tg.cert-host.example/sdk/oaid_cert/" + context.getPackageName() + ".cert.pem";
            // The no-argument Handler binds to the Looper of the thread calling getOaid, so the
            // retry runs there; handleMessage casts msg.obj to String and passes it to initSdk as
            // the certificate.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String response = (String) msg.obj;
                    LogUtil.i("cert not init or check not pass, load pem from server file:" + url + ", response:" + response);
                    initSdk(context, callback, response);
                }
            };
            // The fetch runs off the calling thread, so getOaid returns before the retry happens.
            new Thread(new UrlTextFetcher(url, handler)).start();
        }
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    public boolean init() {
        try {
            oaidMap.clear();
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            Class.forName("com.bun.miitmdid.core.InfoCode");
            supported = true;
            LogUtil.i(getClass().getName() + "当前版本可用");
        } catch (Throwable e) {
            LogUtil.i(MdidOaidProvider.class.getName() + "当前版本不可用:" + e.toString());
            supported = false;
        }
        return supported;
    }

    public class OaidListenerHandler implements InvocationHandler {

        public final OaidCallback callback;

        public OaidListenerHandler(OaidCallback callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Method getOAID = Class.forName("com.bun.miitmdid.interfaces.IdSupplier")
                  .getMethod("getOAID");

                // the listener receives the IdSupplier as its only argument
                if (args[0] == null) {
                    return null;
                }
                String oaid = (String) getOAID.invoke(args[0]);
                LogUtil.i(getClass().getName() + "反射调用的获取结果是..." + args[0] + " oaid: " + oaid);
                // The zero-filled value overwrites any earlier OAID; only a non-empty result
                // replaces it and triggers the callback.
                oaidMap.put("oaid", "0000000000000");
                if (!TextUtils.isEmpty(oaid)) {

                    oaidMap.put("oaid", oaid);
                    ((ImeiOaidProviderHelper.ProviderCallback) callback).onOaidSuccess(getClass().getName() + " :获取oaid成功", oaidMap);
                }
            } catch (Throwable e) {
                // Also reached when the callback is not a ProviderCallback; either way, later
                // getOaid calls return immediately.
                supported = false;
            }
            return null;
        }
    }
}
