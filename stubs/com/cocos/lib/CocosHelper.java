package com.cocos.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the Cocos engine's helper (the engine is the game's host): the host's part only,
 * on the activity that the game activity hands in, with a game thread of its own.
 */
public class CocosHelper {

    private static Activity activity;
    private static Handler gameThread;

    public static void init(Activity act) {
        activity = act;
    }

    public static boolean openURL(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyTextToClipboard(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }

    public static synchronized void runOnGameThread(Runnable runnable) {
        if (gameThread == null) {
            HandlerThread thread = new HandlerThread("GameThread");
            thread.start();
            gameThread = new Handler(thread.getLooper());
        }
        gameThread.post(runnable);
    }
}
