package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdView;
import com.mopub.common.Preconditions;
import com.mopub.common.util.Views;

import java.util.WeakHashMap;

/**
 * Shows the ad's Facebook AdView directly in the wrapping frame, in place of the inflated MoPub
 * layout.
 */
public class FacebookMrecRenderer implements MoPubAdRenderer<FacebookMrecNative.FanMrecNativeAd> {

    /**
     * ID used to reference the wrapping layout housing the Facebook ad view.
     */
    public final static int ID_WRAPPING_FRAME = 2017112419;

    /**
     * ID used to reference the Facebook ad view.
     */
    public final static int ID_FAN_NATIVE_VIEW = 2017112420;

    final private ViewBinder mViewBinder;
    final WeakHashMap<View, FacebookAdRenderer.FacebookNativeViewHolder> mViewHolderMap;

    public FacebookMrecRenderer(final ViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @NonNull
    @Override
    public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
        final View mopubAdView = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
        FrameLayout wrappingView = new FrameLayout(context);
        wrappingView.setId(ID_WRAPPING_FRAME);
        wrappingView.addView(mopubAdView);
        return wrappingView;
    }

    @Override
    public void renderAdView(@NonNull final View view, @NonNull final FacebookMrecNative.FanMrecNativeAd fanMrecNativeAd) {
        FacebookAdRenderer.FacebookNativeViewHolder viewHolder = mViewHolderMap.get(view);
        if (viewHolder == null) {
            viewHolder = FacebookAdRenderer.FacebookNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, viewHolder);
        }

        // Only a frame from createAdView is filled. For other views the holder is cached and
        // nothing is shown.
        if (!(view instanceof FrameLayout && view.getId() == ID_WRAPPING_FRAME)) {
            return;
        }

        // Replace any previous Fan view with the view of this ad.
        FrameLayout wrappingView = (FrameLayout) view;
        View fanNativeView = wrappingView.findViewById(ID_FAN_NATIVE_VIEW);
        // The previous Fan view of another ad is destroyed before it is removed, so its ad does not
        // outlive the frame; this ad's own view is only added again.
        if (fanNativeView instanceof AdView && fanNativeView != fanMrecNativeAd.getFacebookView()) {
            ((AdView) fanNativeView).destroy();
        }
        // This also removes the MoPub layout, leaving only this ad's view in the frame.
        wrappingView.removeAllViews();

        AdView fanMrecView = fanMrecNativeAd.getFacebookView();
        // The id lets the next render and FanMrecNativeAd.clear find this view.
        fanMrecView.setId(ID_FAN_NATIVE_VIEW);
        // The AdView may still be attached to an earlier frame, and a view can have only one
        // parent.
        Views.removeFromParent(fanMrecView);
        wrappingView.addView(fanMrecView, 0);
    }

    @Override
    public boolean supports(@NonNull final BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof FacebookMrecNative.FanMrecNativeAd;
    }
}
