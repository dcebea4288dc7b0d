/*
 * Holds the keyboard's ad units as enum constants that an ad library reads through
 * AdConfig.AdUnit. Each unit carries an ad id, ad type, cache limit, view binder and optional
 * extras. The single constant is a native ad in the shuffle loading layout, bound to the library's
 * icon, title, description, call-to-action and choice views.
 */
package com.miriria.promotion;

import com.torlato.emoji.keyboard.R;
import com.ixbenex.ads.AdConfig;
import com.ixbenex.ads.entity.AdViewBinder;

import java.util.HashMap;
import java.util.Map;

public enum KbdAdConfig implements AdConfig.AdUnit {
    /**
     * Cache limit is 1; null extras are turned into a map on the first getExtras call.
     */
    ENUM_SHUFFLE_NATIVE("YOUR_AD_UNIT_ID", AdConfig.AdType.NATIVE, 1,
            new AdViewBinder(R.layout.shuffle_loading_native_layout, R.id.theme_image,
                    com.welveren.core.sdk.R.id.ad_icon,
                    com.welveren.core.sdk.R.id.ad_title,
                    com.welveren.core.sdk.R.id.ad_desc,
                    com.welveren.core.sdk.R.id.call_to_action,
                    com.welveren.core.sdk.R.id.ad_choice)
            , null);

    private final String adId;
    private final AdConfig.AdType adType;
    private AdViewBinder adViewBinder;
    /**
     * Not final, because getExtras may swap null for a new map.
     */
    private Map<String, Object> extras;
    private final int cacheLimit;

    KbdAdConfig(String adId, AdConfig.AdType adType, int cacheLimit, AdViewBinder adViewBinder, Map<String, Object> extras) {
        this.adId = adId;
        this.adType = adType;
        this.adViewBinder = adViewBinder;
        this.cacheLimit = cacheLimit;
        this.extras = extras;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public AdConfig.AdType getAdType() {
        return adType;
    }

    @Override
    public AdViewBinder getAdViewBinder() {
        return adViewBinder;
    }

    @Override
    public int getCacheLimit() {
        return cacheLimit;
    }

    @Override
    public Map<String, Object> getExtras() {
        // The new empty map is stored in the enum constant, so every later call returns that same
        // map and entries added by callers stay.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        return extras;
    }
}
