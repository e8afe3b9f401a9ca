/*
 * Keeps up to two ready ads of each of three kinds (medium-rectangle views, banner views and
 * interstitials) from the Google Mobile Ads SDK, and hands them out on request. preloadAll starts
 * one load per kind, and each successful load queues another, so the caches refill until they hold
 * two. show takes the oldest cached ad, attaches or displays it, and posts a reload to the main
 * thread whether or not anything was shown. The shared requestCount rotates through each kind's
 * key list, and the static maxLoads caps how many loads of one kind run at once.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /**
     * Limit on in-flight loads per ad kind. It is static, so once show lowers it to 1 it stays 1
     * for every AdLoader in the process.
     */
    private static int maxLoads = 2;
    /**
     * In-flight load counts per kind. Each is incremented just before loadAd and decremented once
     * in onAdLoaded or onAdFailedToLoad.
     */
    private int interstitialLoading = 0, nativeLoading = 0, bannerLoading = 0;

    /**
     * Main-looper handler, so queued reloads and delayed follow-up loads run on the UI thread
     * whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts load attempts that passed the load-limit and network checks. It doubles as the
     * rotation index for pickKey, so successive requests alternate between keys.
     */
    private int requestCount = 0;

    /**
     * Ready ads, oldest first. The load methods stop adding once a cache holds two.
     */
    private List<AdView> nativeCache = new ArrayList<>();
    private List<InterstitialAd> interstitialCache = new ArrayList<>();
    private List<AdView> bannerCache = new ArrayList<>();

    /**
     * Key lists are mutable because an invalid-request failure removes that key from rotation.
     */
    private List<String> interstitialKeys = new ArrayList<>();
    private List<String> nativeKeys;
    private List<String> bannerKeys;

    public AdLoader () {
        interstitialKeys.add("/00000000000/placeholder/app-cp01");
        interstitialKeys.add("/00000000000/placeholder/app-cp02");

        nativeKeys = new ArrayList<>();
        nativeKeys.add("/00000000000/placeholder/app-bn01");
        nativeKeys.add("/00000000000/placeholder/app-bn02");

        bannerKeys = new ArrayList<>();
        bannerKeys.add("/00000000000/placeholder/app-bn03");
        bannerKeys.add("/00000000000/placeholder/app-bn04");
    }

    /**
     * Only checks that an interstitial is cached. The isLoaded check happens later, in
     * showInterstitial.
     */
    public boolean hasInterstitial() {
        return interstitialCache.size() > 0;
    }

    /**
     * Type 1 tries the medium-rectangle cache and falls back to the banner cache; type 2 does the
     * reverse. Type 3 shows an interstitial and ignores adView, and any other type shows nothing.
     * Every path that tries a cache also posts a reload of that kind.
     */
    public boolean show(Context context, int type, ViewGroup adView) {
        boolean shown = false;
        switch (type) {
            case 1: {
                //ad type native
                shown = showNative(adView);
                if (!shown) {
                    shown = showBanner(adView);
                }
                break;
            }
            case 2: {//ad type banner
                shown = showBanner(adView);
                if (!shown) {
                    shown = showNative(adView);
                }
                break;
            }
            case 3: {//ad type fullscreen
                shown = showInterstitial(context);
                break;
            }
        }
        // After more than 15 load attempts, per-kind concurrency drops from 2 to 1. The maxLoads
        // == 2 test makes this a one-time switch.
        if (requestCount > 15 && maxLoads == 2) {
            maxLoads = 1;
        }
        return shown;
    }

    /**
     * Each load that passes its limit and network checks bumps requestCount before the next
     * pickKey. With two keys per list and a fresh loader, the banner uses index 0, the
     * interstitial index 1, and the native index 0 again.
     */
    public void preloadAll(Context context) {
        //preload banner, interstitial, native
        loadBanner(context, pickKey(bannerKeys, requestCount));
        loadInterstitial(context, pickKey(interstitialKeys, requestCount));
        loadNative(context, pickKey(nativeKeys, requestCount));
    }

    /**
     * Round-robin selection takes the index modulo the list size; for example, requestCount 5 with
     * two keys gives index 1. An empty list yields an empty string, which each load method treats
     * as nothing to load.
     */
    private String pickKey(List<String> originalList, int index) {
        if (originalList.size() > 0) {
            return originalList.get(index % originalList.size());
        } else {
            return "";
        }
    }

    /****************
     various Ad display
     ****************/

    private boolean showInterstitial(final Context context) {
        boolean result = false;
        if (interstitialCache.size() > 0) {
            InterstitialAd adView = interstitialCache.get(0);
            // The ad leaves the cache even when it turns out not to be loaded, so a stale entry is
            // dropped rather than retried.
            interstitialCache.remove(adView);
            if (adView != null && adView.isLoaded()) {
                adView.show();
                result = true;
            }
        }
        // A reload is posted after every show attempt, hit or miss. It returns early if the cache
        // is already full or the load limit is reached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadInterstitial(context, pickKey(interstitialKeys, requestCount));
            }
        });
        return result;
    }

    private boolean showBanner(final ViewGroup adViewGroup) {
        boolean result = false;
        if (bannerCache.size() > 0) {
            AdView adView = bannerCache.get(0);
            bannerCache.remove(adView);
            // A view that is still loading is dropped and reported as not shown.
            if (adView != null && !adView.isLoading()) {
                attachView(adViewGroup, adView);
                result = true;
            }
        }
        // The reload takes its Context from the target ViewGroup rather than from the context used
        // by the earlier load.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadBanner(adViewGroup.getContext(), pickKey(bannerKeys, requestCount));
            }
        });
        return result;
    }

    private boolean showNative(final ViewGroup adViewGroup) {
        boolean result = false;
        if (nativeCache.size() > 0) {
            AdView adView = nativeCache.get(0);
            nativeCache.remove(adView);
            if (adView != null && !adView.isLoading()) {
                attachView(adViewGroup, adView);
                result = true;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadNative(adViewGroup.getContext(), pickKey(nativeKeys, requestCount));
            }
        });
        return result;
    }

    /****************
     Ads loaders for all type
     ****************/

    private void loadNative(final Context context, final String key) {
        // Order matters here. The limit and network checks come before requestCount++, but the key
        // and cache-size checks come after it, so a full cache or an empty key list still advances
        // the rotation without starting a load.
        if (nativeLoading >= maxLoads) return;
        if (!isNetworkAvailable(context)) return;
        requestCount++;

        if (TextUtils.isEmpty(key) || nativeCache.size() >= 2) return;
        nativeLoading++;
        AdLog.logDebug("ADXAd", " requstNative loadcount : " + nativeLoading + "---key :" + key);

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(key);
        // The listener closes over adView and key, so the callback caches the exact view it was
        // registered on and reports analytics under that unit id.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Every started load decrements its in-flight count exactly once here or in
                // onAdFailedToLoad, which keeps it in step with the increment above.
                nativeLoading--;
                nativeCache.add(adView);
                AdLog.logDebug("ADXAd", "native onAdLoaded key : " + key + " cache size : " + nativeCache.size());
                // load next one in 3 seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3000 ms after a success. The chain ends when the cache holds two,
                        // because loadNative then returns at its cache check.
                        loadNative(context, pickKey(nativeKeys, requestCount));
                    }
                }, 3000);
                AdAnalytics.reportLoad(context, "adx", key);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                nativeLoading--;
                switch (errorCode) {
                    default:
                        AdLog.logDebug("ADXAd", "native ad failed to load: " + errorCode);
                        AdAnalytics.reportFailure(context, "adx", key, errorCode + "");
                        // An invalid-request error removes the key from rotation for this loader's
                        // lifetime, while a network error or any other code leaves the list
                        // unchanged. Once the last key is removed, pickKey returns an empty string
                        // and loads of this kind stop.
                        if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                nativeKeys.remove(key);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                AdLog.logDebug("ADXAd", "native onAdOpened ");
            }

            @Override
            public void onAdLeftApplication() {
                AdLog.logDebug("ADXAd", "native onAdLeftApplication ");
                AdAnalytics.reportClick(context, "adx", key);
            }

            @Override
            public void onAdClosed() {
                AdLog.logDebug("ADXAd", "native onAdClosed ");
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        AdAnalytics.reportRequest(context, "adx", key);
    }

    /**
     * Follows the same flow as loadNative but with banner size, except that a successful load
     * starts the next one immediately instead of after 3000 ms.
     */
    private void loadBanner(final Context context, final String key) {
        if (bannerLoading >= maxLoads) return;
        if (!isNetworkAvailable(context)) return;
        requestCount++;

        if (TextUtils.isEmpty(key) || bannerCache.size() >= 2) return;
        bannerLoading++;
        AdLog.logDebug("ADXAd", " requstBanner loadcount : " + bannerLoading + "---key :" + key);
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(key);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerLoading--;
                // The immediate follow-up call below returns at its cache check once two banners
                // are cached, which bounds the chain.
                bannerCache.add(adView);
                AdLog.logDebug("ADXAd", "Banner onAdLoaded key : " + key + "  cache size : " + bannerCache.size());
                // load next one
                loadBanner(context, pickKey(bannerKeys, requestCount));

                AdAnalytics.reportLoad(context, "adx", key);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLoading--;
                switch (errorCode) {
                    default:
                        AdLog.logDebug("ADXAd", "Banner ad failed to load: " + errorCode);
                        AdAnalytics.reportFailure(context, "adx", key, errorCode + "");
                        if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                bannerKeys.remove(key);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                AdLog.logDebug("ADXAd", "Banner onAdOpened ");
            }

            @Override
            public void onAdLeftApplication() {
                AdLog.logDebug("ADXAd", "Banner onAdLeftApplication ");
                AdAnalytics.reportClick(context, "adx", key);
            }

            @Override
            public void onAdClosed() {
                AdLog.logDebug("ADXAd", "Banner onAdClosed ");
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        AdAnalytics.reportRequest(context, "adx", key);
    }


    /**
     * Interstitial variant: it has no view or size, and its listener also reports shows and
     * announces closes.
     */
    private void loadInterstitial(final Context ctx, final String key) {
        if (interstitialLoading >= maxLoads) return;
        if (!isNetworkAvailable(ctx)) return;
        requestCount++;

        if (TextUtils.isEmpty(key) || interstitialCache.size() >= 2) return;
        interstitialLoading++;
        AdLog.logDebug("ADXAd", " requstInt loadcount : " + interstitialLoading + "----key :" + key);

        final InterstitialAd interstitial = new InterstitialAd(ctx);
        interstitial.setAdUnitId(key);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialLoading--;
                interstitialCache.add(interstitial);
                AdLog.logDebug("ADXAd", "InterstitialAd onAdLoaded key : " + key + " cache size : " + interstitialCache.size());
                // load next one in 3 seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial(ctx, pickKey(interstitialKeys, requestCount));
                    }
                }, 3000);

                AdAnalytics.reportLoad(ctx, "adx", key);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialLoading--;
                switch (errorCode) {
                    default:
                        AdLog.logDebug("ADXAd", "InterstitialAd ad failed to load: " + errorCode);
                        AdAnalytics.reportFailure(ctx, "adx", key, errorCode + "");
                        if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                interstitialKeys.remove(key);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                AdLog.logDebug("ADXAd", "InterstitialAd onAdOpened ");
                // Interstitials report their show here, on open; the view kinds report theirs in
                // attachView instead.
                AdAnalytics.reportShow(ctx, "adx", key);
            }

            @Override
            public void onAdLeftApplication() {
                AdLog.logDebug("ADXAd", "InterstitialAd onAdLeftApplication ");
                AdAnalytics.reportClick(ctx, "adx", key);
            }

            @Override
            public void onAdClosed() {
                AdLog.logDebug("ADXAd", "InterstitialAd onAdClosed ");
                // The close is relayed as AdManager's local broadcast, which triggers the
                // InterstitialCallback.onClosed registered when the ad was shown.
                AdManager.getInstance().sendInterstitialClosed();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
        AdAnalytics.reportRequest(ctx, "adx", key);
    }

    /**
     * An AdView can have only one parent, so a previously shown view is detached first. Note that
     * removeAllViews clears every child of that old parent, not only this view.
     */
    private void attachView(ViewGroup adViewGroup, AdView adView) {
        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        adViewGroup.addView(adView);
        AdAnalytics.reportShow(adViewGroup.getContext(), "adx", adView.getAdUnitId());
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns the
     * active network's availability flag.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
