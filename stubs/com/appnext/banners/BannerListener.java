// Stand-in for the Appnext SDK (no network): the callbacks of a BannerView.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public abstract class BannerListener {
    public void onError(AppnextError error) {}
    public void onAdLoaded(String creativeId) {}
    public void adImpression() {}
    public void onAdClicked() {}
}
