package com.solsavio.httpUtils;

import android.app.Application;

/**
 * Stand-in for the SDK's repackaged copy of the xUtils library, of which only x.Ext.init is
 * called; nothing here reads the application it is handed. The SDK's requests go through its own
 * XUtilsManager.
 */
public final class x {

    public static class Ext {
        public static void init(Application application) {
        }
    }
}
