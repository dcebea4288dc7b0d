/* Stand-in for AdMob (Google Mobile Ads): NativeExpressAdView. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AdMob's NativeExpressAdView (play-services-ads 11 to 17), placed by layouts; loads
 * no ad (see {@link BaseAdView}).
 */
public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
    }

    public void pause() {
    }
}
