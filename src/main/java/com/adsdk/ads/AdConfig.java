/*
 * Declares the shape of an ad request: an ad unit id, one of three formats, targeting, priority
 * and extras.
 */
package com.adsdk.ads;

import com.adsdk.ads.nativead.AdTargeting;

import java.util.Map;

public class AdConfig {
    public interface AdSpec {
        String getAdUnitId();
        AdType getAdType();
        AdTargeting getTargeting();
        int getPriority();
        Map<String, Object> getExtras();
    }

    public enum AdType {
        NATIVE,
        INTERSTITIAL,
        BANNER
    }
}
