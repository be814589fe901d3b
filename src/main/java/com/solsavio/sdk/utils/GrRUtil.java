/*
 * Turns resource names into ids with Resources.getIdentifier; each typed helper passes its
 * resource type to getId.
 */
package com.solsavio.sdk.utils;

import android.content.Context;

import com.solsavio.sdk.base.GrR;
import com.solsavio.sdk.common.GrSDK;

/**
 * 按名字查资源id，使用 GrR.init 收到的应用 Context（尚未收到时用 GrSDK 的 Application）；找不到时返回 0
 */
public class GrRUtil {

    public static int string(String name) {
        return getId(name, "string");
    }

    public static int drawable(String name) {
        return getId(name, "drawable");
    }

    public static int id(String name) {
        return getId(name, "id");
    }

    public static int layout(String name) {
        return getId(name, "layout");
    }

    public static int style(String name) {
        return getId(name, "style");
    }

    public static int color(String name) {
        return getId(name, "color");
    }

    private static int getId(String name, String type) {
        // Prefers the context from GrR and falls back to GrSDK's Application; with neither, the
        // result is 0, the same as a name that is not found.
        Context context = GrR.getContext() != null ? GrR.getContext() : GrSDK.getInstance().getApplication();
        if (context == null) {
            return 0;
        }
        // Names are looked up in that context's own package, so for example layout("x") finds the
        // layout named x that was built into the host app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
