/*
 * Application class that adds nothing beyond what AdsApplication's onCreate does.
 */
package com.dev.app;

import app.sdk.AdsApplication;

public class App extends AdsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
