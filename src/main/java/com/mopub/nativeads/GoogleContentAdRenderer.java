/*
 * Renders a Google content native ad into a layout whose id comes from the binder's extras.
 * createAdView only inflates it, with no MediaView added. renderAdView reuses or builds a Google
 * view holder, fills it and registers its views on the NativeContentAdView root per the binder's
 * clickable flags. The icon is registered as the logo and the social-context view as the
 * advertiser.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.common.Preconditions;

public class GoogleContentAdRenderer extends GoogleAdRenderer implements MoPubAdRenderer<GoogleNative.GoogleContentNativeAd> {
    public GoogleContentAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // The layout id is taken from the binder extras under "content_layout_id", not from
        // layoutId.
        return LayoutInflater.from(context).inflate(this.mViewBinder.extras.get("content_layout_id").intValue(), parent, false);
    }

    @Override
    public void renderAdView(View view, GoogleNative.GoogleContentNativeAd nativeAd) {
        // The holder map comes from the parent renderer; each view's holder is built once and
        // reused on later renders.
        GoogleNativeViewHolder holder = this.mViewHolderMap.get(view);
        if(holder == null) {
            holder = GoogleNativeViewHolder.fromViewBinder(view, this.mViewBinder);
            this.mViewHolderMap.put(view, holder);
        }

        this.update(holder, nativeAd);
        NativeRendererHelper.updateExtras(holder.getMainView(), this.mViewBinder.extras, nativeAd.getExtras());
        // The view passed in must be the NativeContentAdView at the root of the content layout, or
        // this cast throws.
        NativeContentAdView adView = (NativeContentAdView)view;
        if(this.mViewBinder.isTitleClickable) {
            adView.setHeadlineView(holder.getTitleView());
        }

        if(this.mViewBinder.isMainImageClickable) {
            adView.setImageView(holder.getMainImageView());
        }

        if(this.mViewBinder.isTextClickable) {
            adView.setBodyView(holder.getTextView());
        }

        if(this.mViewBinder.isCtaClickable) {
            // A separate action view, when present, replaces the call-to-action text view as the
            // registered click target.
            TextView actionView = holder.getActionView();
            if(actionView != null) {
                adView.setCallToActionView(actionView);
            } else {
                adView.setCallToActionView(holder.getCallToActionView());
            }
        }

        if(this.mViewBinder.isIconImageClickable) {
            // For content ads the icon image view is registered as the logo view, not an icon
            // view.
            adView.setLogoView(holder.getIconImageView());
        }

        // The social-context view is registered as the advertiser view regardless of any clickable
        // flag.
        adView.setAdvertiserView(holder.getSocialContext());
        // 0 is View.VISIBLE; the main view is shown only after filling and registration.
        setViewVisibility(holder, 0);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof GoogleNative.GoogleContentNativeAd;
    }

    /**
     * Mirrors the app-install fill, including the rating bar. Without a star rating the bar turns
     * INVISIBLE and keeps its layout space. Unlike the app-install path, the bar is never
     * registered on the ad view.
     */
    private void update(GoogleNativeViewHolder holder, GoogleNative.GoogleContentNativeAd nativeAd) {
        ImageView mainImageView = holder.getMainImageView();
        NativeRendererHelper.addTextView(holder.getTitleView(), nativeAd.getTitle());
        NativeRendererHelper.addTextView(holder.getTextView(), nativeAd.getText());
        NativeRendererHelper.addTextView(holder.getCallToActionView(), nativeAd.getCallToAction());
        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), mainImageView);
        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), holder.getIconImageView());
        // Without an icon URL, fall back to the main image for the icon.
        if(holder.getIconImageView() != null && TextUtils.isEmpty(nativeAd.getIconImageUrl())) {
            NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), holder.getIconImageView());
        }

        NativeRendererHelper.addPrivacyInformationIcon(holder.getPrivacyInformationIconImageView(), nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl());
        RatingBar ratingBar = holder.getRatingBar();
        if(ratingBar != null) {
            if(nativeAd.getStarRating() != null) {
                ratingBar.setRating(nativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }

    }

    private static void setViewVisibility(GoogleNativeViewHolder holder, int visibility) {
        if(holder.getMainView() != null) {
            holder.getMainView().setVisibility(visibility);
        }

    }
}
