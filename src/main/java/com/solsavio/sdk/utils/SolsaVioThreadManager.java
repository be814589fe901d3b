/*
 * Holds one shared executor for SDK background work, built once in the static initializer; callers
 * submit tasks to THREAD_POOL_EXECUTOR directly.
 */
package com.solsavio.sdk.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 后台线程池
 */
public class SolsaVioThreadManager {

    /**
     * The processor count is clamped to 2..4: one core gives 2 threads, eight cores give 4.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads; with core timeout allowed, idle threads exit after 30
        // seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "solsavio-" + count.getAndIncrement());
                // 不阻止进程退出
                thread.setDaemon(true);
                return thread;
            }
        });
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }
}
