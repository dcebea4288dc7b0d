/*
 * Shows search-screen advertising by requesting a set of three Facebook native ads and an AdMob
 * banner at the same time, preferring Facebook and falling back to the banner only once Facebook
 * has failed. loadAds starts both requests and sets two LoadState fields, which the network
 * callbacks later move to SUCCESS or FAILED. A Facebook success discards the banner and builds a
 * NativeAdScrollView whose pages are filled by fillAdView. setVisibility reads both states to pick
 * a view; while nothing is ready it hides the container and polls every 500 ms through AdHandler,
 * telling the WebViewListener once an ad is available. onFinishInflate must run before loadAds or
 * setVisibility, since it creates the handler and the ads manager.
 */
package emoji.keyboard.searchbox.ui.ad.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miriria.billing.BillingHelper;

import emoji.keyboard.searchbox.ui.WebViewListener;

import java.util.ArrayList;
import java.util.List;

public class AdFacebookViewContainer extends RelativeLayout {

    /**
     * Shared by every native ad that the scroll view builds; an ad already tracked in loadedAds
     * that reports another load has its view registration removed.
     */
    class FacebookAdListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (loadedAds.contains(ad)) {
                if (ad instanceof NativeAd) {
                    ((NativeAd) ad).unregisterView();
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("AdFBContainer", "onAdClicked " + ad);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    public interface FacebookViewListener {
    }

    private FacebookViewListener facebookViewListener;

    private NativeAdsManager adsManager;
    private LayoutInflater inflater;

    private WebViewListener webViewListener;
    private NativeAdScrollView scrollView;

    private AdsLoadedListener adsLoadedListener = new AdsLoadedListener();

    /**
     * Holds each ad handed to createView since the latest Facebook batch; it is cleared when a new
     * batch arrives.
     */
    private List<NativeAd> loadedAds = new ArrayList<>();

    private FacebookAdListener facebookAdListener = new FacebookAdListener();

    private AdHandler handler;
    private static final int HANDLE_SHOW_WEBVIEW = 0;

    private AdView adMobView;
    private RelativeLayout adMobContainer;
    /**
     * One state per network: IDLE before any request, LOADING while a request is in flight,
     * SUCCESS or FAILED once a callback or a destroy call sets it.
     */
    enum LoadState {
        IDLE, LOADING, SUCCESS, FAILED
    }

    private LoadState facebookState = LoadState.IDLE, adMobState = LoadState.IDLE;;
    /**
     * Starts true, so a Facebook batch that arrives before loadAds, or after pause, is ignored by
     * onAdsLoaded.
     */
    private boolean paused = true;

    public AdFacebookViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Bound to the looper of the thread doing the inflation, so the delayed poll messages run
        // on that same thread.
        handler = new AdHandler(Looper.myLooper());
        adsManager = new NativeAdsManager(getContext(), getContext().getString(R.string.search_fb_native_ad_id), 3);

        adsManager.setListener(adsLoadedListener);
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    public void setFacebookViewListener(FacebookViewListener facebookViewListener) {
        this.facebookViewListener = facebookViewListener;
    }

    /**
     * Binds one native ad into an inflated item view: the title, the call-to-action button, the
     * AdChoices badge, an autoplaying media view and a Glide-loaded icon. The image container and
     * the button are then registered as click targets.
     */
    public void fillAdView(NativeAd ad, View adView) {
        //icon
        ImageView icon = (ImageView) adView.findViewById(R.id.nativeAdIcon);

        // Setting the Text
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        LinearLayout nativeAdImageContainer = (LinearLayout) adView.findViewById(R.id.nativeAdImageContainer);

        AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
        LinearLayout adChoiceContainer = (LinearLayout) adView.findViewById(R.id.ad_choice_container);
        // clear previous view
        adChoiceContainer.removeAllViews();

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdTitle());
        adChoiceContainer.addView(adChoicesView);
        adChoiceContainer.setVisibility(VISIBLE);

        MediaView mediaView = new MediaView(getContext());
        mediaView.setAutoplay(true);
        mediaView.setNativeAd(ad);
        nativeAdImageContainer.addView(mediaView);
        // Any exception here, including a missing icon, is only logged; registerViewForInteraction
        // is then skipped, so that item keeps its text but has no click targets.
        try {
            Glide.with(getContext()).load(ad.getAdIcon().getUrl()).into(icon);

            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(nativeAdImageContainer);
            clickableViews.add(nativeAdCallToAction);
            ad.registerViewForInteraction(adView, clickableViews);
        } catch (Exception e) {
            Log.w("AdFBContainer", "Exception happens during loading image by glide " + e.getMessage());
        }
    }

