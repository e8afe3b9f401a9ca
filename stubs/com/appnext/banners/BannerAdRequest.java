// Stand-in for the Appnext SDK (no network): a banner request carries nothing.
package com.appnext.banners;

public class BannerAdRequest {
}
