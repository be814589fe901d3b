/*
 * Reads a channel id from the name of an entry inside the installed APK. The first entry whose
 * path starts with "META-INF/" plus the prefix supplies the rest of its name: prefix "ch_" and
 * entry "META-INF/ch_2002" give "2002".
 */
package com.solsavio.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：打包时在 APK 的 META-INF 下放一个空文件 "<前缀><渠道号>"（如 META-INF/grchannel_1001）
 */
public class GRSDKUtil {

    /**
     * 返回前缀后面的渠道号，没有时返回 ""
     */
    public static String getLogicChannel(Context context, String prefix) {
        if (context == null) {
            return "";
        }
        String start = "META-INF/" + prefix;
        // Opens the installed APK as a zip; any I/O or runtime error is logged and ends in "".
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in the zip's entry order wins, and an entry named exactly after
                // the prefix gives "".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e("getLogicChannel:" + e.toString());
        }
        return "";
    }
}
