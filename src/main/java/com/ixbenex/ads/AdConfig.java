package com.ixbenex.ads;

import com.ixbenex.ads.entity.AdViewBinder;

import java.util.Map;

/**
 * Holds the ad types and AdSpec, the per-placement settings for one ad. getAdType says whether it
 * is NATIVE, INTERSTITIAL or BANNER.
 */
public class AdConfig {
    public enum AdType{
        NATIVE,
        INTERSTITIAL,
        BANNER
    }

    /**
     * config information interface
     */
    public interface AdSpec {
        /**
         * placement id of ad
         */
        String getPlacementId();

        /**
         * layout id of the ad view
         */
        int getLayoutId();

        /**
         * view binder of the ad
         */
        AdViewBinder getViewBinder();

        /**
         * ad type
         */
        AdType getAdType();

        /**
         * extra options of the ad
         */
        Map<String, Object> getExtras();
    }
}
