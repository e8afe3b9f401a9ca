/*
 * Keeps small caches of preloaded Appnext interstitial, native and banner ads and hands them out
 * on request. Each format has its own cache, in-flight counter and list of placement ids. A load
 * is refused when offline, while the counter is at maxConcurrentLoads, or when the cache holds two
 * ads. Successful native and interstitial loads schedule the next load, and so do banner loads, so
 * caches refill themselves. showAd takes the oldest cached ad of the chosen format and posts a
 * reload whether or not one was available. Requests, loads, shows, clicks and failures are
 * reported through AdAnalytics with source "appnext".
 */
package app.ads;

import app.main.R;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AppnextAdManager {
	/**
	 * Static, so the limit is shared by every instance. It starts at 2 and drops to 1 for good in
	 * showAd once requestCount passes 15.
	 */
	private static int maxConcurrentLoads = 2;
	private List<Interstitial> interstitials;
	private List<NativeAd> nativeAds;
	private List<BannerView> banners;
	private List<String> interstitialKeys, nativeKeys,bannerKeys;
	/**
	 * Each counter is raised just before an SDK load and lowered in that load's loaded or error
	 * callback.
	 */
	private int interstitialLoading = 0, nativeLoading = 0, bannerLoading = 0;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Rises on every load attempt that passes the throttle and network checks, even when the
	 * attempt then stops for an empty key or a full cache. pickKey uses it to rotate placement
	 * ids.
	 */
	private int requestCount = 0;

	public AppnextAdManager() {
		nativeAds = new ArrayList<>();
		interstitials = new ArrayList<>();
		banners = new ArrayList<>();

		interstitialKeys = new ArrayList<>();
		interstitialKeys.add("YOUR_APPNEXT_INTERSTITIAL_PLACEMENT_ID_1");
		interstitialKeys.add("YOUR_APPNEXT_INTERSTITIAL_PLACEMENT_ID_2");

		nativeKeys = new ArrayList<>();
		nativeKeys.add("YOUR_APPNEXT_NATIVE_PLACEMENT_ID_1");
		nativeKeys.add("YOUR_APPNEXT_NATIVE_PLACEMENT_ID_2");

		bannerKeys=new ArrayList<>();
		bannerKeys.add("YOUR_APPNEXT_BANNER_PLACEMENT_ID_1");
		bannerKeys.add("YOUR_APPNEXT_BANNER_PLACEMENT_ID_2");
	}

	public boolean hasInterstitialAd() {
		return interstitials.size() > 0;
	}


	/**
	 * Returns true only when a cached ad was used. Any type other than 1, 2 or 3 shows nothing,
	 * returns false and posts no reload.
	 */
	public boolean showAd(final Context context, int type, final ViewGroup parent) {
		boolean ret = false;
		switch (type) {
			// 3: interstitial
			case 3:
				ret = showInterstitial(context);
				break;
			// 1: native first, banner as fallback; 2: banner first, native as fallback
			case 1:
			case 2: {
				if(type==1){
					ret = showNative(parent);
					if (!ret) {
						ret = showBanner(parent);
					}
				}else if(type==2){
					ret = showBanner(parent);
					if (!ret) {
						ret = showNative(parent);
					}
				}
			}
			break;
		}

		// Checked only after a show, so the lower limit governs the next loads. For example, after
		// 16 counted attempts each format allows one in-flight load.
		if (requestCount > 15 && maxConcurrentLoads == 2) {
			maxConcurrentLoads = 1;
		}

		return ret;
	}

	public void loadAllAds(Context context) {
		loadInterstitialAd(context, pickKey(interstitialKeys, requestCount));
		loadBannerAd(context, pickKey(bannerKeys, requestCount));
		loadNativeAd(context, pickKey(nativeKeys, requestCount));
	}


	/**
	 * Picks keys by index modulo size: requestCount 5 with two ids selects index 1. An empty list
	 * gives "", which the load methods reject.
	 */
	private String pickKey(List<String> keys, int index) {
		String key = "";
		if (keys.size() > 0) {
			key = keys.get(index % keys.size());
		}
		return key;
	}

	private boolean showInterstitial(final Context context) {
		boolean ret = false;
		if (interstitials.size() > 0) {
			final Interstitial interstitialAd = interstitials.get(0);
			// The ad leaves the cache before it is shown, so it cannot be handed out twice.
			interstitials.remove(interstitialAd);

			if (interstitialAd != null) {
				ret = true;
				interstitialAd.showAd();
			}
		}

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadInterstitialAd(context, pickKey(interstitialKeys, requestCount));
			}
		});
		return ret;
	}

	private boolean showBanner(final ViewGroup group) {
		boolean ret = false;
		if (banners.size() > 0) {
			final BannerView banner = banners.get(0);
			banners.remove(banner);

			if (banner != null) {
				ret = true;
				// The cached view is attached directly to the caller's container, which also gets
				// the ad background and 10 px padding above and below.
				group.addView(banner);
				group.setBackgroundResource(R.drawable.ad_background);
				group.setPadding(0, 10, 0, 10);
			}
		}

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadBannerAd(group.getContext(), pickKey(bannerKeys, requestCount));
			}
		});
		return ret;
	}

	private boolean showNative(final ViewGroup container) {
		boolean ret = false;
		if (nativeAds.size() > 0) {
			final NativeAd nativeAd = nativeAds.get(0);
			nativeAds.remove(nativeAd);

			if (nativeAd != null) {
				ret = true;
				inflateNativeAd(container, nativeAd);
			}
		}

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loadNativeAd(container.getContext(), pickKey(nativeKeys, requestCount));
			}
		});
		return ret;
	}


	private void loadNativeAd(final Context context, final String key) {
		if (nativeLoading >= maxConcurrentLoads) {
			return;
		}

		if (!isNetworkAvailable(context)) {
			return;
		}

		// Counting here, after the throttle and network checks but before the key and cache
		// checks, lets attempts skipped for a full cache still advance the key rotation.
		requestCount++;
		if (TextUtils.isEmpty(key) || nativeAds.size() >= 2) {
			return;
		}
		nativeLoading++;
		AdLog.logDebug("AppnextAd", " requstNative loadcount : " + nativeLoading + "---key :" + key);

		final NativeAd nativeAd = new NativeAd(context, key);
		nativeAd.setPrivacyPolicyColor(0);
		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onAdLoaded(NativeAd ad) {
				nativeLoading--;

				nativeAds.add(ad);
				AdLog.logDebug("AppnextAd", "native onAdLoaded key : " + key + " cache size : " + nativeAds.size());

				// delay 3s to load next ad
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadNativeAd(context, pickKey(nativeKeys, requestCount));
					}
				}, 3000);

				AdAnalytics.reportLoad(context, "appnext", key);
			}

			@Override
			public void onAdClicked(NativeAd ad) {
				AdAnalytics.reportClick(context, "appnext", key);
			}

			@Override
			public void onError(NativeAd ad, AppnextError error) {
				// A failure only frees the slot. No retry is scheduled, so the next attempt comes
				// from a show, loadAllAds or a later success.
				nativeLoading--;
				AdLog.logDebug("AppnextAd", "native ad failed to load: " + error.getErrorMessage());
				AdAnalytics.reportFailure(context, "appnext", key, error.getErrorMessage());
			}

			@Override
			public void adImpression(NativeAd ad) {
				super.adImpression(ad);
				AdAnalytics.reportShow(context, "appnext", key);
			}
		});
		nativeAd.loadAd(new NativeAdRequest());
		AdAnalytics.reportRequest(context, "appnext", key);
	}


	private void loadBannerAd(final Context context, final String placementId) {
		if (bannerLoading >= maxConcurrentLoads) {
			return;
		}

		if (!isNetworkAvailable(context)) {
			return;
		}

		requestCount++;
		if (TextUtils.isEmpty(placementId) || banners.size() >= 2) {
			return;
		}
		bannerLoading++;
		AdLog.logDebug("AppnextAd", " requstBanner loadcount : " + bannerLoading + "---key :" + placementId);

		final BannerView banner = new BannerView(context);
		banner.setPlacementId(placementId);
		banner.setBannerSize(BannerSize.BANNER);
		banner.setBannerListener(new BannerListener() {

			/**
			 * An error has occurred with banner ad loading
			 *
			 * @param error - returns an object error containing description of error
			 */
			@Override
			public void onError(AppnextError error) {
				bannerLoading--;
				AdLog.logDebug("AppnextAd", "Banner ad failed to load: " + error.getErrorMessage());
				AdAnalytics.reportFailure(context, "appnext", placementId, error.getErrorMessage());
			}

			/**
			 * Called only if ad loaded
			 *
			 * @param creativeid - returns the current creative id
			 */
			@Override
			public void onAdLoaded(String creativeid) {
				bannerLoading--;
				banners.add(banner);

				AdLog.logDebug("AppnextAd", "Banner onAdLoaded key : " + placementId + "  cache size : " + banners.size());
				// Unlike the other formats, the next banner load starts at once with no delay.
				loadBannerAd(context, pickKey(bannerKeys, requestCount));
				AdAnalytics.reportLoad(context, "appnext", placementId);
			}

			/**
			 * Called when the ad is shown.
			 */
			@Override
			public void adImpression() {
				super.adImpression();
				AdAnalytics.reportShow(context, "appnext", placementId);
			}

			/**
			 * Called when the user clicks the ad.
			 */
			@Override
			public void onAdClicked() {
				AdLog.logDebug("AppnextAd", "Banner onAdLeftApplication ");
				AdAnalytics.reportClick(context, "appnext", placementId);
			}
		});
		banner.loadAd(new BannerAdRequest());
		AdAnalytics.reportRequest(context, "appnext", placementId);
	}

	private void loadInterstitialAd(final Context context, final String key) {
		if (interstitialLoading >= maxConcurrentLoads) {
			return;
		}

		if (!isNetworkAvailable(context)) {
			return;
		}

		requestCount++;
		if (TextUtils.isEmpty(key) || interstitials.size() >= 2) {
			return;
		}
		interstitialLoading++;
		AdLog.logDebug("AppnextAd", " requstInt loadcount : " + interstitialLoading + "----key :" + key);

		final Interstitial interstitialAd = new Interstitial(context, key);
		interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded(String bannerId) {
				interstitialLoading--;
				// The Interstitial built in this call is cached, since the callback passes only an
				// id.
				interstitials.add(interstitialAd);
				AdLog.logDebug("AppnextAd", "InterstitialAd onAdLoaded key : " + key + " cache size : " + interstitials.size());

				// delay 3s to load next ad
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadInterstitialAd(context, pickKey(interstitialKeys, requestCount));
					}
				}, 3000);

				AdAnalytics.reportLoad(context, "appnext", key);
			}
		});
		interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
			@Override
			public void adOpened() {
				AdLog.logDebug("AppnextAd", "InterstitialAd onAdOpened ");
				AdAnalytics.reportShow(context, "appnext", key);
			}
		});
		interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
			@Override
			public void adClicked() {
				AdLog.logDebug("AppnextAd", "InterstitialAd onAdLeftApplication ");
				AdAnalytics.reportClick(context, "appnext", key);
			}
		});
		interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				AdLog.logDebug("AppnextAd", "InterstitialAd onAdClosed ");
				// Closing an interstitial is passed on to the AdManager singleton.
				AdManager.getInstance().sendInterstitialClosed();
			}
		});
		interstitialAd.setOnAdErrorCallback(new OnAdError() {
			@Override
			public void adError(String error) {
				// As with native failures, the slot is freed with no retry.
				interstitialLoading--;
				AdLog.logDebug("AppnextAd", "InterstitialAd ad failed to load: " + error);
				AdAnalytics.reportFailure(context, "appnext", key, error);
			}
		});
		interstitialAd.loadAd();
		AdAnalytics.reportRequest(context, "appnext", key);
	}

	private void inflateNativeAd(ViewGroup group, NativeAd nativeAd) {
		LayoutInflater inflater = LayoutInflater.from(group.getContext());

		// Inflated without a parent. It is filled from the ad, with only the install button and
		// media view registered as clickable, and bound to its NativeAdView before being appended
		// to the container.
		View nativeView = inflater.inflate(R.layout.ad_appnext_native, null);
		NativeAdView nativeAdView = nativeView.findViewById(R.id.na_view);
		ImageView icon = nativeView.findViewById(R.id.na_icon);
		TextView tTitle = nativeView.findViewById(R.id.na_title);
		MediaView mView = nativeView.findViewById(R.id.na_media);
		Button install = nativeView.findViewById(R.id.install);
		TextView rating = nativeView.findViewById(R.id.rating);
		TextView description = nativeView.findViewById(R.id.description);


		ArrayList<View> clickableViews = new ArrayList<View>();
		clickableViews.add(install);
		clickableViews.add(mView);


		nativeAd.downloadAndDisplayImage(icon, nativeAd.getIconURL());
		tTitle.setText(nativeAd.getAdTitle());
		nativeAd.setMediaView(mView);
		rating.setText(nativeAd.getStoreRating());
		description.setText(nativeAd.getAdDescription());

		nativeAd.registerClickableViews(clickableViews);
		nativeAd.setNativeAdView(nativeAdView);

		group.addView(nativeView);
	}


	/**
	 * Returns false for a null context or no active network. Otherwise it returns the active
	 * network's isAvailable flag.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

}
