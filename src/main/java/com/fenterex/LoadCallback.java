package com.fenterex;

public interface LoadCallback {
    void onSuccess(DecodeResult result);

    void onFailure(Exception e);
}
