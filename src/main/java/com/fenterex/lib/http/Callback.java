/*
 * Single-method callback that hands a reply string to the caller, often as an anonymous class.
 */
package com.fenterex.lib.http;

/**
 * Receives the reply of an SDK request.
 */
public interface Callback {
    void callback(String result);
}
