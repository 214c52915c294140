/*
 * One-method callback that receives each BarcodeScanResult.
 */
package com.fenterex;

import com.fenterex.lib.zxing_embedded.scancode.BarcodeScanResult;

public interface BarcodeCallback {
    /**
     * 结果的回调方法
     */
    void onResult(BarcodeScanResult result);
}
