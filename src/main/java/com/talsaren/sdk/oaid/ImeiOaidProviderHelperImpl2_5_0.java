/*
 * Gets the device OAID from the com.bun.miitmdid library through reflection, using the call
 * sequence that needs a certificate. The constructor checks that the library classes load and sets
 * initialized, and getOaid does nothing until it is set. getOaid reads a PEM certificate from the
 * app's assets and passes it to initSdkWithCert, which registers a dynamic proxy of the listener
 * interface with InitSdk. The proxy's handler reads the OAID and hands the shared oaidMap to the
 * callback. When InitSdk returns 1008616, a PemFetcher thread downloads the certificate and a
 * Handler runs initSdkWithCert again with it.
 */
package com.talsaren.sdk.oaid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talsaren.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import oaid.mdid.OaidCallback;
import oaid.mdid.OaidProvider;
import oaid.mdid.PemFetcher;

/**
 * 通过反射调用 com.bun.miitmdid（需证书的版本）获取 OAID，MSA 2.5.0 的 OAID 提供者。
 */
public final class ImeiOaidProviderHelperImpl2_5_0 implements OaidProvider, IImeiOaidProvider {

    /**
     * Reused across calls and passed by reference to onSuccess, so every success callback receives
     * this same map instance; initLibrary clears it.
     */
    public HashMap<String, String> oaidMap = new HashMap<>();
    /**
     * Only initLibrary sets this to true. A caught failure in the handler, in initSdkWithCert or
     * in initLibrary sets it back to false.
     */
    public boolean initialized = false;
    /**
     * Stays false until InitCert returns true, so each initSdkWithCert call retries the
     * certificate until one attempt succeeds; after that, later calls skip InitCert even when they
     * pass a different certificate.
     */
    public boolean certReady = false;

    /**
     * @param context   安卓应用上下文
     */
    public ImeiOaidProviderHelperImpl2_5_0(Context context) {
        // The context is not used; construction only checks which library classes are present.
        initLibrary();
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
    public class CertOaidHandler implements InvocationHandler {

        public final OaidCallback callback;

        public CertOaidHandler(OaidCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs for any method called on the listener proxy and takes the first argument as the
         * IdSupplier. A call with no arguments leaves args null; the resulting exception is caught
         * and clears initialized.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                Method getOAID = idSupplierClass.getMethod("getOAID");
                if (args[0] == null) {
                    return null;
                }

                String oaId = (String) getOAID.invoke(args[0]);

                LogUtil.i("call ImeiOaidProviderHelperImpl1_1_0.IIdentifierListenerHandler.invoke method, 反射调用的获取结果是..." + args[0] + " oaid: " + oaId);

                // The default value is written first, so an empty OAID does not leave an earlier
                // result in the map; an empty result also fires no callback.
                oaidMap.put(OAID_KEY, DEFAULT_VALUE);

                if (!TextUtils.isEmpty(oaId)) {
                    // The callback must be an ImeiOaidProviderHelper.OaidListener; any other
                    // OaidCallback fails the cast, which is caught and clears initialized.
                    oaidMap.put(OAID_KEY, oaId);
                    ((ImeiOaidProviderHelper.OaidListener) callback).onSuccess(this.getClass().getName() + " :获取oaid成功", oaidMap);
                }

            } catch (Throwable e) {
                initialized = false;
            }
            return null;
        }

    }

