/* Stand-in for MoPub (ads): MoPubStaticNativeAdRenderer. */
package com.mopub.nativeads;

/**
 * Stand-in for MoPub's MoPubStaticNativeAdRenderer: renders static native ads with a
 * {@link ViewBinder}. The stand-in network fills no request, so it renders none.
 */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
