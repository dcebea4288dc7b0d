/* Stand-in for MoPub (ads): MoPubNativeAd. */
package com.mopub.nativeads;

import android.app.Activity;

/**
 * Stand-in for MoPubNativeAd of the maker's MoPub fork (not published): its Builder makes a
 * {@link MoPubNative} request for an ad unit. The renderer layouts it is given are never used, as
 * the stand-in network fills no request.
 */
public class MoPubNativeAd {
    private MoPubNativeAd() {
    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private MoPubNative.MoPubNativeNetworkListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder withExtra(String key, Object value) {
            return this;
        }

        public Builder nativeRender(int layoutId, int mainImageId, int iconId, int titleId, int textId,
                                    int callToActionId, int adChoicesId) {
            return this;
        }

        public Builder staticRenderer(int layoutId, int mainImageId, int iconId, int titleId, int textId,
                                      int callToActionId, int adChoicesId) {
            return this;
        }

        public Builder mediaRenderer(int layoutId, int mainImageId, int iconId, int titleId, int textId,
                                     int callToActionId, int adChoicesId) {
            return this;
        }

        public Builder fanMediaRenderer(int layoutId, int mainImageId, int iconId, int titleId, int textId,
                                        int callToActionId, int adChoicesId) {
            return this;
        }

        public Builder googleRenderer(int appInstallLayoutId, int contentLayoutId, int mainImageId, int iconId,
                                      int titleId, int textId, int callToActionId, int adChoicesId, int ratingId) {
            return this;
        }

        public Builder networkListener(MoPubNative.MoPubNativeNetworkListener listener) {
            this.listener = listener;
            return this;
        }

        public MoPubNative build() {
            return new MoPubNative(activity, adId, listener);
        }
    }
}
