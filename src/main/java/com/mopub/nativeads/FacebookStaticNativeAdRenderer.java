/*
 * Binds a Facebook static native ad onto a layout inflated from a view binder. createAdView
 * inflates the binder's layout. renderAdView finds or builds a view holder for that view, fills
 * its text and image views, applies binder extras, shows the main view and lists the clickable
 * subviews in the ad's extras. Holders are cached per view in a weak map, and supports accepts
 * only Facebook static ads.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.common.VisibleForTesting;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class FacebookStaticNativeAdRenderer implements MoPubAdRenderer<FacebookNative.FacebookStaticNativeAd> {
    private final ViewBinder mViewBinder;
    @VisibleForTesting
    final WeakHashMap<View, StaticNativeViewHolder> mViewHolderMap;

    public FacebookStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.mViewBinder = viewBinder;
        this.mViewHolderMap = new WeakHashMap();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // Passing false means parent only supplies layout parameters; the caller must add the
        // returned view itself.
        return LayoutInflater.from(context).inflate(this.mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, FacebookNative.FacebookStaticNativeAd nativeAd) {
        // A view rendered before gets its cached holder back; only its first render looks up the
        // subviews through the binder.
        StaticNativeViewHolder holder = this.mViewHolderMap.get(view);
        if(holder == null) {
            holder = StaticNativeViewHolder.fromViewBinder(view, this.mViewBinder);
            this.mViewHolderMap.put(view, holder);
        }

        this.update(holder, nativeAd);
        NativeRendererHelper.updateExtras(holder.mainView, this.mViewBinder.extras, nativeAd.getExtras());
        // 0 is View.VISIBLE, set once the contents are filled in.
        this.setViewVisibility(holder, 0);
        // Collect the views that should react to clicks, as configured in the binder.
        ArrayList clickableViews = new ArrayList();
        if(this.mViewBinder.isMainImageClickable && holder.mainImageView != null) {
            clickableViews.add(holder.mainImageView);
        }

        if(this.mViewBinder.isIconImageClickable && holder.iconImageView != null) {
            clickableViews.add(holder.iconImageView);
        }

        if(this.mViewBinder.isTitleClickable && holder.titleView != null) {
            clickableViews.add(holder.titleView);
        }

        if(this.mViewBinder.isTextClickable && holder.textView != null) {
            clickableViews.add(holder.textView);
        }

        if(this.mViewBinder.isCtaClickable && holder.callToActionView != null) {
            clickableViews.add(holder.callToActionView);
        }

        // Only views that exist in the layout and are flagged clickable go in. With just the title
        // and CTA flags set and no CTA view in the layout, the list holds the title view alone.
        nativeAd.addExtra("clickable_views", clickableViews);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof FacebookNative.FacebookStaticNativeAd;
    }

    /**
     * The ad is typed as StaticNativeAd here, so only the common static fields are read.
     */
    private void update(StaticNativeViewHolder holder, StaticNativeAd nativeAd) {
        NativeRendererHelper.addTextView(holder.titleView, nativeAd.getTitle());
        NativeRendererHelper.addTextView(holder.textView, nativeAd.getText());
        NativeRendererHelper.addTextView(holder.callToActionView, nativeAd.getCallToAction());
        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), holder.mainImageView);
        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), holder.iconImageView);
        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyInformationIconImageView, nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    private void setViewVisibility(StaticNativeViewHolder holder, int visibility) {
        if(holder.mainView != null) {
            holder.mainView.setVisibility(visibility);
        }

    }
}
