// Stand-in for Facebook Audience Network (no network): a native ad with media and a body text.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdBodyText() {
        return "An ad of " + getPlacementId();
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        mediaView.setBackgroundColor(Color.DKGRAY);
        register(iconView, clickableViews);
    }
}
