/* Stand-in for Facebook Audience Network (ads): NativeAd. */
package com.facebook.ads;

import android.view.View;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd (4.x API), with the members the app calls. The
 * stand-in network fills no request, so no NativeAd is ever handed out ({@link NativeAdsManager}
 * has none to give).
 */
public abstract class NativeAd implements Ad {
    public abstract void setAdListener(AdListener listener);

    public abstract String getAdTitle();

    public abstract String getAdBody();

    public abstract String getAdCallToAction();

    public abstract Image getAdIcon();

    public abstract void registerViewForInteraction(View view);

    public abstract void registerViewForInteraction(View view, List<View> clickableViews);

    public abstract void unregisterView();

    public abstract void destroy();

    /** An image of the ad. */
    public abstract static class Image {
        public abstract String getUrl();
    }
}
