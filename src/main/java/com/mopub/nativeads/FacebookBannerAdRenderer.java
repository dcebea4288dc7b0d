/*
 * Renders a Facebook native banner ad into a publisher layout described by a ViewBinder.
 * createAdView wraps the inflated layout in a FrameLayout carrying ID_WRAPPING_FRAME, and
 * renderAdView relies on that id. It first undoes any NativeAdLayout left by an earlier render,
 * then slides a fresh NativeAdLayout between the frame and the inflated layout. It then fills the
 * text views, puts an AdOptionsView beside the privacy icon, and passes the icon MediaView and the
 * list of clickable views to the ad through its extras. One view holder per wrapping view is kept
 * in a weak map, so the icon swap done while building a holder happens once per view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.mopub.common.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class FacebookBannerAdRenderer implements MoPubAdRenderer<FacebookNativeBanner.FacebookBannerNative> {
    private static final String TAG = "FacebookBannerAdRenderer";
    /**
     * Identity marker set as the tag of the LinearLayout that holds the AdOptionsView; update
     * compares tags with == to find and remove the container a previous render inserted.
     */
    private static final Object AD_OPTIONS_TAG = new Object();

    /**
     * ID used to reference the wrapping layout housing the Facebook ad view.
     */
    public static final int ID_WRAPPING_FRAME = 2017112419;

    /**
     * ID used to reference the Facebook ad view.
     */
    public static final int ID_FAN_NATIVE_VIEW = 2017112420;

    final private ViewBinder mViewBinder;
    /**
     * Holder cache keyed by the wrapping view from createAdView; weak keys let an entry go once
     * its view is collected. Reusing the holder matters because building one inserts a MediaView
     * next to the icon, so a rebuilt holder would add another.
     */
    final WeakHashMap<View, FacebookNativeViewHolder> mViewHolderMap;

    public FacebookBannerAdRenderer(final ViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @NonNull
    @Override
    public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params; the inflated layout is
        // placed inside a new frame rather than in the parent.
        final View mopubAdView =
                LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
        FrameLayout wrappingView = new FrameLayout(context);
        // The id marks the frame so insertFanAdView and removeFanAdView can tell a view made here
        // from any other view.
        wrappingView.setId(ID_WRAPPING_FRAME);
        wrappingView.addView(mopubAdView);
        return wrappingView;
    }

    @Override
    public void renderAdView(@NonNull final View view, @NonNull final FacebookNativeBanner.FacebookBannerNative fanNativeAd) {
        // The holder is built from the wrapping frame, so ViewBinder ids are looked up inside it;
        // the first render of a frame builds it and later renders of a recycled frame reuse it.
        FacebookNativeViewHolder viewHolder = mViewHolderMap.get(view);
        if (viewHolder == null) {
            viewHolder = FacebookNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, viewHolder);
        }
        // Restores the inflated layout as the frame's direct child before wrapping it again;
        // without this step a second render would wrap the old NativeAdLayout inside a new one,
        // nesting deeper on every render.
        removeFanAdView(view, true);
        NativeAdLayout fanNativeAdLayout = new NativeAdLayout(view.getContext());
        insertFanAdView(fanNativeAdLayout, view);
        // update receives the new layout because the AdOptionsView it builds is tied to that
        // NativeAdLayout.
        update(viewHolder, fanNativeAd, fanNativeAdLayout);
        // Shows the main view once content is bound; when the binder has no main view, nothing
        // changes.
        setViewVisibility(viewHolder, View.VISIBLE);
    }

    @Override
    public boolean supports(@NonNull final BaseNativeAd nativeAd) {
        // A null ad is rejected by Preconditions.checkNotNull before the type test; any other ad
        // type returns false.
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof FacebookNativeBanner.FacebookBannerNative;
    }

    private void update(@NonNull final FacebookNativeViewHolder nativeViewHolder,
                        @NonNull final FacebookNativeBanner.FacebookBannerNative nativeAd,
                        @NonNull final NativeAdLayout fanNativeAdLayout) {
        // Set the Text.
        NativeRendererHelper.addTextView(nativeViewHolder.getTitleView(), nativeAd.getTitle());
        NativeRendererHelper.addTextView(nativeViewHolder.getTextView(), nativeAd.getText());
        NativeRendererHelper.addTextView(nativeViewHolder.getCallToActionView(), nativeAd.getCallToAction());

        // Present only when the binder names a privacy icon; without one no AdOptionsView is
        // added.
        ImageView privacyInformationIconImageView = nativeViewHolder.getPrivacyInformationIconImageView();
        if (privacyInformationIconImageView != null) {
            // Add a FAN AdOptionsView next to the privacy information ImageView
            // and hide the ImageView itself.
            ViewGroup parent = (ViewGroup) privacyInformationIconImageView.getParent();
            AdOptionsView adOptionsView =
                    new AdOptionsView(privacyInformationIconImageView.getContext(), nativeAd.getFacebookNativeAd(), fanNativeAdLayout);
            LinearLayout linearLayout = new LinearLayout(privacyInformationIconImageView.getContext());
            linearLayout.setTag(AD_OPTIONS_TAG);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(adOptionsView, 0);
            // The icon's own LayoutParams object is switched to WRAP_CONTENT and then used to add
            // the options container, so the container lays out with the icon's parameters while
            // the icon itself is hidden below.
            ViewGroup.LayoutParams layoutParams = privacyInformationIconImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A container from an earlier render sits directly after the icon and is removed by
            // tag, so re-rendering a recycled view keeps a single AdOptionsView. Example: with the
            // icon at index 2, an old container at index 3 is removed and the new one is added at
            // index 3. When the icon is the last child, getChildAt returns null and nothing is
            // removed.
            View previousOptions = parent.getChildAt(parent.indexOfChild(privacyInformationIconImageView) + 1);
            if (previousOptions != null && previousOptions.getTag() == AD_OPTIONS_TAG) {
                parent.removeView(previousOptions);
            }
            parent.addView(linearLayout, parent.indexOfChild(privacyInformationIconImageView) + 1, layoutParams);
            // Hide the MoPub ic_ad_choices icon
            privacyInformationIconImageView.setVisibility(View.GONE);
        }

        // Call out all of the views that the FacebookNativeAd is using.
        List<View> clickableViews = new ArrayList<>();

        // Pass the icon view to the ad.
        if (nativeViewHolder.getIconImageView() != null) {
            // The MediaView, not the binder's original icon ImageView, is passed under this key
            // whether or not the icon is marked clickable.
            nativeAd.addExtra("iconViewForAd", nativeViewHolder.getIconImageView());
        }

        // Each view joins the clickable list only when its ViewBinder flag is set and the view
        // exists. Example: with only isCtaClickable set and an action view bound, the list holds
        // the call-to-action view and the action view.
        if (mViewBinder.isIconImageClickable && nativeViewHolder.getIconImageView() != null) {
            clickableViews.add(nativeViewHolder.getIconImageView());
        }

        // Make the titleView clickable if it is present in the view.
        if (mViewBinder.isTitleClickable && nativeViewHolder.getTitleView() != null) {
            clickableViews.add(nativeViewHolder.getTitleView());
        }

        // Make the text description clickable if it is present in the view.
        if (mViewBinder.isTextClickable && nativeViewHolder.getTextView() != null) {
            clickableViews.add(nativeViewHolder.getTextView());
        }

        // Make the CTA button clickable if it is present in the view.
        if (mViewBinder.isCtaClickable && nativeViewHolder.getCallToActionView() != null) {
            clickableViews.add(nativeViewHolder.getCallToActionView());
        }

        // Action view is always clickable when present.
        if (nativeViewHolder.getActionView() != null) {
            clickableViews.add(nativeViewHolder.getActionView());
        }
        // The list is stored even when it is empty.
        nativeAd.addExtra("clickable_views", clickableViews);
    }

    private static void setViewVisibility(@NonNull final FacebookNativeViewHolder nativeViewHolder,
                                          final int visibility) {
        if (nativeViewHolder.getMainView() != null) {
            nativeViewHolder.getMainView().setVisibility(visibility);
        }
    }

    /**
     * An internal holder for Facebook-specific ad views. The icon image view is hidden and a
     * Facebook MediaView is added next to it in the view hierarchy.
     */
    static class FacebookNativeViewHolder {
        private final StaticNativeViewHolder mStaticNativeViewHolder;
        /**
         * MediaView placed beside the binder's icon view; null when the binder gives no icon view.
         */
        private final MediaView mAdIconView;

        private FacebookNativeViewHolder(@NonNull final StaticNativeViewHolder staticNativeViewHolder,
                                         @Nullable final MediaView adIconView) {
            mStaticNativeViewHolder = staticNativeViewHolder;
            mAdIconView = adIconView;
        }

        @NonNull
        static FacebookNativeViewHolder fromViewBinder(@NonNull final View view,
                                                       @NonNull final ViewBinder viewBinder) {
            StaticNativeViewHolder staticNativeViewHolder =
                    StaticNativeViewHolder.fromViewBinder(view, viewBinder);
            // Changes the view hierarchy by hiding the icon and adding a MediaView after it, which
            // is why the renderer builds a holder only once per view.
            MediaView adIconView = addIconView(staticNativeViewHolder.iconImageView);

            return new FacebookNativeViewHolder(staticNativeViewHolder, adIconView);
        }

        public View getMainView() {
            return mStaticNativeViewHolder.mainView;
        }

        public TextView getTitleView() {
            return mStaticNativeViewHolder.titleView;
        }

        public TextView getTextView() {
            return mStaticNativeViewHolder.textView;
        }

        public TextView getCallToActionView() {
            return mStaticNativeViewHolder.callToActionView;
        }

        public TextView getActionView() {
            return mStaticNativeViewHolder.actionView;
        }

        public ImageView getMainImageView() {
            return mStaticNativeViewHolder.mainImageView;
        }

        /**
         * Returns the MediaView rather than the binder's ImageView, so callers get null whenever
         * no icon view was bound.
         */
        public MediaView getIconImageView() {
            return mAdIconView;
        }

        public ImageView getPrivacyInformationIconImageView() {
            return mStaticNativeViewHolder.privacyInformationIconImageView;
        }

        @Nullable
        private static MediaView addIconView(@Nullable final View vanillaIconView) {
            // Skip if the icon view hasn't been provided.
            if (vanillaIconView == null) {
                // With no icon view, nothing in the hierarchy is changed.
                return null;
            }

            Context ctx = vanillaIconView.getContext();

            // Use the icon view parameters to create parameters for a Facebook ad view.
            ViewGroup.LayoutParams nonFbLayoutParams = vanillaIconView.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(nonFbLayoutParams.width, nonFbLayoutParams.height);

            if (nonFbLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) nonFbLayoutParams;
                layoutParams.setMargins(
                        marginLayoutParams.leftMargin,
                        marginLayoutParams.topMargin,
                        marginLayoutParams.rightMargin,
                        marginLayoutParams.bottomMargin);
            }

            // Add any relative layout params to the new view.
            if (nonFbLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relLayoutParams =
                        (RelativeLayout.LayoutParams) nonFbLayoutParams;

                int[] rules = relLayoutParams.getRules();
                for (int i = 0; i < rules.length; ++i) {
                    layoutParams.addRule(i, rules[i]);
                }
                vanillaIconView.setVisibility(View.INVISIBLE);
            } else {
                vanillaIconView.setVisibility(View.GONE);
            }

            MediaView adIconView = new MediaView(ctx.getApplicationContext());

            ViewGroup parent = (ViewGroup) vanillaIconView.getParent();
            // Placed directly after the icon with the icon's own params, so it lays out in the
            // icon's place. In a RelativeLayout the icon stays INVISIBLE to keep anchors; elsewhere
            // it is GONE so it gives up its space.
            parent.addView(adIconView, parent.indexOfChild(vanillaIconView) + 1, nonFbLayoutParams);

            return adIconView;
        }
    }

    /*
     * Adds Fan ad view under Static ad view (Like being wrapped by wrapping view)
     */
    private void insertFanAdView(@NonNull final ViewGroup fanAdView,
                                 @NonNull final View staticAdView) {
        // Accepts only the frame made by createAdView, recognised by its id; for any other view
        // the new layout is not inserted and a warning is logged.
        if (!(staticAdView instanceof ViewGroup) || staticAdView.getId() != ID_WRAPPING_FRAME) {
            Log.w(TAG, "Couldn't add Fan native ad view. Wrapping view not found.");
            return;
        }

        // Mark the Fan ad view with its id
        fanAdView.setId(ID_FAN_NATIVE_VIEW);

        ViewGroup parent = (ViewGroup) staticAdView;
        // Index 0 holds the inflated publisher layout, since removeFanAdView has just put it back
        // as the frame's direct child.
        View currentMainView = parent.getChildAt(0);
        // Fan native ad layout will be same size as mopub layout
        fanAdView.setLayoutParams(currentMainView.getLayoutParams());
        // The layout must leave the frame before it can be added to the Fan view, because an
        // Android view can have only one parent.
        parent.removeView(currentMainView);
        fanAdView.addView(currentMainView);
        // Index 0 puts the Fan view where the layout was, ahead of any other children of the
        // frame.
        parent.addView(fanAdView, 0);
    }

    private void removeFanAdView(@NonNull final View wrappingView,
                                 final boolean transferLayoutParams) {
        // Only the wrapping frame holds a Fan ad view
        if (!(wrappingView instanceof FrameLayout) || wrappingView.getId() != ID_WRAPPING_FRAME) {
            return;
        }

        // Absent on the first render of a frame, in which case there is nothing to undo.
        View fanAdView = wrappingView.findViewById(ID_FAN_NATIVE_VIEW);
        if (fanAdView == null) {
            return;
        }

        ViewGroup parent = (ViewGroup) wrappingView;
        // The index is kept so the restored layout returns to the same position in the frame.
        int index = parent.indexOfChild(fanAdView);
        parent.removeView(fanAdView);

        ViewGroup fanParent = (ViewGroup) fanAdView;
        View currentMainView = fanParent.getChildAt(0);
        // A Fan view with no child is simply dropped, leaving the frame without the layout.
        if (currentMainView == null) {
            return;
        }

        // With transferLayoutParams set, margins on the Fan view are copied onto the layout before
        // it returns to the frame; both params are read as FrameLayout.LayoutParams.
        if (transferLayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentMainView.getLayoutParams();
            FrameLayout.LayoutParams fanLayoutParams = (FrameLayout.LayoutParams) fanAdView.getLayoutParams();
            layoutParams.setMargins(fanLayoutParams.leftMargin, fanLayoutParams.topMargin, fanLayoutParams.rightMargin, fanLayoutParams.bottomMargin);
        }
        // The layout must leave the Fan view before it is re-added to the frame, since a view has
        // one parent.
        fanParent.removeView(currentMainView);
        parent.addView(currentMainView, index);
    }

}
