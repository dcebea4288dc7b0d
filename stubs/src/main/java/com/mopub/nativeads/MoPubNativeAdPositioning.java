/* Stand-in for MoPub (ads): MoPubNativeAdPositioning. */
package com.mopub.nativeads;

/**
 * Stand-in for MoPub's MoPubNativeAdPositioning: where a {@link MoPubAdAdapter} may place ads, here
 * as the ad server says (the stand-in places none).
 */
public class MoPubNativeAdPositioning {
    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }

    public static class MoPubServerPositioning {
        MoPubServerPositioning() {
        }
    }
}
