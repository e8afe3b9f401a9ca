/*
 * Runs once per process before any screen, so every later ad or analytics call finds its SDKs
 * ready; the ad manager it starts is one shared instance for all screens.
 */
package app.sdk;

import android.app.Application;

import app.ads.AdAnalytics;
import app.ads.AdManager;

import com.facebook.FacebookSdk;

/**
 * App-wide setup: the Facebook SDK first, as FacebookAdManager reads its application context,
 * then analytics and the ad providers.
 */
public class AdsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AdAnalytics.initAnalytics(this);
        AdManager.getInstance().init(this);
    }
}
