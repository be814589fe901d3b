package com.solsavio.httpUtils;

import android.app.Application;

/**
 * Stand-in for the SDK's repackaged copy of the xUtils library, of which only x.Ext.init is
 * called: it keeps the application, as the library's entry does. The SDK's requests go through
 * its own XUtilsManager.
 */
public final class x {

    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
