/*
 * Background thread that parks queued Runnables until quit() is called and then drains them once:
 * MainLooperTask instances go to the main looper, and other tasks run here in order. execute()
 * queues while running is true and posts to the main thread once it is false. Because execute()
 * locks the same monitor that run() holds while draining, late calls cannot interleave with the
 * drain.
 */
package com.fenterex.lib.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.obfuscation.StringDecoder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeferredTaskWorker extends Thread {
    private final Object lock = new Object();
    private final LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
    private final AtomicBoolean running = new AtomicBoolean(true);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    interface MainLooperTask extends Runnable {
    }

    public DeferredTaskWorker() {
        running.set(true);
        setName(StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    @Override public void run() {
        synchronized (lock) {
            try {
                // 等待 quit() 唤醒后依次执行队列中的任务
                while (running.get()) {
                    // Waiting releases the monitor; if start() is called only after quit(),
                    // running is already false and this loop is skipped.
                    lock.wait();
                }
                Runnable runnable;
                while ((runnable = taskQueue.poll()) != null) {
                    if (runnable instanceof MainLooperTask) {
                        // 主线程执行
                        mainHandler.post(runnable);
                    } else {
                        // 后台线程执行
                        runnable.run();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void execute(@NonNull Runnable runnable) {
        synchronized (lock) {
            if (running.get()) {
                taskQueue.offer(runnable);
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    public void quit() {
        synchronized (lock) {
            // Calling notifyAll before the flag changes still works, because the woken thread
            // can't leave wait() until this block releases the lock.
            lock.notifyAll();
            running.set(false);
        }
    }
}
