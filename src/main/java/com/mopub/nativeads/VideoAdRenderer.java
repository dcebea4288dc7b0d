/*
 * Renders video ads by taking the ad's existing MoPubView and placing it, centred inside a new
 * FrameLayout, as the only child of the inflated layout's root. View holders are cached per view
 * in a weak map so a reused view keeps its holder, and supports limits this renderer to
 * VideoNative.VideoNativeAd.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.common.Preconditions;
import com.mopub.common.util.Views;
import com.mopub.mobileads.MoPubView;

import java.util.WeakHashMap;

public class VideoAdRenderer implements MoPubAdRenderer<VideoNative.VideoNativeAd> {

    private static final String ENABLED_DELAY_TO_SHOW = "delay";

    public static final String TAG = "VideoAdRenderer";
    private final ViewBinder mViewBinder;

    /**
     * Weak keys let a holder go once its view is no longer referenced elsewhere.
     */
    final WeakHashMap<View, VideoNativeViewHolder> mViewHolderMap;

    public VideoAdRenderer(final ViewBinder viewBinder) {
        this.mViewBinder = viewBinder;
        this.mViewHolderMap = new WeakHashMap<>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching to parent, which only supplies layout parameters; the caller
        // inserts the view.
        return layoutInflater.inflate(this.mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, VideoNative.VideoNativeAd video) {
        final VideoNativeViewHolder videoNativeViewHolder = this.createViewHolder(view);


        final MoPubView moPubView = video.getMopubView();
        if (moPubView != null) {
            // A view can have only one parent, so the MoPubView is detached from any earlier ad
            // view before being added again.
            Views.removeFromParent(moPubView);
            ViewGroup mainView = (ViewGroup) videoNativeViewHolder.getMainView();
            mainView.removeAllViews();
            FrameLayout.LayoutParams wrapLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            wrapLayoutParams.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            final FrameLayout mediaViewLayout = new FrameLayout(view.getContext());
            mediaViewLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mediaViewLayout.addView(moPubView, wrapLayoutParams);

            Color color = new Color();
            // Color.alpha(0) reads the alpha of colour 0, which is 0, so the background becomes
            // fully transparent.
            mainView.setBackgroundColor(color.alpha(0));
            mainView.removeAllViews();
            mainView.addView(mediaViewLayout, 0);
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        // A null ad fails this check instead of returning false.
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof VideoNative.VideoNativeAd;
    }

    private VideoNativeViewHolder createViewHolder(View view) {
        VideoNativeViewHolder videoNativeViewHolder = this.mViewHolderMap.get(view);
        if (videoNativeViewHolder == null) {
            videoNativeViewHolder = VideoNativeViewHolder.fromViewBinder(view);
            this.mViewHolderMap.put(view, videoNativeViewHolder);
        }

        return videoNativeViewHolder;
    }


    private static void setViewVisibility(VideoNativeViewHolder viewHolder,
                                          int ctaVisibility) {
        if (viewHolder.getMainView() != null) {
            viewHolder.getMainView().setVisibility(ctaVisibility);
        }
    }


    /**
     * Holds only the root view, which also serves as the main view the ad is placed into.
     */
    static class VideoNativeViewHolder {
        private final View mRootView;


        private VideoNativeViewHolder(View adView) {
            mRootView = adView;
        }

        static VideoNativeViewHolder fromViewBinder(View view) {
            return new VideoNativeViewHolder(view);
        }

        public View getMainView() {
            return mRootView;
        }
    }
}
