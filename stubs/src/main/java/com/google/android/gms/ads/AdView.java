/* Stand-in for AdMob (Google Mobile Ads): AdView. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AdMob's banner AdView (play-services-ads 17 and earlier); loads no ad (see
 * {@link BaseAdView}).
 */
public class AdView extends BaseAdView {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
