package com.fenterex;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public class ResultForwarder implements ResultPointCallback {
    private XmlParser listener;

    public void setListener(XmlParser listener) {
        this.listener = listener;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if(listener!= null) {
            listener.foundPossibleResultPoint(point);
        }
    }
}
