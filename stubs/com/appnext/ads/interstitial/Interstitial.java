// Stand-in for the Appnext SDK (no network): every load fills; a shown interstitial reports opened,
// then closed, on the main looper, as if dismissed at once.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    /** No user taps a stand-in ad, so clicks are never reported. */
    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    /** Loads never fail here, so errors are never reported. */
    public void setOnAdErrorCallback(OnAdError callback) {
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override public void run() {
                onAdLoaded.adLoaded(placementId);
            }
        });
    }

    public void showAd() {
        handler.post(new Runnable() {
            @Override public void run() {
                onAdOpened.adOpened();
                onAdClosed.onAdClosed();
            }
        });
    }
}
