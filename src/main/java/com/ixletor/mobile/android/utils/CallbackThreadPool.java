/*
 * Process-wide lazy singleton that runs CallbackObj tasks on a fixed pool of three threads. A
 * shutdown hook stops the pool when the JVM exits, and callBack() builds a new pool whenever the
 * current one is missing or shut down.
 */
package com.ixletor.mobile.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallbackThreadPool
{
    private ExecutorService pool;

    /**
     * Volatile, so the double-checked lock in getInstance cannot hand out a partly built instance.
     */
    private static volatile CallbackThreadPool instance = null;

    private CallbackThreadPool()
    {
        pool = Executors.newFixedThreadPool(3);
        Runtime.getRuntime().addShutdownHook(shutDownHook);
    }

    public static CallbackThreadPool getInstance()
    {
        if (instance == null)
        {
            synchronized (CallbackThreadPool.class)
            {
                if (instance == null)
                {
                    instance = new CallbackThreadPool();
                }
            }
        }
        return instance;
    }

    /*
     * 执行回调的方法，负责传入实际执行回调的继承CallbackObj类的对象
     */
    public void callBack(CallbackObj callback)
    {
        if (pool == null || pool.isShutdown())
        {
            pool = Executors.newFixedThreadPool(3);
        }
        pool.execute(callback);
    }

    /*
     * 为了应用退出前执行一次线程回收任务
     */
    private Thread shutDownHook = new Thread()
    {
        public void run()
        {
            if (pool != null && !pool.isShutdown())
            {
                // Queued tasks still finish, but new submissions are refused.
                pool.shutdown();
            }
            pool = null;
        }
    };
}
