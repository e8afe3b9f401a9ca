// Stand-in for Facebook Audience Network (no network): what NativeAd and NativeBannerAd share. Its
// texts are made from the placement id; registered views report an impression and their clicks.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase extends Ad {
    private NativeAdListener listener;
    private final List<View> registeredViews = new ArrayList<>();

    NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The stub never calls onMediaDownloaded, while Audience Network calls it once the ad's media
     * is cached.
     */
    @Override void onLoaded() {
        listener.onAdLoaded(this);
    }

    public String getAdvertiserName() {
        return "Advertiser " + getPlacementId();
    }

    public String getAdSocialContext() {
        return "Liked on " + getPlacementId();
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public boolean hasCallToAction() {
        return true;
    }

    void register(AdIconView iconView, List<View> clickableViews) {
        iconView.setBackgroundColor(Color.BLUE);
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onAdClicked(NativeAdBase.this);
                }
            });
            registeredViews.add(view);
        }
        // The stub reports the impression as soon as views are registered, while Audience Network
        // waits until the ad is on screen.
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
