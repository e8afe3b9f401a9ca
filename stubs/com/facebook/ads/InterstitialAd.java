// Stand-in for Facebook Audience Network (no network): a shown interstitial reports displayed, then
// dismissed, on the main looper, as if dismissed at once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override void onLoaded() {
        listener.onAdLoaded(this);
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        handler.post(new Runnable() {
            @Override public void run() {
                // The stub never reports onLoggingImpression, while Audience Network logs an
                // impression when an interstitial is shown.
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
