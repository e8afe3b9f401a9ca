// Stand-in for the Appnext SDK (no network): every load fills, reported on the main looper; its
// texts are made from the placement id, and images are plain colours, as nothing is downloaded.
// Setting the ad's view reports an impression; clickable views report their clicks.
package com.appnext.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener = new NativeAdListener() {};

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The stand-in shows no privacy policy link to colour. */
    public void setPrivacyPolicyColor(int color) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getIconURL() {
        return "appnext://icon/" + placementId;
    }

    public void downloadAndDisplayImage(ImageView imageView, String url) {
        imageView.setBackgroundColor(Color.BLUE);
    }

    public String getAdTitle() {
        return "Title of " + placementId;
    }

    public String getStoreRating() {
        return "4.5";
    }

    public String getAdDescription() {
        return "An ad of " + placementId;
    }

    public void setMediaView(MediaView mediaView) {
        mediaView.setBackgroundColor(Color.DKGRAY);
    }

    public void registerClickableViews(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    public void setNativeAdView(NativeAdView view) {
        listener.adImpression(this);
    }
}
