/*
 * Receives either a captured PreviewFrame or the exception that ended the attempt.
 */
package com.fenterex;

public interface PreviewCallback {
    void onSuccess(PreviewFrame result);

    void onFailure(Exception e);
}
