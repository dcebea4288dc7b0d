/*
 * Renders a Google app-install native ad into a layout whose id comes from the binder's extras.
 * createAdView inflates that layout and, when it has a main image, inserts a MediaView beside it.
 * renderAdView reuses or builds a Google view holder, fills text, images and rating, and registers
 * the holder's views on the NativeAppInstallAdView root according to the binder's clickable flags.
 * It then shows either the MediaView or the main image depending on whether the ad has video, and
 * finally makes the main view visible.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.common.Preconditions;

public class GoogleAppInstallAdRenderer extends GoogleAdRenderer implements MoPubAdRenderer<GoogleNative.GoogleAppInstallNativeAd> {
    public GoogleAppInstallAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // The layout id is read from the binder extras under "app_install_layout_id" rather than
        // from the binder's layoutId.
        View adView = LayoutInflater.from(context).inflate(this.mViewBinder.extras.get("app_install_layout_id").intValue(), parent, false);
        View mainImage = adView.findViewById(this.mViewBinder.mainImageId);
        if(mainImage != null) {
            // Insert a MediaView right after the main image, with the same size and margins.
            ViewGroup.LayoutParams imageParams = mainImage.getLayoutParams();
            // The MediaView copies the image's width and height. Margins are copied only when the
            // image's parameters carry margins, and otherwise stay zero.
            FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(imageParams.width, imageParams.height);
            if(imageParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)imageParams;
                mediaParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
            }

            MediaView mediaView = new MediaView(context);
            mediaView.setLayoutParams(mediaParams);
            ViewGroup imageParent = (ViewGroup)mainImage.getParent();
            // Index plus one places the MediaView directly after the image in the same parent, so
            // both occupy the same slot and renderAdView toggles which one is shown.
            imageParent.addView(mediaView, imageParent.indexOfChild(mainImage) + 1);
        }

        return adView;
    }

    @Override
    public void renderAdView(View view, GoogleNative.GoogleAppInstallNativeAd nativeAd) {
        GoogleNativeViewHolder holder = this.mViewHolderMap.get(view);
        if(holder == null) {
            holder = GoogleNativeViewHolder.fromViewBinder(view, this.mViewBinder);
            this.mViewHolderMap.put(view, holder);
        }

        this.update(holder, nativeAd);
        NativeRendererHelper.updateExtras(holder.getMainView(), this.mViewBinder.extras, nativeAd.getExtras());
        // The rendered view must be the NativeAppInstallAdView root of the layout; any other view
        // type fails this cast.
        NativeAppInstallAdView adView = (NativeAppInstallAdView)view;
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
            // A dedicated action view, when the layout has one, takes precedence over the plain
            // call-to-action text view.
            TextView actionView = holder.getActionView();
            if(actionView != null) {
                adView.setCallToActionView(actionView);
            } else {
                adView.setCallToActionView(holder.getCallToActionView());
            }
        }

        if(this.mViewBinder.isIconImageClickable) {
            adView.setIconView(holder.getIconImageView());
        }

        // The rating bar and social-context view are registered whatever the binder's clickable
        // flags say.
        adView.setStarRatingView(holder.getRatingBar());
        adView.setStoreView(holder.getSocialContext());
        ImageView mainImageView = holder.getMainImageView();
        MediaView mediaView = holder.getMediaView();
        // When the layout lacks either view, both are left as they are. With video, the MediaView
        // is registered and shown and the image is hidden; without video, the reverse, and no
        // MediaView is registered.
        if(mainImageView != null && mediaView != null) {
            if(nativeAd.isHasVideo()) {
                adView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
            }
        }

        setViewVisibility(holder, 0);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof GoogleNative.GoogleAppInstallNativeAd;
    }

    private void update(GoogleNativeViewHolder holder, GoogleNative.GoogleAppInstallNativeAd nativeAd) {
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
                // INVISIBLE keeps the bar's space in the layout, so surrounding views do not shift
                // when an ad has no rating.
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Static and taking the holder directly, since it needs no instance state.
     */
    private static void setViewVisibility(GoogleNativeViewHolder holder, int visibility) {
        if(holder.getMainView() != null) {
            holder.getMainView().setVisibility(visibility);
        }

    }
}
