/*
 * Tests the AdManager singleton through its public show calls and the Umeng events they report.
 * AppTestBase gives each test a fresh, preloaded instance. Provider order is read from the view
 * that lands in a container (Facebook's layout_ad, a Google AdView, an Appnext BannerView) and
 * from counted show events. A provider's cached ads are removed by swapping in a new manager for
 * it by reflection while offline.
 */
package com.dev.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.AdLoader;
import app.ads.AdManager;
import app.ads.AppnextAdManager;
import app.ads.FacebookAdManager;

import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AdManagerTest extends AppTestBase {
    private AdManager ads;

    @Before
    public void freshManager() {
        // Returns the instance AppTestBase just installed, because JUnit runs the base class's
        // @Before methods before this one.
        ads = AdManager.getInstance();
    }

    /**
     * Each call uses a fresh container and idles a second so posted work can fill it; callers read
     * child 0.
     */
    private ViewGroup banner() {
        FrameLayout container = new FrameLayout(app);
        ads.showBanner(container);
        idle(1);
        return container;
    }

    private void interstitial() {
        // A null callback is accepted; these checks rely only on counted show events.
        ads.showInterstitial(null);
        idle(1);
    }

    @Test
    public void providersServeInOrderFacebookGoogleAppnext() throws Exception {
        assertEquals(com.android.app.R.id.layout_ad, banner().getChildAt(0).getId());
        interstitial();
        assertEquals("no Facebook interstitial in the first 20 s", 0, count("fb_total_show .*INTERSTITIAL"));
        // While Facebook is held back, the interstitial goes to the next provider, whose request
        // key contains cp0.
        assertEquals(1, count("adx_total_show .*cp0"));
        // Backdating startTime by 21 seconds passes the 20-second hold, so the next interstitial
        // comes from Facebook.
        setField(ads, "startTime", System.currentTimeMillis() - 21000);
        interstitial();
        assertEquals(1, count("fb_total_show .*INTERSTITIAL"));

        // Offline, what a provider holds is all it can show.
        network(false);
        // With the network down nothing new can load, so a new, empty FacebookAdManager lets the
        // banner fall to Google's AdView; emptying adLoader the same way leaves Appnext's
        // BannerView.
        setField(ads, "facebookAdManager", new FacebookAdManager());
        assertTrue(banner().getChildAt(0) instanceof AdView);
        setField(ads, "adLoader", new AdLoader());
        assertTrue(banner().getChildAt(0) instanceof BannerView);
        // With Facebook and Google both emptied, the interstitial also comes from Appnext.
        interstitial();
        assertEquals(1, count("appnext_total_show .*INTERSTITIAL"));
    }

    @Test
    public void facebookAdsOfAnAppInstalledDaysAgoAreClickableWholeWheneverTheirTitleIs() {
        // Two days back overrides the just-now install time the base class sets, which puts the
        // app past the half-day mark.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L;
        // The title takes clicks in 8 of 10 renders at random; half a day after install the whole ad
        // does so with it, where before it did in 5 of 10.
        for (int i = 0; i < 40; i++) {
            FrameLayout banner = new FrameLayout(app);
            FrameLayout nativeAd = new FrameLayout(app);
            ads.showBanner(banner);
            ads.showNative(nativeAd);
            idle(1);
            // The whole-ad view is layout_ad for a banner and layout_title for a native ad; in
            // each render it must take clicks exactly when the title does.
            assertClickableWithTitle(banner.getChildAt(0), com.android.app.R.id.layout_ad);
            assertClickableWithTitle(nativeAd.getChildAt(0), com.android.app.R.id.layout_title);
        }
    }

    /**
     * Compares the two listener states instead of requiring both to be set, so a render where
     * neither takes clicks also passes.
     */
    private static void assertClickableWithTitle(View ad, int whole) {
        assertEquals(ad.findViewById(com.android.app.R.id.native_ad_title).hasOnClickListeners(),
                ad.findViewById(whole).hasOnClickListeners());
    }

    @Test
    public void interstitialCallbackGetsShownOrFailedAndOneClose() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Records calls in order, so the test checks both which callbacks fire and how many times.
        AdManager.InterstitialCallback callback = new AdManager.InterstitialCallback() {
            @Override public void onShown() { calls.add("shown"); }
            @Override public void onFailed() { calls.add("failed"); }
            @Override public void onClosed() { calls.add("closed"); }
        };
        ads.showInterstitial(callback);
        idle(1);
        // Simulates the ad being closed; one close must give exactly one onClosed after onShown.
        ads.sendInterstitialClosed();
        idle(1);
        assertEquals("[shown, closed]", calls.toString());

        calls.clear();
        // Three fresh, empty provider managers leave nothing cached, so no interstitial is ready.
        setField(ads, "facebookAdManager", new FacebookAdManager());
        setField(ads, "adLoader", new AdLoader());
        setField(ads, "appnextAdManager", new AppnextAdManager());
        assertFalse(ads.isInterstitialReady());
        ads.showInterstitial(callback);
        // idle(0) runs only work that is already due, so the failure has to be reported at once,
        // and the later close must add no onClosed.
        idle(0);
        ads.sendInterstitialClosed();
        idle(0);
        assertEquals("[failed]", calls.toString());
    }

    @Test
    public void eachProviderRotatesKeysAndCachesTwoAdsPerType() {
        // Each provider requests two ads per type, each under its own key, in this order.
        assertEquals("[YOUR_FB_BANNER_PLACEMENT_ID_1, YOUR_FB_BANNER_PLACEMENT_ID_2]", requestedKeys("fb", "BANNER").toString());
        assertEquals("[/00000000000/placeholder/app-bn03, /00000000000/placeholder/app-bn04]", requestedKeys("adx", "bn0[34]").toString());
        assertEquals(2, requestedKeys("appnext", "BANNER").size());
        assertEquals(2, requestedKeys("fb", "INTERSTITIAL").size());
        assertEquals(2, requestedKeys("adx", "cp0").size());
        assertEquals(2, requestedKeys("appnext", "INTERSTITIAL").size());
    }

    /**
     * Takes keys from request events, whose text is the id, a space and a key-sorted map; key
     * comes after ct, so for "adx_total_request {ct=FR, key=k2}" the substring from after "key="
     * to before the final brace is "k2".
     */
    private static List<String> requestedKeys(String provider, String kind) {
        List<String> keys = new ArrayList<>();
        for (String event : events) {
            if (event.matches(provider + "_total_request .*" + kind + ".*")) {
                keys.add(event.substring(event.indexOf("key=") + 4, event.length() - 1));
            }
        }
        return keys;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookRestsAPlacementAfterAnErrorOrTooFrequentLoads() throws Exception {
        FacebookAdManager facebook = new FacebookAdManager();
        // pickPlacementId is private, so it is reached by reflection through its (List, int)
        // signature.
        Method pick = FacebookAdManager.class.getDeclaredMethod("pickPlacementId", List.class, int.class);
        pick.setAccessible(true);
        List<String> ids = facebook.bannerPlacementIds;
        Map<String, Long> errors = (Map<String, Long>) field(facebook, "errorTimestamps");
        Map<String, Long> tooFrequent = (Map<String, Long>) field(facebook, "loadTooFrequentlyTimestamps");
        long now = System.currentTimeMillis();

        // An error 20 s ago still rests placement 0 and gives an empty string; at 40 s the rest is
        // over, the id comes back and its error entry is removed, so the rest lies between 20 and
        // 40 seconds.
        errors.put(ids.get(0), now - 20 * 1000);
        assertEquals("", pick.invoke(facebook, ids, 0));
        errors.put(ids.get(0), now - 40 * 1000);
        assertEquals(ids.get(0), pick.invoke(facebook, ids, 0));
        assertFalse(errors.containsKey(ids.get(0)));

        // The same check for loading too often, scaled to minutes: 20 minutes still blocks
        // placement 1 and 40 minutes frees it.
        tooFrequent.put(ids.get(1), now - 20 * 60 * 1000);
        assertEquals("", pick.invoke(facebook, ids, 1));
        tooFrequent.put(ids.get(1), now - 40 * 60 * 1000);
        assertEquals(ids.get(1), pick.invoke(facebook, ids, 1));
    }
}
