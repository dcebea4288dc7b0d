/* Stand-in for AdMob (Google Mobile Ads): AdRequest. */
package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (play-services-ads 17 and earlier).
 */
public class AdRequest {
    /** The ad server answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
