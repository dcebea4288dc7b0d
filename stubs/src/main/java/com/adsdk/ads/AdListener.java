/* Stand-in for the maker's ad SDK (com.adsdk): AdListener. */
package com.adsdk.ads;

/**
 * Stand-in for AdListener of the maker's ad SDK (com.adsdk, not published): told whether an ad unit
 * loaded; each event does nothing unless the caller overrides it.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }
}
