/*
 * Holds a string and a Payload, each set through its own setter, and prints both in toString.
 */
package com.fenterex;

public class XmlCData {
    private String data;
    private Payload typedData;

    public void setData(String data) {
        this.data = data;
    }

    public void setTypedData(Payload typedData) {
        this.typedData = typedData;
    }

    @Override
    public String toString() {
        return "XmlCData{" +
                "data='" + data + '\'' +
                ", typedData=" + typedData +
                '}';
    }
}
