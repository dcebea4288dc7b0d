/* Stand-in for AdMob (Google Mobile Ads): AdListener. */
package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (play-services-ads 17 and earlier): the ad events, each doing
 * nothing unless the caller overrides it.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
