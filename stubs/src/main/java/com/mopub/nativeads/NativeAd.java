/* Stand-in for MoPub (ads): NativeAd. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for MoPub's NativeAd, with the members the app calls. The stand-in network fills no
 * request, so no NativeAd is ever handed out ({@link MoPubNative} reports "no fill").
 */
public abstract class NativeAd {
    public abstract View createAdView(Context context, ViewGroup parent);

    public abstract void renderAdView(View view);

    public abstract void prepare(View view);

    public abstract void destroy();
}
