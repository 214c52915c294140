/*
 * Unchecked exception that carries either a message or a wrapped cause.
 */
package com.fenterex;

/**
 * SDK内部异常
 */
public final class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
