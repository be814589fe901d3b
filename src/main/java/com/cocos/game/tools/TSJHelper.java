/*
 * Static bridge the Cocos game calls into native Android code: it reads manifest meta-data, starts
 * an APK install, opens URLs, copies text, hides the native splash, reports events through ZgSdk
 * and runs JavaScript callbacks on the game thread. getMetaValue and installAPk both rely on the
 * one static Activity stored by init, so init has to run before either of them. The remaining
 * methods hand their arguments directly to CocosHelper, AppActivity or ZgSdk.
 */
package com.cocos.game.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.talsaren.sdk.ZgSdk;

import java.io.File;
import java.io.IOException;

public class TSJHelper {

    /**
     * Null until init runs. getMetaValue then throws NullPointerException, while installAPk
     * catches the same failure and returns false.
     */
    private static Activity activity;

    private static String TAG ="TSJHelper";

    public static void init(Activity act) {
        Log.e(TAG,"TSJHelper init : ");
        activity  = act;
    }

    public static String getMetaValue(String key) {
        // Starts empty, so a missing meta-data bundle or an unknown package name returns "". If
        // the bundle exists but lacks the key, metaData.get gives null and String.valueOf turns it
        // into the text "null". An integer value such as 5 comes back as "5".
        String value = "";
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                value = String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "getMetaValue: "+ value );
        return value;
    }


    /**
     * 安装 apk
     * @param appFilePath  apk 文件绝对路径
     * @return 是否成功发起安装
     */
    public static boolean installAPk(final String appFilePath) {
        // True only means the install screen was requested. It turns false when the URI step or
        // startActivity throws, for example when no provider with that authority covers the file.
        boolean result = true;
        final Context context = activity;
        try {
            if (TextUtils.isEmpty(appFilePath)) {
                return false;
            }

            File apkFile = new File(appFilePath);
            if (!apkFile.exists()) {
                return false;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容 android 7.0
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                try {
                    // Older versions get a plain file URI, so chmod 644 first makes the file
                    // world-readable for the installer. An IOException from starting chmod is only
                    // logged, and the install is still attempted.
                    ProcessBuilder builder= new ProcessBuilder(new String[]{"chmod", "644", apkFile.getAbsolutePath()});
                    builder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(installIntent);
        } catch (Throwable e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public static boolean openUrl(String url) {
        return CocosHelper.openURL(url);
    }

    public static void copyTextToClipboard(final String text) {
        CocosHelper.copyTextToClipboard(text);
    }

    public static void callbackTS(final String str, final String funcName) {
        Log.e(TAG, "callbackTS " + str + " " + funcName);
        // A null function name means no callback is wanted, so nothing is scheduled.
        if (funcName == null) {
            return;
        }

        // Evaluation is posted to the game thread, so this method returns before the script runs.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // funcName is a format pattern and str is its only argument. For example, the
                // pattern "onResult('%s')" with str "ok" evaluates onResult('ok').
                String jsCallStr = String.format(funcName, str);
                Log.i(TAG, "callbackTS" + jsCallStr);
                CocosJavascriptJavaBridge.evalString(jsCallStr);
            }
        });
    }

    public static void hideNativeSplash() {
        Log.i(TAG, "hideNativeSplash");
        AppActivity.hideSplash();
    }

    public static void zhenGeReport(String eventKey, String eventName) {
        Log.i(TAG, "zhenGeReport: eventKey: "+ eventKey +" eventName: "+eventName );
        ZgSdk.reportEvent(eventKey, eventName);
    }

}
