/* Stand-in for the maker's ad SDK (com.adsdk): AdManager. */
package com.adsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdManager of the maker's ad SDK (com.adsdk, not published). It loads no ad: every
 * {@link #loadAd} reports "no fill" on the main thread to the listener the provider gives for the
 * unit, and it holds no ad to hand out.
 */
public final class AdManager {
    private static final int ERROR_NO_FILL = 3;

    private AdManager() {
    }

    public static void loadAd(final AdConfig.AdSpec spec, final Provider provider) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = provider.getAdListener(spec);
                if (listener != null) {
                    listener.onAdFailed(ERROR_NO_FILL);
                }
            }
        });
    }

    public static Object getAd(AdConfig.AdSpec spec, Activity activity) {
        return null;
    }

    public static void destroyAd(AdConfig.AdSpec spec) {
    }

    /** Gives the listener for an ad unit. */
    public interface Provider {
        AdListener getAdListener(AdConfig.AdSpec spec);
    }
}
