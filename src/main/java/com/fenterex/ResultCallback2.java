package com.fenterex;

import com.fenterex.lib.zxing_embedded.scancode.BarcodeScanResult;

public interface ResultCallback2 {
    /**
     * 结果的回调方法
     */
    void onResult(BarcodeScanResult result);
}
