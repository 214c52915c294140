package com.fenterex;

public class ResultForwarder implements ResultPointCallback {
    private XmlParser listener;

    public void setListener(XmlParser listener) {
        this.listener = listener;
    }

    @Override
    public void foundPossibleResultPoint(Point point) {
        if(listener!= null) {
            listener.foundPossibleResultPoint(point);
        }
    }
}
