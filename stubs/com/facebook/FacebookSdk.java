// Stand-in for the Facebook SDK's entry point (no network): keeps the application context it is
// initialised with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * Before sdkInitialize this stub gives null, while the Facebook SDK throws
     * FacebookSdkNotInitializedException.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
