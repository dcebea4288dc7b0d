/* Stand-in for AdMob (Google Mobile Ads): AdSize. */
package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize (play-services-ads 17 and earlier): a width and height in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
