// Stand-in for Facebook Audience Network (no network): the state every ad shares. Every load
// fills, reported on the main looper; a destroyed ad is invalidated.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class Ad {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;

    Ad(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Only destroy sets this here; in Audience Network, a loaded ad is also invalidated once it
     * expires.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override public void run() {
                loaded = true;
                onLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /** Reports the load to the ad's listener. */
    abstract void onLoaded();
}
