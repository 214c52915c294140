package com.bytedance.applog;

/**
 * Stand-in for ByteDance applog's log sink interface (vendor library).
 */
public interface ILogger {
    void log(String message, Throwable throwable);
}
