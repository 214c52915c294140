package com.fenterex;

import java.util.concurrent.Executor;

/**
 * Background executor for requests; the same pool as ThreadPool's.
 */
public class ThreadPoolManager {
    public static Executor getExecutor() {
        return ThreadPool.getPoolExecutor();
    }
}
