/* Stand-in for MoPub (ads): MoPubNativeAdLoadedListener. */
package com.mopub.nativeads;

/**
 * Stand-in for MoPub's MoPubNativeAdLoadedListener: told when an ad is placed in or removed from
 * a {@link MoPubAdAdapter} position.
 */
public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