    /**
     * When the user is ad-free, this override does nothing at all, not even the call to super.
     * Otherwise it shows the Facebook scroll view if Facebook succeeded, or else the AdMob banner.
     */
    @Override
    public void setVisibility(int visibility) {
        if (!BillingHelper.isAdFree(getContext())) {
            if (isAdAvailable()) {
                if (facebookState == LoadState.SUCCESS) {
                    setBackgroundResource(R.drawable.ic_search_content_bg);
                    scrollView.setVisibility(visibility);
                    // Assumes the parent supplies RelativeLayout.LayoutParams; any other type
                    // makes this cast throw.
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.search_view_padding);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.search_view_padding);
                    setLayoutParams(layoutParams);
                    requestLayout();
                } else {
                    adMobView.setVisibility(visibility);
                    adMobContainer.setVisibility(visibility);
                }

                super.setVisibility(visibility);
                // An ad is now on screen, so any pending poll is cancelled.
                handler.removeMessages(HANDLE_SHOW_WEBVIEW);
            } else {
                // With no ad ready, every request, VISIBLE or GONE alike, hides the container and
                // restarts the 500 ms poll.
                handler.removeMessages(HANDLE_SHOW_WEBVIEW);
                handler.sendEmptyMessageDelayed(HANDLE_SHOW_WEBVIEW, 500);
                super.setVisibility(View.GONE);
            }
        }
    }

    private boolean isAdAvailable() {
        // For example, Facebook LOADING with AdMob SUCCESS gives false, so the code keeps waiting
        // for Facebook; Facebook FAILED with AdMob SUCCESS gives true.
        return (facebookState == LoadState.SUCCESS || (facebookState == LoadState.FAILED && adMobState == LoadState.SUCCESS));
    }

    /**
     * IDLE counts as not done, so before loadAds this stays false and the poll keeps rescheduling
     * itself.
     */
    private boolean isLoadingFinished() {
        return isDone(facebookState) && isDone(adMobState);
    }

    private boolean isDone(LoadState s) {
        return s == LoadState.SUCCESS || s == LoadState.FAILED;
    }

    public void setAdShown(boolean isShown) {
        if (isShown) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Stops polling and makes a later Facebook batch be ignored; requests already in flight are
     * not cancelled.
     */
    public void pause() {
        paused = true;
        handler.removeMessages(HANDLE_SHOW_WEBVIEW);
    }

    /**
     * Marks both networks FAILED and detaches their listeners, so later callbacks cannot change
     * state and polling stops at its next tick.
     */
    public void destroy() {
        destroyAdMob();
        if (adsManager != null) {
            facebookState = LoadState.FAILED;
            adsManager.setListener(null);
        }
    }

    /**
     * Facebook is set to LOADING before its request is sent; loadAdMob replaces any earlier
     * banner.
     */
    public void loadAds() {
        paused = false;
        if (!BillingHelper.isAdFree(getContext())) {
            facebookState = LoadState.LOADING;
            adsManager.loadAds();
            loadAdMob();
        }
    }

    /**
     * Marking AdMob FAILED here means that after a Facebook success, isAdAvailable depends on
     * Facebook alone.
     */
    private void destroyAdMob() {
        if (adMobView != null) {
            adMobState = LoadState.FAILED;
            adMobView.setAdListener(null);
            adMobView.destroy();
            adMobContainer.removeAllViews();
        }
    }

    /**
     * Discards the previous banner first, so repeated loadAds calls leave only one banner in the
     * container; the AdSize is given in dp.
     */
    private void loadAdMob() {
        destroyAdMob();
        adMobView = new AdView(getContext());
        AdSize size = new AdSize(310, 300);
        adMobView.setAdSize(size);
        adMobView.setAdUnitId(getContext().getString(R.string.search_admob_banner_ad_id));

        adMobContainer = (RelativeLayout) findViewById(R.id.search_adView_layout);
        adMobContainer.addView(adMobView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AdFBContainer", " AdMob onAdLoaded ");
                adMobState = LoadState.SUCCESS;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdFBContainer", " AdMob onAdFailedToLoad ");
                adMobState = LoadState.FAILED;
            }
        });
        // LOADING is set before loadAd, so an asynchronous callback's SUCCESS or FAILED is never
        // overwritten.
        adMobState = LoadState.LOADING;
        adMobView.loadAd(adRequest);
    }

    class AdsLoadedListener implements NativeAdsManager.Listener {

        @Override
        public void onAdsLoaded() {
            // A batch that arrives while paused is dropped, and facebookState stays LOADING.
            if (!paused) {
                // can stop adMob now
                destroyAdMob();

                facebookState = LoadState.SUCCESS;

                Log.d("AdFBContainer", "FB onAdsLoaded ");

                // Refilled by createView as the scroll view asks for pages.
                loadedAds.clear();

                // Removes the old scroll view, so only one stays in the layout.
                if (scrollView != null) {
                    RelativeLayout admobAdLayout = (RelativeLayout) findViewById(R.id.search_ad_facebook_layout);
                    admobAdLayout.removeView(scrollView);
                }

                scrollView =
                        new NativeAdScrollView(getContext(), adsManager, new NativeAdScrollView.AdViewProvider() {

                            @Override
                            public View createView(NativeAd ad, int position) {
                                ad.setAdListener(facebookAdListener);
                                loadedAds.add(ad);
                                // Inflated with no parent; the scroll view attaches and sizes the
                                // item itself.
                                View adView = inflater.inflate(R.layout.search_ad_facebook_item, null);
                                fillAdView(ad, adView);
                                return adView;
                            }

                            // Left empty, so ads stay in loadedAds until the next batch clears it.
                            @Override
                            public void destroyView(NativeAd ad, View view) {
                            }
                        });
                RelativeLayout admobAdLayout = (RelativeLayout) findViewById(R.id.search_ad_facebook_layout);
                admobAdLayout.addView(scrollView);
            }
        }

        @Override
        public void onAdError(AdError adError) {
            Log.d("AdFBContainer", "FB onAdError  , " + adError.getErrorMessage());
            facebookState = LoadState.FAILED;
        }
    }



    private class AdHandler extends Handler {

        AdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_SHOW_WEBVIEW:
                    // With no listener set, the message is dropped and polling ends.
                    if (webViewListener != null) {
                        // remove all
                        removeMessages(HANDLE_SHOW_WEBVIEW);
                        // An available ad fires onAdReady once. If loading is unfinished, the poll
                        // re-arms for 500 ms. If both networks have finished with no ad, for
                        // example both FAILED, neither branch runs and polling stops.
                        if (isAdAvailable()) {
                            webViewListener.onAdReady(AdFacebookViewContainer.this);
                        } else if (!isLoadingFinished()) {
                            sendEmptyMessageDelayed(HANDLE_SHOW_WEBVIEW, 500);
                        }
                    }
            }
        }

    }
}
