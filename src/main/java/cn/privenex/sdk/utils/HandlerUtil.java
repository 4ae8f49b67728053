/*
 * Callers implement Callback: asyncRun runs on a ThreadPool thread, and its result is then passed
 * to onPostResult on the main thread, always in that order. post can be called from any thread.
 */
package cn.privenex.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import cn.privenex.sdk.common.thread.ThreadPool;

import java.util.concurrent.Callable;

/**
 * Runs work on the pool and hands its result to the main thread.
 */
public class HandlerUtil {

    public interface Callback<T> {
        T asyncRun();

        void onPostResult(T data);
    }

    public static <T> void post(final Callback<T> callback) {
        // Bound to the main looper explicitly, so the calling thread needs no looper of its own.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.getInstance().submit(new Callable<Void>() {
            @Override
            public Void call() {
                // If asyncRun throws, nothing is posted and onPostResult never runs.
                final T data = callback.asyncRun();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostResult(data);
                    }
                });
                return null;
            }
        });
    }
}
