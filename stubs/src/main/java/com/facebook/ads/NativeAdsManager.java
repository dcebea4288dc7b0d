/* Stand-in for Facebook Audience Network (ads): NativeAdsManager. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's NativeAdsManager (4.x API). It loads no ad: every
 * {@link #loadAds()} reports "no fill" to the listener on the main thread, and it holds no ad.
 */
public class NativeAdsManager {
    private Listener listener;

    /**
     * The placement id and count are ignored, and no request is ever made.
     */
    public NativeAdsManager(Context context, String placementId, int adsCount) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
