/*
 * Installs itself as the process-wide default uncaught-exception handler. When a thread dies,
 * uncaughtException gathers package and android.os.Build fields into mInfoMap and joins them with
 * the stack trace. It URL-encodes the text and posts it through HttpHelper under the crash path.
 * It then hands the exception to the handler installed before init, or kills the process if there
 * was none. init must run with a Context before any crash, because collecting device info reads
 * mContext.
 */
package com.talsaren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    private static CrashCatchHandler INSTANCE = null;

    /**
     * 用来存储设备信息
     */
    private final Map<String, String> mInfoMap = new LinkedHashMap<>();

    private Context mContext;

    /**
     * 初始化前的默认处理器（通常是系统的），上报后交给它结束进程
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashCatchHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashCatchHandler();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The handler set before this one is kept and called after the report. A second init
        // keeps the first one's, so this handler never calls itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Everything here runs on the crashing thread, before the previous handler is invoked.
        collectDeviceInfo(mContext);
        String crashInfo = getCrashLog(e);
        postService(crashInfo);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 收集设备参数信息
     * @param ctx
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();//获得包管理器
            // A NameNotFoundException is stored as an entry instead of stopping the report.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);//得到该应用的信息
            if (pi != null) {
                String pkgName = pi.applicationInfo.packageName;
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                mInfoMap.put("包名", pkgName);
                mInfoMap.put("版本名", versionName);
                mInfoMap.put("版本号", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            mInfoMap.put("收集设备信息出错", e.toString());
        }
        // Reads every declared Build field, public or not, as a static value. A null value makes
        // toString throw; the exception is caught and stored under the shared error key, replacing
        // any earlier error.
        Field[] fields = Build.class.getDeclaredFields();//反射机制
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mInfoMap.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                mInfoMap.put("收集设备信息出错", e.toString());
            }
        }
    }

    /**
     * 拼接设备信息和错误堆栈
     * @param ex
     */
    private String getCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("：").append(value).append("\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        return sb.toString();
    }

    /**
     * 把错误信息通过post传送到服务器
     * @param crashInfo
     */
    private void postService(String crashInfo) {
        if (crashInfo == null) {
            return;
        }
        try{
            // UTF-8 URL encoding lets the multi-line report with Chinese keys travel as a
            // form-style parameter value.
            crashInfo=URLEncoder.encode(crashInfo,"utf-8");
            String param = "&crashInfo=" + crashInfo;
            String url = "crash";
            // A null listener means the upload's outcome is not observed.
            HttpHelper.getInstance().post(url, param, null);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
