/*
 * Pending messages reach the callback only through a weak reference, and this wrapper holds the
 * one strong reference. Once the wrapper is dropped, the callback can be collected, and any
 * messages still queued are then silently discarded.
 */
package com.solsavio.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：消息队列里的 Handler 只弱引用回调，回调由本对象（随持有它的页面）强引用，
 * 页面销毁后未处理的消息不会再拉住页面。
 */
public class WeakHandler {
    private final Handler.Callback callback;
    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * A static nested class, so it holds no hidden reference to an enclosing WeakHandler; its only
     * path to the callback is the weak reference.
     */
    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            // Bound to the main looper, so messages sent from any thread are handled on the main
            // thread.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }
}