    /**
     * 使用证书初始化 SDK 并注册 OAID 监听。
     *
     * @param context 当前安卓上下文
     * @param callback OAID 获取结果回调接口
     * @param cert 数字证书
     * @return 状态码
     */
    public final int initSdkWithCert(Context context, OaidCallback callback, String cert) {
        // Stays 0 when any reflective step throws, so the caller never sees the download trigger
        // code in that case.
        int code = 0;
        try {
            Class<?> midSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class iOaidClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            if (!certReady) {
                Method initCertMethod = midSdkHelperClass.getMethod("InitCert", Context.class, String.class);
                certReady = (boolean)initCertMethod.invoke(null, context, cert);
                if (!certReady) {
                    LogUtil.i("getDeviceIds: cert init failed");
                }
            }

            Method initSdkMethod = midSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, iOaidClass);
            // A new handler and proxy are built on every call, each bound to this call's callback.
            CertOaidHandler oaidHandler = new CertOaidHandler(callback);
            Object itfInstance = Proxy.newProxyInstance(ImeiOaidProviderHelperImpl2_5_0.class.getClassLoader(), new Class<?>[]{
                iOaidClass
            }, oaidHandler);
            code = (int) initSdkMethod.invoke(null, context, true, itfInstance);
        } catch (Throwable e) {
            initialized = false;
        }
        return code;
    }

    /**
     * 执行异步获取 OAID 。
     *
     * @param context 当前安卓上下文
     * @param callback OAID 获取结果回调接口
     */
    @Override
    public void getOaid(final Context context, final OaidCallback callback) {
        if (!initialized) {
            return;
        }
        String packageName = context.getPackageName();
        // For a package named com.demo.app, the asset looked up is com.demo.app.cert.pem.
        String certPathInAssets = packageName + ".cert.pem";
        String certFromAssets = "";
        try {
            // 从 assets 打开证书文件
            InputStream inputStream = context.getAssets().open(certPathInAssets);
            // 将InputStream转换为字符输入流
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // 使用StringBuilder保存文件内容
            StringBuilder fileContent = new StringBuilder();
            // 逐行读取文件内容
            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.append(line).append('\n');
            }
            certFromAssets = fileContent.toString();
        } catch (IOException e) {
            // If the asset is missing or unreadable, the certificate stays an empty string and is
            // still passed on; the returned status code then decides whether the download runs.
            LogUtil.e("loadPemFromAssetFile failed");
        }

        int code = initSdkWithCert(context, callback, certFromAssets);

        // 输出获取 OAID 的结果日志。
        LogUtil.i("call ImeiOaidProviderHelperImpl1_1_0.getImeiOaid method, 返回的状态码为：" + code);

        // Only this code starts a download. The status returned by the retry inside the Handler is
        // not checked, so each getOaid call starts at most one download.
        if (code == 1008616) {
            // 证书未初始化或者校验未通过，从服务器加载证书重新初始化
            String certUrl = "https://certs.example/sdk/oaid_cert/" + packageName + ".cert.pem";

            Handler handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    // msg.obj是加载到的字符串
                    String certFromServer = (String) msg.obj;
                    LogUtil.i("cert not init or check not pass, load pem from server file:" + certUrl + ", response:" + certFromServer);
                    initSdkWithCert(context, callback, certFromServer);
                }
            };
            // PemFetcher reads over the network on a new thread and always posts exactly one
            // message, possibly holding an empty string.
            Runnable task = new PemFetcher(certUrl, handler);
            new Thread(task).start();
        }
    }

    /**
     * 检查 OAID SDK 所需的类是否可用。
     *
     * @return 是否可用
     */
    public boolean initLibrary() {
        // If any one of the five classes fails to load, initialized stays false, and getOaid then
        // returns before making any reflective call.
        try {
            oaidMap.clear();
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            Class.forName("com.bun.miitmdid.core.InfoCode");
            initialized = true;
            LogUtil.i("call ImeiOaidProviderHelperImpl1_1_0.getImeiOaid method, 当前版本可用");
        } catch (Throwable e) {
            LogUtil.i("call ImeiOaidProviderHelperImpl1_1_0.getImeiOaid method, 当前版本不可用:" + e.toString());
            initialized = false;
        }
        return initialized;
    }

    @Override
    public void getImeiOaid(Context context, final IImeiOaidCallback callback) {
        // The wrapper is needed because the proxy handler casts its callback to OaidListener.
        getOaid(context, new ImeiOaidProviderHelper.OaidListener() {
            @Override
            public void onSuccess(String msg, HashMap<String, String> map) {
                callback.onSucceed(msg, map);
            }
        });
        // getOaid clears initialized when the library call fails.
        if (!isSupported()) {
            // This check runs right after getOaid returns, so it reports only failures recorded by
            // then.
            callback.onfaild(getClass().getName() + " :获取oaid失败");
        }
    }

    @Override
    public boolean init(Context context) {
        return initLibrary();
    }

    @Override
    public boolean isValid() {
        return isSupported();
    }

}
