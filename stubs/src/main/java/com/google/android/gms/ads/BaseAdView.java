/* Stand-in for AdMob (Google Mobile Ads): BaseAdView. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's BaseAdView (play-services-ads 17 and earlier), the view the ad formats share.
 * It loads no ad: every {@link #loadAd} reports "no fill" to the listener on the main thread, and
 * the view stays empty.
 */
public abstract class BaseAdView extends FrameLayout {
    private AdListener adListener;
    private boolean destroyed;

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike AdMob, no ad size or unit id is required beforehand.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && !destroyed) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
