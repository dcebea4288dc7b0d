/* Stand-in for Facebook Audience Network (ads): AdListener. */
package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdListener (4.x API).
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
