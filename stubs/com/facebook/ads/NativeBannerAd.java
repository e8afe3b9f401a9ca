// Stand-in for Facebook Audience Network (no network): a native ad laid out as a banner.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View adView, AdIconView iconView, List<View> clickableViews) {
        register(iconView, clickableViews);
    }
}
