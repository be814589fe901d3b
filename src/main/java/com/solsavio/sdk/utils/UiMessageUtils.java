/*
 * Process-wide publish/subscribe for SDK UI events. Listeners register on the lazily created
 * singleton. send wraps an id and an optional payload in a UiMessage and delivers it to every
 * registered listener on the main thread. Delivery is synchronous when the caller is already on
 * the main thread and goes through a main-looper Handler post otherwise.
 */
package com.solsavio.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 内部的 UI 消息分发：监听者总在主线程收到消息
 */
public class UiMessageUtils {

    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed instance.
     */
    private static volatile UiMessageUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 分发时监听者可能移除自己（dialog dismiss），所以用写时复制列表
    private final List<UiMessageCallback> listeners = new CopyOnWriteArrayList<>();

    public static UiMessageUtils getInstance() {
        if (instance == null) {
            synchronized (UiMessageUtils.class) {
                if (instance == null) {
                    instance = new UiMessageUtils();
                }
            }
        }
        return instance;
    }

    public void addListener(UiMessageCallback callback) {
        // Null callbacks and callbacks already registered are ignored, so a listener is called
        // once per message.
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(UiMessageCallback callback) {
        listeners.remove(callback);
    }

    public void send(int id) {
        send(id, null);
    }

    /**
     * 在主线程上直接分发，其他线程投递到主线程
     */
    public void send(int id, Object object) {
        final UiMessage message = new UiMessage(id, object);
        // On the main thread, listeners run before send returns; from any other thread, send
        // returns at once and delivery happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }

    private void dispatch(UiMessage message) {
        // Iterates a snapshot of the list, so listeners added or removed during dispatch do not
        // change who receives this message.
        for (UiMessageCallback callback : listeners) {
            callback.handleMessage(message);
        }
    }

    public interface UiMessageCallback {
        void handleMessage(UiMessage message);
    }

    public static class UiMessage {
        private final int id;
        private final Object object;

        UiMessage(int id, Object object) {
            this.id = id;
            this.object = object;
        }

        public int getId() {
            return id;
        }

        public Object getObject() {
            return object;
        }
    }
}
