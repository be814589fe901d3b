/*
 * Runs SDK server POST requests one at a time on a single worker thread and reports the results in
 * one of two ways. With a Handler, the task sends the result to that handler. Without one, the
 * listener is placed in the static HttpDelegate.listener slot, and responseHandler passes results
 * to it on the main thread.
 */
package com.talsaren.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsaren.sdk.entity.RespInfo;
import com.talsaren.sdk.listener.HttpDelegate;
import com.talsaren.sdk.listener.HttpRespListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.web.InstanceHolder;
import app.web.PostRequestNoHandlerTask;
import app.web.PostRequestTask;

/**
 * SDK 服务端请求：请求体在 PostRequestTask / PostRequestNoHandlerTask 中，这里在工作线程上执行。
 * 单例保存在 InstanceHolder.instance，带回调的请求的回调保存在 HttpDelegate.listener。
 */
public final class HttpHelper extends InstanceHolder {

    /**
     * 把 PostRequestNoHandlerTask 的结果转成 RespInfo 交给 HttpDelegate.listener（主线程）
     */
    public static Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The listener is read when the message arrives, not when the request was made. A
            // later post that sets a new listener therefore also receives responses still pending
            // from earlier requests.
            HttpRespListener listener = HttpDelegate.listener;
            if (listener != null) {
                // msg.what becomes the status and a null obj becomes an empty string, so listeners
                // never get null data.
                listener.callback(new RespInfo(msg.what, msg.obj == null ? "" : msg.obj.toString()));
            }
        }
    };

    /**
     * One thread means requests run strictly in the order they were submitted, and a slow request
     * delays all the ones after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return (HttpHelper) instance;
    }

    /**
     * 结果以 Message 发给 handler：what 0 返回内容，1 HTTP 状态码，2 异常信息
     */
    public void post(Handler handler, String path, String params) {
        ApiLogUtils apiLog = ApiLogUtils.getInstance();
        // getNowTime is evaluated here on the calling thread, so the logged start time is the time
        // of submission, not of execution.
        executor.execute(new PostRequestTask(this, path, params, handler, apiLog, apiLog.getNowTime()));
    }

    /**
     * 结果以 RespInfo 交给 listener，listener 可为 null
     */
    public void post(String path, String params, HttpRespListener listener) {
        // Setting the shared slot here replaces any listener registered by an earlier call, and
        // passing null removes it, so responseHandler then drops the results.
        HttpDelegate.listener = listener;
        ApiLogUtils apiLog = ApiLogUtils.getInstance();
        executor.execute(new PostRequestNoHandlerTask(this, path, params, apiLog, apiLog.getNowTime()));
    }
}
