package com.bytedance.applog;

/**
 * Stand-in for ByteDance applog's start settings (vendor library): holds the app id and channel; the other
 * settings are taken and kept by no one.
 */
public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setUriConfig(int config) {
        return this;
    }

    public InitConfig setLogger(ILogger logger) {
        return this;
    }

    public InitConfig setEnablePlay(boolean enable) {
        return this;
    }

    public InitConfig setAutoStart(boolean autoStart) {
        return this;
    }

    public InitConfig setImeiEnable(boolean enable) {
        return this;
    }

    public InitConfig setLogEnable(boolean enable) {
        return this;
    }

    public void setAutoTrackEnabled(boolean enable) {
    }
}
