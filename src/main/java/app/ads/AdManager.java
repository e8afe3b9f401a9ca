/*
 * Provides a single process-wide entry point that fans each ad request out to three providers in
 * order of preference. init stores the application context, which every later call passes on, so
 * it has to run before any show call; it then queues preloading on all three providers. Each
 * public show method posts its work to the main looper and returns at once, so results reach
 * callers only through InterstitialCallback. Interstitial closes come back as a local broadcast
 * that showInterstitial listens for once per shown ad.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;

import com.appnext.base.Appnext;
import com.facebook.FacebookSdk;

public class AdManager {

    /**
     * Created eagerly at class load, so the three provider managers and startTime exist before
     * init runs.
     */
    private static AdManager instance = new AdManager();

    private Context appContext;

    public Context getAppContext() {
        return appContext;
    }

    private AdLoader adLoader;
    private FacebookAdManager facebookAdManager;
    private AppnextAdManager appnextAdManager;

    private Handler handler;
    /**
     * Creation time of the singleton; showInterstitial measures its premium window from here.
     */
    private long startTime;

    private AdManager () {
        adLoader = new AdLoader();
        facebookAdManager = new FacebookAdManager();
        appnextAdManager = new AppnextAdManager();
        handler = new Handler(Looper.getMainLooper());
        startTime = System.currentTimeMillis();
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context rather than ctx, so a short-lived Activity is not held by the
     * singleton.
     */
    public void init(Context ctx) {
        appContext = ctx.getApplicationContext();
        Log.e("initialized", "initialized : " + FacebookSdk.isInitialized());
        Appnext.init(ctx);
        initProviders();
    }

    public void initProviders() {
        // Posted to the main thread, so preloading runs after the current message finishes, not
        // inside init.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //preload banner, interstitial, native
                adLoader.preloadAll(appContext);
                facebookAdManager.preloadAds(appContext);
                appnextAdManager.loadAllAds(appContext);
            }
        });
    }

    public void showBanner(final ViewGroup adViewGroup) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Views try facebookAdManager, then adLoader, then appnextAdManager. The Appnext
                // call sits inside the log argument and runs only when the first two fail, even
                // though logging does nothing.
                boolean shown = facebookAdManager.showAd(appContext, 2, adViewGroup);
                if (!shown) {
                    shown = adLoader.show(appContext, 2, adViewGroup);
                }
                AdLog.logInfo("AdMananger", "showBannerAD : " + (shown ||
                        appnextAdManager.showAd(appContext, 2, adViewGroup)));

                // Reported on every call, whether or not any provider showed an ad.
                AdAnalytics.reportRequestShow(appContext, "banner");
            }
        });
    }

    /**
     * Uses the same three-step chain as showBanner with type 1, where AdLoader tries its
     * medium-rectangle cache before its banner cache.
     */
    public void showNative(final ViewGroup adViewGroup) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean shown = facebookAdManager.showAd(appContext, 1, adViewGroup);
                if (!shown) {
                    shown = adLoader.show(appContext, 1, adViewGroup);
                }
                AdLog.logInfo("AdMananger", "showNativeAD : " + (shown ||
                        appnextAdManager.showAd(appContext, 1, adViewGroup)));

                AdAnalytics.reportRequestShow(appContext, "native");
            }
        });
    }

    public void showInterstitial(final InterstitialCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long firstInstallTime = facebookAdManager.getFirstInstallTime(appContext);
                long premiumInterval = 20000;
                // 24 * 60 * 60 * 1000 is one day in milliseconds. For an install two days old the
                // window shrinks to 10000 ms, so the facebook step is skipped at 5000 ms after
                // startup and tried first at 12000 ms.
                if (System.currentTimeMillis() - firstInstallTime > 24 * 60 * 60 * 1000) {
                    premiumInterval = 10000;
                }
                boolean shown;

                // For the first premiumInterval milliseconds after this manager is created,
                // facebookAdManager is skipped for interstitials.
                if (System.currentTimeMillis() - startTime > premiumInterval) {
                    shown = facebookAdManager.showAd(appContext, 3, null);
                    if (!shown) {
                        shown = adLoader.show(appContext, 3, null);
                    }
                    if (!shown) {
                        shown = appnextAdManager.showAd(appContext, 3, null);
                    }
                } else {
                    shown = adLoader.show(appContext, 3, null);
                    if (!shown) {
                        shown = appnextAdManager.showAd(appContext, 3, null);
                    }
                }
                AdLog.logInfo("AdMananger", "showINT : " + shown);
                // A null callback still gets the show attempt and the report; only the
                // notifications are skipped.
                if (callback != null) {
                    if (shown) {
                        callback.onShown();

                        //listen broadcast message when the interstitial dismiss.
                        AdLog.logInfo("AdMananger", "Interstitial ad registerReceiver!");
                        // A new receiver is registered per shown ad and unregisters itself on the
                        // first close broadcast it receives, so it calls onClosed at most once.
                        BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (callback != null) {
                                    callback.onClosed();
                                }
                                //unregisterReceiver when the interstitial dismiss.
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                                AdLog.logInfo("AdMananger", "Interstitial ad unregisterReceiver!");
                            }
                        };

                        IntentFilter intentFilter = new IntentFilter();
                        // This action string has to match the one sent by sendInterstitialClosed
                        // exactly.
                        intentFilter.addAction("AD_INTERSTITIALAD_CLODE");
                        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(dismissReceiver, intentFilter);
                    } else {
                        callback.onFailed();
                    }
                }
                AdAnalytics.reportRequestShow(appContext, "int");
            }
        });
    }

    public boolean isInterstitialReady() {
        // True when any provider has an interstitial queued; for AdLoader it only checks that the
        // cache is non-empty.
        return facebookAdManager.isInterstitialReady() || adLoader.hasInterstitial() || appnextAdManager.hasInterstitialAd();
    }

    public void sendInterstitialClosed() {
        Intent intent = new Intent("AD_INTERSTITIALAD_CLODE");
        // Sent through LocalBroadcastManager, so only receivers registered in this process see it.
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
    }

    /**
     * onShown and onFailed default to no-ops, so callers override only what they need, while
     * onClosed has to be implemented.
     */
    public static abstract class InterstitialCallback {
        public void onShown() {}
        public void onFailed() {}
        public abstract void onClosed();
    }
}
