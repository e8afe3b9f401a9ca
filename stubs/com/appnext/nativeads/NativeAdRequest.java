// Stand-in for the Appnext SDK (no network): a native request carries nothing.
package com.appnext.nativeads;

public class NativeAdRequest {
}
