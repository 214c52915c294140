/*
 * Application entry point that only delegates startup to LSApplication.
 */
package com.zalneto;

import com.fenterex.lib.app.LSApplication;

public class GameApplication extends LSApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
