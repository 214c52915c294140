/*
 * Holds two strings, dev and dev_imei, set and read through plain accessors with no validation;
 * both start as null.
 */
package com.fenterex;

/**
 * Device info dao
 */
public class DeviceInfo {
    private String dev;
    private String dev_imei;

    public String getDev() {
        return dev;
    }

    public String getDevImei() {
        return dev_imei;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDevImei(String dev_imei) {
        this.dev_imei = dev_imei;
    }
}
