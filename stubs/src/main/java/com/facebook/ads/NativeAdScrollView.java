/* Stand-in for Facebook Audience Network (ads): NativeAdScrollView. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Stand-in for Facebook Audience Network's NativeAdScrollView (4.x API): a horizontal row holding a
 * view, made by the caller's provider, for each ad the manager holds.
 */
public class NativeAdScrollView extends HorizontalScrollView {
    public NativeAdScrollView(Context context, NativeAdsManager manager, AdViewProvider provider) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int count = manager.getUniqueNativeAdCount();
        for (int i = 0; i < count; i++) {
            NativeAd ad = manager.nextNativeAd();
            if (ad != null) {
                row.addView(provider.createView(ad, i));
            }
        }
        addView(row);
    }

    public interface AdViewProvider {
        View createView(NativeAd ad, int position);

        void destroyView(NativeAd ad, View view);
    }
}
