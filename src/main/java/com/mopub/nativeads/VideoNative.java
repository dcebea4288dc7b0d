/*
 * Loads a native ad slot by running a banner request behind it. The custom event first checks that
 * the server extras carry a placement id, then builds a VideoNativeAd with that id as its ad unit,
 * copies selected server and local extras into the ad's own extras map, and starts the load. The
 * ad owns a MoPubView that it holds only through a weak reference, and it registers itself as that
 * view's banner listener. It turns banner success, failure and click callbacks into native-ad
 * callbacks on the CustomEventNativeListener. A separate DemandInternalAdListener, if one is
 * supplied, receives the view's demand events through a forwarding wrapper.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import com.mopub.common.DemandInternalAdListener;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.util.Reflection;
import com.mopub.common.util.Utils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VideoNative extends AdSdkCustomEventNative {
    /**
     * Fully qualified name of an optional class looked up by reflection; when it is present, its
     * static addBids method is handed the banner view before each load.
     */
    private static final String APPMONET_ACTION_CLASS = "com.monet.bidder.AppMonet";

    /**
     * Server-extras key whose non-empty value becomes the banner's ad unit id; without it, loading
     * fails with a configuration error.
     */
    private static final String PLACEMENT_ID_KEY = "placement_id";
    /**
     * Local-extras key that is copied into the ad's extras only when its value is non-null.
     */
    private static final String ENABLED_DELAY_TO_SHOW = "delay";

    @Override
    protected void loadNativeAd(final Context context,
            final CustomEventNativeListener customEventNativeListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras) {
        // Delegates with no demand listener; the forwarding wrapper in VideoNativeAd.loadAd checks
        // for null, so demand callbacks are simply dropped.
        loadNativeAd(context, customEventNativeListener, localExtras, serverExtras, null);
    }

    @Override
    protected void loadNativeAd(final Context context,
            final CustomEventNativeListener customEventNativeListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras,
            final DemandInternalAdListener demandInternalAdListener) {
        if (extrasAreValid(serverExtras)) {
            final String unitId = serverExtras.get(PLACEMENT_ID_KEY);
            // localExtras is read without a null check here and in the lines below, so callers
            // must pass a map, which may be empty.
            final Object delay = localExtras.get(ENABLED_DELAY_TO_SHOW);
            final VideoNativeAd doubleClickNativeAd = new VideoNativeAd(context,
                    unitId,
                    customEventNativeListener);
            // "mode" is read back in onBannerLoaded and passed to setSwipe as a Boolean, so it
            // must hold a Boolean or null.
            doubleClickNativeAd.addExtra("mode", Utils.getSwapConfig(serverExtras));
            doubleClickNativeAd.addExtra("sync_load_image", Utils.getSyncLoadImageConfig(localExtras));
            // Optional local extras are copied only when present; loadAd applies
            // "exclude_demand_class" only if it is a Set and "native_to_banner_kv" only if it is a
            // String, and ignores any other type.
            final Object excludeClass = localExtras.get("exclude_demand_class");
            if (excludeClass != null) {
                doubleClickNativeAd.addExtra("exclude_demand_class", excludeClass);
            }
            final Object nativeToBannerKv = localExtras.get("native_to_banner_kv");
            if (nativeToBannerKv != null) {
                doubleClickNativeAd.addExtra("native_to_banner_kv", nativeToBannerKv);
            }
            if (delay != null) {
                doubleClickNativeAd.addExtra(ENABLED_DELAY_TO_SHOW, delay);
            }
            // Set before loadAd so that demand events raised during the request reach this
            // listener.
            doubleClickNativeAd.setDemandInternalAdListener(demandInternalAdListener);
            doubleClickNativeAd.loadAd();
        } else {
            // Reached when the placement id is missing or empty; no view is created and no request
            // is made.
            customEventNativeListener
                    .onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Valid only when placement_id is present and has at least one character; for example, an
     * absent key and "" both yield false.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null) && (placementId.length() > 0);
    }

    /**
     * Native ad whose content is a banner view; it stays the view's listener for the whole
     * request, and the custom event fills its extras map before calling loadAd.
     */
    static class VideoNativeAd extends BaseNativeAd implements MoPubView.BannerAdListener {
        private static final String TAG = "VideoNativeAd";
        private final String unitId;
        private final Map<String, Object> mExtras;
        private final CustomEventNative.CustomEventNativeListener mCustomEventNativeListener;
        /**
         * Weak reference, so getMopubView can return null once the view is no longer held
         * elsewhere; clear and destroy both handle that case.
         */
        private WeakReference<MoPubView> mMediaView;
        private Context mContext;
        private DemandInternalAdListener mDemandInternalAdListener;

        VideoNativeAd(final Context context,
                final String unitId,
                CustomEventNativeListener customEventNativeListener
        ) {
            mContext = context;
            mCustomEventNativeListener = customEventNativeListener;
            this.unitId = unitId;
            mExtras = new HashMap<>();
        }

        void loadAd() {
            // Each call creates a fresh view with the context given at construction and keeps it
            // only through mMediaView.
            MoPubView moPubView = new MoPubView(mContext);
            mMediaView = new WeakReference<>(moPubView);
            moPubView.setAdUnitId(unitId);
            moPubView.setBannerAdListener(this);
            // Keywords are set only for a String value; a null or non-String value leaves the
            // view's keywords untouched.
            Object kv = getExtra("native_to_banner_kv");
            if (kv instanceof String) {
                moPubView.setKeywords(String.valueOf(kv));
            }
            // Both calls run before moPubView.loadAd(), so their changes to the view are in place
            // when the request starts.
            doMonetAction(moPubView);
            updateExcludeClass(moPubView, getExtra("exclude_demand_class"));
            // The wrapper reads mDemandInternalAdListener at callback time, so a listener set
            // after this line is still used, and a null listener makes each callback a no-op.
            moPubView.setDemandInternalAdListener(new DemandInternalAdListener() {
                @Override
                public void onAdLoad(String s) {
                    if (mDemandInternalAdListener != null) {
                        mDemandInternalAdListener.onAdLoad(s);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (mDemandInternalAdListener != null) {
                        mDemandInternalAdListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailed(int i) {
                    if (mDemandInternalAdListener != null) {
                        mDemandInternalAdListener.onAdFailed(i);
                    }
                }
            });
            // Results arrive through the BannerAdListener methods below; onBannerLoaded reports
            // this object as the loaded native ad.
            moPubView.loadAd();
        }

        @Override
        public void prepare(View view) {
            // The impression counts once the banner is shown in a view, not when it loads.
            notifyAdImpressed();
        }

        /**
         * Same steps as destroy: the view is destroyed only if it is still reachable, then the
         * reference is cleared, so a second call finds nothing to destroy.
         */
        @Override
        public void clear(View view) {
            if (mMediaView != null) {
                final MoPubView moPubView = getMopubView();
                if (moPubView != null) {
                    moPubView.destroy();
                }
                mMediaView.clear();
            }
        }

        @Override
        public void destroy() {
            if (mMediaView != null) {
                final MoPubView moPubView = getMopubView();
                if (moPubView != null) {
                    moPubView.destroy();
                }
                mMediaView.clear();
            }
        }

        /**
         * Returns null both before loadAd and after the weak reference has been cleared or
         * collected.
         */
        protected MoPubView getMopubView() {
            MoPubView moPubView = null;
            if (mMediaView != null) {
                moPubView = mMediaView.get();
            }
            return moPubView;
        }

        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onNativeAdLoaded(this);
            }
            // Runs after the listener has been told of the load; the value comes from the "mode"
            // extra set by the custom event.
            setSwipe((Boolean) mExtras.get("mode"));
        }

        @Override
        public void onBannerFailed(final MoPubView moPubView,
                final MoPubErrorCode moPubErrorCode) {
            // The failed view is destroyed before the error is mapped, so it is not reused.
            moPubView.destroy();
            // Maps banner errors to native errors; for example, SERVER_ERROR becomes
            // SERVER_ERROR_RESPONSE_CODE and NO_CONNECTION becomes CONNECTION_ERROR.
            switch (moPubErrorCode) {
                case ADAPTER_CONFIGURATION_ERROR:
                    mCustomEventNativeListener
                            .onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                    break;
                case NO_FILL:
                case NETWORK_NO_FILL:
                // A WARMUP result is reported the same way as an empty fill.
                case WARMUP:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    break;
                case SERVER_ERROR:
                    mCustomEventNativeListener
                            .onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                    break;
                case NETWORK_TIMEOUT:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                    break;
                case NETWORK_INVALID_STATE:
                    mCustomEventNativeListener
                            .onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                    break;
                case NO_CONNECTION:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
                    break;
                // Codes without a case here lose their detail and reach the listener only as a
                // generic failure.
                default:
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                    break;
            }
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            notifyAdClicked();
        }

        @Override
        public void onBannerExpanded(MoPubView moPubView) {

        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {

        }

        /**
         * A null key is reported through Preconditions.NoThrow and ignored; null values are
         * stored, and a repeated key overwrites the earlier value.
         */
        public final void addExtra(final String key, final Object value) {
            if (!Preconditions.NoThrow.checkNotNull(key, "addExtra key is not allowed to be null")) {
                return;
            }
            mExtras.put(key, value);
        }

        /**
         * Returns null both for a null key and for a key that was never added.
         */
        public final Object getExtra(final String key) {
            if (!Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null")) {
                return null;
            }
            return mExtras.get(key);
        }

        /**
         * Failures are only logged, so a missing class or an exception thrown during the
         * reflective call does not stop the banner load that follows.
         */
        private void doMonetAction(final MoPubView moPubView) {
            if (Reflection.classFound(APPMONET_ACTION_CLASS)) {
                try {
                    final Class monetActionClass = Class.forName(APPMONET_ACTION_CLASS);
                    new Reflection.MethodBuilder(monetActionClass, "addBids")
                            .setStatic(monetActionClass)
                            .addParam(MoPubView.class, moPubView)
                            .execute();
                } catch (Exception e) {
                    MoPubLog.e("Error loading custom event", e);
                }
            } else {
                MoPubLog.e("monet not supported.");
            }
        }

        /**
         * The raw Set is passed through without checking its element type; any other type,
         * including null, is ignored.
         */
        private void updateExcludeClass(final MoPubView moPubView, final Object excludeClassObj) {
            if (excludeClassObj instanceof Set) {
                moPubView.addExcludeClass((Set) excludeClassObj);
            }
        }

        /**
         * Accepts null, in which case the forwarding wrapper in loadAd drops demand callbacks.
         */
        private void setDemandInternalAdListener(DemandInternalAdListener demandInternalAdListener) {
            mDemandInternalAdListener = demandInternalAdListener;
        }
    }
}
