/*
 * newBuilder ignores the Application; build hands back the builder's single config, uncopied.
 */
package com.gism.sdk;

import android.app.Application;

/**
 * Stand-in for the Gism SDK's start settings and their builder (vendor library).
 */
public class GismConfig {
    String appId;
    String appName;
    String appChannel;

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
