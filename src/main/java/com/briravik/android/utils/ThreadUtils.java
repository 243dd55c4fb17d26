/*
 * Hands out one shared cached thread pool, created lazily under double-checked locking. The
 * volatile field ensures every thread sees the fully built pool once it is set.
 */
package com.briravik.android.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程加载类
 */
public class ThreadUtils {

    private static volatile ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * 实现双重锁定获取线程池
     *
     * @return 线程池
     */
    public static ThreadPoolExecutor getThreadPoolExecutor() {
        if (mThreadPoolExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (mThreadPoolExecutor == null) {
                    // A cached pool creates threads as needed and reclaims threads that stay idle
                    // for 60 seconds.
                    mThreadPoolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
                }
            }
        }
        return mThreadPoolExecutor;
    }
}
