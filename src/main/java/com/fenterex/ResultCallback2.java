package com.fenterex;

interface ResultCallback2 {
    /**
     * 结果的回调方法
     */
    void onResult(BarcodeResult result);
}
