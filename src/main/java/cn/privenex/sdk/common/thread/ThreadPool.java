/*
 * Gives the SDK one process-wide cached thread pool: submit hands a task to it, idle threads are
 * reused and new ones are made on demand with no upper bound.
 */
package cn.privenex.sdk.common.thread;

import cn.privenex.sdk.utils.ContextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background pool.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Each new thread takes the next counter value, e.g. pool-1 then pool-2, passed
            // through ContextUtils.getThreadName.
            Thread thread = new Thread(r, ContextUtils.getThreadName("pool-" + count.incrementAndGet()));
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPool getInstance() {
        return instance;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
