package com.brinefen.keyboard.app.setting;

import com.adsdk.ads.AdConfig;
import com.adsdk.ads.nativead.AdTargeting;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.KeyboardApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad unit configurations used by the keyboard.
 */

public enum KbdAdConfig implements AdConfig.AdSpec {

  /**
   * Single ad unit; the id is read from string resources while the enum initialises, so
   * KeyboardApplication must already have an instance when this class is first used.
   */
  ENUM_SHUFFLE_NATIVE(
      KeyboardApplication.getInstance().getResources().getString(R.string.shuffle_loading_mopub_ad_id),
      AdConfig.AdType.NATIVE, 1/*cache limit*/, new AdTargeting(R.layout.shuffle_loading_native_layout,
      R.id.theme_image, com.base.core.sdk.R.id.ad_icon, com.base.core.sdk.R.id.ad_title,
      com.base.core.sdk.R.id.ad_desc, com.base.core.sdk.R.id.call_to_action, com.base.core.sdk.R.id.ad_choice), null);

  /**
   * The ad unit id for the ad
   */
  private final String adId;
  /**
   * The type of ad
   */
  private final AdConfig.AdType type;
  /**
   * The cache limit for this ad
   */
  private final int cacheLimit;
  /**
   * Not final, unlike the other fields, though nothing here reassigns it after construction.
   */
  private AdTargeting adViewBinder;

  /**
   * Additional information about an ad, created on first access
   */
  private Map<String, Object> extras;

  /**
   * The fourth and fifth arguments map to the view binder and extras; cacheLimit is stored
   * separately from the binder.
   */
  KbdAdConfig(String adId, AdConfig.AdType type, int cacheLimit, AdTargeting adViewBinder,
              Map<String, Object> extras) {
    this.adId = adId;
    this.type = type;
    this.adViewBinder = adViewBinder;
    this.cacheLimit = cacheLimit;
    this.extras = extras;
  }

  @Override
  public String getAdUnitId() {
    return adId;
  }

  @Override
  public AdConfig.AdType getAdType() {
    return type;
  }

  @Override
  public AdTargeting getTargeting() {
    return adViewBinder;
  }

  /**
   * Reports the cache limit as the priority; the shuffle ad passes 1.
   */
  @Override
  public int getPriority() {
    return cacheLimit;
  }

  /**
   * Lazily creates the map when null was passed, so callers always get a mutable map; enum
   * constants are shared, so entries added here persist for the process.
   */
  @Override
  public Map<String, Object> getExtras() {
    if (extras == null) {
      extras = new HashMap<>();
    }
    return extras;
  }
}
