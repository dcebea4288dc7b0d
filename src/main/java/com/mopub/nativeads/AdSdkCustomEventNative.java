/*
 * Declares an abstract native custom event whose subclasses must implement a load variant that
 * also receives a DemandInternalAdListener alongside the context, listener and extras maps.
 */
package com.mopub.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mopub.common.DemandInternalAdListener;

import java.util.Map;

public abstract class AdSdkCustomEventNative extends CustomEventNative {

    protected abstract void loadNativeAd(@NonNull Context context,
                                         @NonNull CustomEventNativeListener customEventNativeListener,
                                         @NonNull Map<String, Object> localExtras,
                                         @NonNull Map<String, String> serverExtras,
                                         DemandInternalAdListener internalAdListener);
}
