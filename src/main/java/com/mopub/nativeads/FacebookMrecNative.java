/*
 * Loads a Facebook Audience Network AdView for a placement and hands it to MoPub as a native ad.
 * loadNativeAd initialises the Facebook SDK on the first call, checks that the server extras carry
 * a placement id and a recognised size, builds the AdView with a listener, and starts a bid or
 * plain load. The listener shares the instance fields set by that call: on load it wraps the
 * AdView in a FanMrecNativeAd, whose constructor reports success, and it forwards clicks and
 * impressions to that wrapper, while errors are mapped to NativeErrorCode values.
 * FacebookMrecRenderer later moves the wrapper's AdView into its own frame.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.FacebookAdapterConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.mobileads.MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;

public class FacebookMrecNative extends CustomEventNative {
    private FacebookAdapterConfiguration mFacebookAdapterConfiguration;
    /**
     * Server extra holding a comma-separated list of size tokens; only the three tokens below are
     * recognised.
     */
    public final static String PUB_VIEW_SIZE = "pub_view_size";
    private static final String BANNER = "320_50_mb";
    private static final String LEADERBOARD = "728_90_as";
    private static final String MEDIUM_RECTANGLE = "300_250_as";
    public static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String ADAPTER_NAME = "FacebookMrecNative";

    private CustomEventNativeListener mBannerListener;
    private AdView mFacebookBanner;
    private FanMrecNativeAd mFanMrecNativeAd;

    private static final String KEY_EXTRA_APPLICATION_ID = "appid";

    /**
     * Shared by all instances; getAndSet lets only the first load call
     * AudienceNetworkAds.initialize, even under concurrent calls. The flag is set before the
     * extras are checked, so a first load that then fails still counts.
     */
    private static AtomicBoolean sIsInitialized;

    /**
     * Each instance owns its own adapter configuration, which caches the server extras of a valid
     * load.
     */
    FacebookMrecNative() {
        mFacebookAdapterConfiguration = new FacebookAdapterConfiguration();
    }

    static {
        sIsInitialized = new AtomicBoolean(false);
    }

    @Override
    protected void loadNativeAd(@NonNull final Context context,
                                @NonNull final CustomEventNativeListener customEventNativeListener,
                                @NonNull final Map<String, Object> localExtras,
                                @NonNull final Map<String, String> serverExtras) {
        // Initialize the Audience Network SDK only once.
        if (!sIsInitialized.getAndSet(true)) {
            // We need to make sure Audience Network SDK is initialized
            AudienceNetworkAds.initialize(context);
        }

        // Stored before validation so the failure paths and the Facebook callbacks report to the
        // same listener; a later load on this instance replaces it.
        mBannerListener = customEventNativeListener;

        // Valid means only a non-empty placement id; the size is checked separately below.
        if (serverExtrasAreValid(serverExtras)) {
            String placementId = serverExtras.get(PLACEMENT_ID_KEY);

            mFacebookAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);

            // Only the first recognised token is used. Example: "728_90_as,300_250_as" parses to
            // BANNER_HEIGHT_90 then RECTANGLE_HEIGHT_250, and BANNER_HEIGHT_90 is chosen.
            AdSize size = null;
            String pubViewSize = serverExtras.get(PUB_VIEW_SIZE);
            if (!TextUtils.isEmpty(pubViewSize)) {
                AdSize[] availableSizes = parseSizes(pubViewSize);
                size = availableSizes.length > 0 ? availableSizes[0] : null;
            }

            // Reached when pub_view_size is missing, empty or holds no recognised token; the load
            // ends with CONNECTION_ERROR and no AdView is built.
            if (size == null) {
                MoPubLog.log(LOAD_FAILED, ADAPTER_NAME, ADAPTER_CONFIGURATION_ERROR.getIntCode(), ADAPTER_CONFIGURATION_ERROR);
                if (null != mBannerListener) {
                    mBannerListener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
                }

                return;
            }

            mFacebookBanner = new AdView(context, placementId, size);
            com.facebook.ads.AdListener fanAdListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Errors are matched by code, not by instance: no fill maps to
                    // NETWORK_NO_FILL, internal error to NETWORK_INVALID_STATE, and a null error
                    // or any other code to UNSPECIFIED.
                    if (adError == null) {
                        mBannerListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                    } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                        mBannerListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                        mBannerListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                    } else {
                        mBannerListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                    }
                }

                // Creating the wrapper is the success report, since its constructor calls
                // onNativeAdLoaded; it receives the captured context and the current banner and
                // listener fields.
                @Override
                public void onAdLoaded(final Ad ad) {
                    // Fan has one view for both banner & mrec. Render as mrec.
                    mFanMrecNativeAd = new FanMrecNativeAd(context, mFacebookBanner, mBannerListener);
                }

                @Override
                public void onAdClicked(final Ad ad) {
                    // A click or impression arriving before onAdLoaded finds no wrapper and is
                    // dropped.
                    if (mFanMrecNativeAd != null) {
                        mFanMrecNativeAd.notifyAdClicked();
                    }
                }

                @Override
                public void onLoggingImpression(final Ad ad) {
                    if (mFanMrecNativeAd != null) {
                        mFanMrecNativeAd.notifyAdImpressed();
                    }
                }
            };

            // Attached before either load call starts so this load's callbacks reach the listener.
            mFacebookBanner.setAdListener(fanAdListener);

            // A non-empty adm value is a bid response loaded with loadAdFromBid; otherwise loadAd
            // is used, and both branches log the same attempt.
            String adResponse = serverExtras.get("adm");
            if (!TextUtils.isEmpty(adResponse)) {
                mFacebookBanner.loadAdFromBid(adResponse);
                MoPubLog.log(placementId, LOAD_ATTEMPTED, ADAPTER_NAME);
            } else {
                mFacebookBanner.loadAd();
                MoPubLog.log(placementId, LOAD_ATTEMPTED, ADAPTER_NAME);
            }
        } else {
            // A missing or empty placement id is logged as a configuration error and reported to
            // the listener as CONNECTION_ERROR.
            MoPubLog.log(LOAD_FAILED, ADAPTER_NAME, ADAPTER_CONFIGURATION_ERROR.getIntCode(), ADAPTER_CONFIGURATION_ERROR);
            if (null != mBannerListener) {
                mBannerListener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
            }
        }
    }

    /**
     * Splits on commas without trimming, so a token such as " 300_250_as" with a leading space is
     * not recognised. Empty tokens are skipped and duplicates dropped, keeping first-seen order:
     * "320_50_mb,,320_50_mb,300_250_as" gives BANNER_HEIGHT_50 then RECTANGLE_HEIGHT_250.
     */
    private AdSize[] parseSizes(@NonNull String pubViewSize) {
        String[] rawSizes = pubViewSize.split(",");
        List<AdSize> sizeList = new ArrayList<>();
        for (String rawSize : rawSizes) {
            if (TextUtils.isEmpty(rawSize)) {
                continue;
            }

            AdSize size = calculateAdSize(rawSize);
            if (size != null && !sizeList.contains(size)) {
                sizeList.add(size);
            }
        }

        // The array matches the list's size exactly and is empty when no token was recognised.
        AdSize[] availableSizes = new AdSize[sizeList.size()];
        sizeList.toArray(availableSizes);

        return availableSizes;
    }

    /**
     * Exact, case-sensitive match against the three tokens; anything else yields null and is left
     * out by parseSizes.
     */
    private AdSize calculateAdSize(@NonNull String pubViewSize) {
        AdSize size = null;
        switch (pubViewSize) {
            case BANNER:
                size = AdSize.BANNER_HEIGHT_50;
                break;

            case LEADERBOARD:
                size = AdSize.BANNER_HEIGHT_90;
                break;

            case MEDIUM_RECTANGLE:
                size = AdSize.RECTANGLE_HEIGHT_250;
                break;
        }

        return size;
    }

    /**
     * Only the placement id is required; both null and empty fail.
     */
    private boolean serverExtrasAreValid(@NonNull final Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return placementId != null && placementId.length() > 0;
    }

    /*
     * Forwards native banner to MoPub SDK as Native ads
     */
    static class FanMrecNativeAd extends BaseNativeAd implements ClickInterface, ImpressionInterface {
        /**
         * Returned as the minimum visible percentage for impression tracking.
         */
        private final static int IMPRESSION_MIN_PERCENTAGE_VIEWED = 10;

        /**
         * Held weakly so the wrapper does not keep the Context alive; destroy clears it.
         */
        protected final WeakReference<Context> mContext;
        protected final AdView mFacebookBanner;
        protected final CustomEventNativeListener mCustomEventNativeListener;
        private int mImpressionMinTimeViewed;
        private final Map<String, Object> mExtras;
        private boolean mImpressionRecorded;

        FanMrecNativeAd(@NonNull final Context context, @NonNull final AdView facebookBanner,
                        @NonNull final CustomEventNativeListener customEventNativeListener) {
            mContext = new WeakReference<>(context);
            mCustomEventNativeListener = customEventNativeListener;
            mFacebookBanner = facebookBanner;

            mExtras = new HashMap<>();

            // Runs last so every field is set before the listener sees the ad; the load is
            // therefore reported from inside this constructor.
            mCustomEventNativeListener.onNativeAdLoaded(this);

            // We don't have Clickable/Impressionable view
        }

        /**
         * A null key is rejected by Preconditions.NoThrow without throwing and nothing is stored;
         * null values are stored as given.
         */
        public final void addExtra(@NonNull final String key, @Nullable final Object value) {
            if (!Preconditions.NoThrow.checkNotNull(key, "addExtra key is not allowed to be null")) {
                return;
            }
            mExtras.put(key, value);
        }

        @Nullable
        public final Object getExtra(@NonNull final String key) {
            // A null key returns null without throwing, the same result as a missing key.
            if (!Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null")) {
                return null;
            }
            return mExtras.get(key);
        }

        @NonNull
        public final Map<String, Object> getExtras() {
            // Returns a new map on each call, so changes made by the caller do not reach mExtras;
            // the values themselves are shared.
            return new HashMap<>(mExtras);
        }

        @Override
        public void clear(@NonNull final View view) {
            // Looks up the id FacebookMrecRenderer gives the Fan view and destroys that view only
            // when it is an AdView.
            final View fanNativeView = view.findViewById(FacebookMrecRenderer.ID_FAN_NATIVE_VIEW);
            if (fanNativeView instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) fanNativeView).destroy();
            }
        }

        @Override
        public void destroy() {
            // Drops the Context reference, then destroys the AdView this wrapper was built with.
            mContext.clear();
            if(mFacebookBanner != null)
                mFacebookBanner.destroy();
        }

        /**
         * Left empty; clicks and impressions arrive through onAdClicked and onLoggingImpression in
         * the load listener instead.
         */
        @Override
        public void prepare(@NonNull final View view) {
        }

        @Override
        public void recordImpression(@NonNull final View view) {
        }

        @Override
        public void handleClick(@NonNull final View view) {
        }

        @Nullable
        @Override
        public Integer getImpressionMinVisiblePx() {
            // A single visible pixel meets the pixel threshold.
            return 1;
        }

        @Override
        public int getImpressionMinPercentageViewed() {
            return IMPRESSION_MIN_PERCENTAGE_VIEWED;
        }

        @Override
        public int getImpressionMinTimeViewed() {
            return mImpressionMinTimeViewed;
        }

        @Override
        public boolean isImpressionRecorded() {
            return mImpressionRecorded;
        }

        @Override
        public void setImpressionRecorded() {
            // Once set, the flag is never cleared in this class.
            mImpressionRecorded = true;
        }

        /**
         * Used by FacebookMrecRenderer to move this AdView into its wrapping frame.
         */
        AdView getFacebookView() {
            return mFacebookBanner;
        }
    }
}
