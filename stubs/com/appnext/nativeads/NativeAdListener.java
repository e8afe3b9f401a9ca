// Stand-in for the Appnext SDK (no network): the callbacks of a NativeAd.
package com.appnext.nativeads;

import com.appnext.core.AppnextError;

public abstract class NativeAdListener {
    public void onAdLoaded(NativeAd ad) {}
    public void onAdClicked(NativeAd ad) {}
    public void onError(NativeAd ad, AppnextError error) {}
    public void adImpression(NativeAd ad) {}
}
