// Stand-in for the Appnext SDK (no network): an Interstitial's callback.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
