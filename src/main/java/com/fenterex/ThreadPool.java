/*
 * Three static executors sit behind one shared singleton. A cached pool grows a thread per
 * concurrent job, a single thread runs disk writes one at a time in submission order, and the
 * third executor posts to the main looper. Task chains the pool and the main thread.
 */
package com.fenterex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: a pool for background work, one thread for disk writes, and the main thread.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService DISK_IO = Executors.newSingleThreadExecutor();
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler on the main looper is made for each post; commands run on the main
            // thread in the order they were posted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    /** Runs the work on the background pool. */
    public void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs task.doInBackground(param) on the pool, then task.onPostExecute(result) on the main thread. */
    public static void execute(final Task task, final Object param) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute never runs for
                // this task.
                final Object result = task.doInBackground(param);
                MAIN.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Whatever doInBackground returned, null included, is handed over
                        // unchanged.
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }

    public static Executor mainThread() {
        return MAIN;
    }

    public static ExecutorService getPoolExecutor() {
        return POOL;
    }

    public static Executor diskIO() {
        return DISK_IO;
    }

    public abstract static class Task {
        protected abstract Object doInBackground(Object param);

        protected abstract void onPostExecute(Object result);
    }
}
