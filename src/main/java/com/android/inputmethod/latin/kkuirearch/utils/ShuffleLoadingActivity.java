/*
 * Runs a loading screen that ends on one of four things: a native ad from the Facebook Audience
 * Network, an AdMob banner as a fallback, a random theme from a server that is not yet installed,
 * or a grid of trending search keywords. startLoading starts the Facebook batch and one randomly
 * chosen server fetch, then LoadPollHandler checks every 500 ms until an ad is ready or about ten
 * seconds pass. selectLoadedAd then shows the highest-priority source whose state is LOADED. The
 * load callbacks and the poller share only the four LoadState fields, while currentAdType records
 * what is on screen so the refresh button and onResume know whether to advance to the next
 * Facebook ad, the next theme or a fresh load. When nothing has loaded, a toast is shown and the
 * activity finishes.
 */
package com.android.inputmethod.latin.kkuirearch.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.brinefen.keyboard.entity.OnlineThemeFromServer;
import com.brinefen.keyboard.entity.OnlineThemeInfo;
import com.brinefen.keyboard.entity.SearchInfo;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchData;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchKeywordItem;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.searchbox.util.SearchIntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

public class ShuffleLoadingActivity extends Activity {
    private static final String TAG = ShuffleLoadingActivity.class.getSimpleName();
    /**
     * Number of native ads requested from NativeAdsManager in one batch; showNextAd walks through
     * them one at a time, counting with adIndex.
     */
    private static final int FACEBOOK_AD_LIMIT = 5;

    /**
     * The refresh button's spin-and-pulse set plays this many times in total, counted by
     * animationRepeatCount, which starts at 1.
     */
    private static final int REFRESH_ANIMATION_REPEAT_COUNT = 3;
    /**
     * Upper bound in milliseconds for LoadPollHandler; once it is reached, selectLoadedAd runs
     * with whatever has loaded, even if that is nothing.
     */
    private static final int LOADING_TIMEOUT = 10 * 1000;
    private static final int POLLING_INTERVAL = 500;

    private ImageView closeButton;
    private Button refreshButton;

    private RelativeLayout adContainer;
    private RelativeLayout admobContainer;
    private RelativeLayout trendingWordsLayout;

    private NativeAdsManager nativeAdsManager;
    private NativeAd nativeAd;
    private com.google.android.gms.ads.AdView admobAdView;
    private AsyncHttpClient httpClient;
    private Handler handler;
    /**
     * Milliseconds counted by LoadPollHandler since the last startLoading, which resets it to 0.
     */
    private int elapsedTime = 0;

    /**
     * Themes waiting to be shown; fetchThemes puts at most one randomly chosen theme here, so once
     * it is shown the next refresh starts a new load.
     */
    private List<OnlineThemeInfo> themeQueue = new ArrayList<>();

    /**
     * FAN ads taken from nativeAdsManager in the current batch; showNextAd compares it with the
     * manager's unique ad count to know when to fall back.
     */
    private int adIndex = 0;
    /**
     * Set by the current FAN ad's click callback so that onResume moves on to another ad when the
     * user comes back.
     */
    private boolean fanAdClicked = false;
    /**
     * Set when the install button of the current theme opened the market, so that onResume moves
     * on to the next theme.
     */
    private boolean themeClicked = false;

    /**
     * Each source writes its own state from its callbacks; the poller and selectLoadedAd read them
     * to choose what to show. IDLE holds only until the first load starts.
     */
    private LoadState themeState = LoadState.IDLE;
    private LoadState trendingState = LoadState.IDLE;
    private LoadState fanAdState = LoadState.IDLE;
    private LoadState admobAdState = LoadState.IDLE;

    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private AnimatorSet shuffleAnimator;
    /**
     * Incremented only by the animation's end listener and never reset in this class, so the three
     * runs are shared across the whole activity.
     */
    private int animationRepeatCount = 1;
    /**
     * Cleared by the first showLoadedAd, so later refreshes show the button without animating it.
     */
    private boolean shouldAnimateRefresh = true;

    /**
     * What is currently on screen; the refresh button and onResume branch on it. Set by
     * selectLoadedAd, showNextAd and showTrendingWords.
     */
    private AdType currentAdType = AdType.FAN_AD;

    private View.OnClickListener actionClickListener = new ActionClickListener();

    private TrendingWordsAdapter trendingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shuffle_loading_layout);
        // Polls on the main looper, so handleMessage can touch views and the state fields
        // directly.
        handler = new LoadPollHandler(Looper.getMainLooper());

        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingImage.setImageResource(R.drawable.shuffle_loading);
        loadingAnimation = (AnimationDrawable) loadingImage
                .getDrawable();


        // isFacebookCloseEnabled returns false, so closeButton stays null and every later use of
        // it is guarded by a null check.
        if(isFacebookCloseEnabled()) {
            closeButton = (ImageView) findViewById(R.id.shuffle_facebook_close);
            closeButton.setOnClickListener(actionClickListener);
        }

        adContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
        admobContainer = (RelativeLayout) findViewById(R.id.shuffle_adView_layout);
        refreshButton = (Button) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(actionClickListener);
        trendingWordsLayout = (RelativeLayout) findViewById(R.id.rl_trending_words);
        trendingAdapter = new TrendingWordsAdapter();
        GridView trendingWordsGrids = (GridView) findViewById(R.id.grid_trending_words);
        trendingWordsGrids.setOnItemClickListener(new TrendingClickListener());
        trendingWordsGrids.setAdapter(trendingAdapter);

        // Loading starts only after every view field is assigned, because showLoadingState and the
        // poller use them straight away.
        startLoading();
    }

    /**
     * Resets the screen to the spinner, starts a FAN batch and one server fetch, and queues the
     * first poll; it is also the reload path once themes or trending words run out.
     */
    private void startLoading() {
        showLoadingState();
        loadFacebookAds();
        loadRandomSource();
        // Reset before the poll is queued so that every reload gets the full timeout again.
        elapsedTime = 0;
        // Message 1 is the only message LoadPollHandler acts on.
        handler.sendEmptyMessageDelayed(1, POLLING_INTERVAL);
    }

    private void loadRandomSource() {
        // Both are set to LOADING, but only one is fetched below, so the other cannot reach LOADED
        // during this round.
        themeState = LoadState.LOADING;
        trendingState = LoadState.LOADING;

        // When reloading from the trending grid, this hides the grid and the refresh button and
        // returns to page 0 so old keywords are not shown while loading.
        if(trendingWordsLayout != null && trendingWordsLayout.isShown()) {
            trendingWordsLayout.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            trendingAdapter.currentPage = 0;
        }

        // nextInt(2) yields 0 or 1 with equal odds: 0 fetches trending keywords and 1 fetches
        // themes.
        int type = new Random().nextInt(2);
        if (type == 0) {
            fetchTrending();
        } else if (type == 1) {
            fetchThemes();
        }
    }

    @Override
    protected void onResume() {
        // When the user returns after clicking the current FAN ad or theme, the screen moves to
        // the next one so the same item is not offered again; any other return leaves the screen
        // as it was.
        super.onResume();
        if(currentAdType == AdType.FAN_AD) {
            if(fanAdClicked) {
                showNextAd();
            }
        } else if(currentAdType == AdType.THEME){
            if(themeClicked) {
                showNextTheme();
            }
        }
    }

    /**
     * Marks AdMob as failed and drops its listener before destroying the view, so a late callback
     * cannot set the state back to LOADED.
     */
    private void cancelAdmob() {
        if(admobAdView != null) {
            admobAdState = LoadState.FAILURE;
            admobAdView.setAdListener(null);
            admobAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(shuffleAnimator != null) {
            // Listeners are removed before end(), because end() fires onAnimationEnd, which would
            // otherwise start the set again.
            shuffleAnimator.removeAllListeners();
            shuffleAnimator.end();
            shuffleAnimator.cancel();
            shuffleAnimator = null;
        }
        // Drops any pending poll so selectLoadedAd cannot run after teardown.
        handler.removeCallbacksAndMessages(null);
        releaseFanAd();
        cancelAdmob();

        if(httpClient != null) {
            // Cancels a theme or trending request still in flight; passing true allows a running
            // request to be interrupted.
            httpClient.cancelAllRequests(true);
            httpClient = null;
        }
        if(themeQueue != null) {
            themeQueue.clear();
        }
        if (trendingAdapter != null) {
            trendingAdapter.clearKeywords();
        }
        super.onDestroy();
    }

    /**
     * Chooses by fixed priority: FAN ad, then AdMob, then theme, then trending words, else the
     * toast and finish. For example, at timeout with FAN FAILURE, AdMob LOADING and theme LOADED,
     * the theme branch wins.
     */
    private void selectLoadedAd() {
        if (fanAdState == LoadState.LOADED){
            currentAdType = AdType.FAN_AD;
            // Takes the first ad of the batch, which moves adIndex from 0 to 1.
            showNextFanAd();
            showLoadedAd();
        }
        else if (admobAdState == LoadState.LOADED){
            // Unlike the other branches, this one does not call showLoadedAd, so the refresh and
            // close buttons stay as showLoadingState left them.
            currentAdType = AdType.ADMOB_AD;
            loadingAnimation.stop();
            loadingImage.setVisibility(View.INVISIBLE);
            trendingWordsLayout.setVisibility(View.GONE);
            admobAdView.setVisibility(View.VISIBLE);
            admobContainer.setVisibility(View.VISIBLE);
        }
        else if (themeState == LoadState.LOADED) {
            currentAdType = AdType.THEME;
            // Guards against an empty queue, so a LOADED state with nothing queued ends the screen
            // instead of throwing.
            if (!themeQueue.isEmpty()) {
                showThemeAd(themeQueue.remove(0));
                showLoadedAd();
            } else {
                showNoGiftAndFinish();
            }
        } else if (trendingState == LoadState.LOADED) {
            showTrendingWords();
            showLoadedAd();
        } else {
            showNoGiftAndFinish();
        }
    }

    /**
     * Lets the poller stop early only for an ad: a FAN batch, or AdMob after FAN failed. Theme and
     * trending results are picked up only once the timeout is reached.
     */
    private boolean hasAdLoaded() {
        return fanAdState == LoadState.LOADED
                || (fanAdState == LoadState.FAILURE && admobAdState == LoadState.LOADED);
    }

    /**
     * Each call creates a new manager and resets adIndex, so showNextAd counts from the start of
     * the new batch. On error it falls back to AdMob, whose state the poller then watches.
     */
    public void loadFacebookAds() {
        fanAdState = LoadState.LOADING;
        adIndex = 0;
        nativeAdsManager = new NativeAdsManager(this,
                getString(R.string.main_activity_shuffle_fb_native_ad_id),
                FACEBOOK_AD_LIMIT);

        nativeAdsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                fanAdState = LoadState.LOADED;
            }

            @Override
            public void onAdError(AdError adError) {
                fanAdState = LoadState.FAILURE;
                loadAdmobAd();
            }
        });
        nativeAdsManager.loadAds();
    }

    /**
     * Hides both ad containers, the close button and the refresh button, and shows the running
     * spinner, which is the state the poller expects while sources are loading.
     */
    private void showLoadingState() {
        adContainer.setVisibility(View.INVISIBLE);
        admobContainer.setVisibility(View.INVISIBLE);
        if(closeButton != null) closeButton.setVisibility(View.INVISIBLE);

        refreshButton.setVisibility(View.INVISIBLE);

        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * The same title, body and call-to-action views also serve themes, so the theme image is
     * hidden and the media and AdChoices containers are emptied before the new views are added.
     */
    private void showFanAd(NativeAd nativeAd){
        findViewById(R.id.theme_image).setVisibility(View.GONE);
        ImageView imgAdIcon = (ImageView) findViewById(R.id.ad_icon);
        imgAdIcon.setImageDrawable(null);

        LinearLayout imgAdImageContainer = (LinearLayout) findViewById(R.id.ad_image_container);
        imgAdImageContainer.removeAllViews();

        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choice_container);
        adChoicesContainer.removeAllViews();

        TextView txtAdTitle = (TextView)findViewById(R.id.ad_title);
        TextView txtAdBody = (TextView)findViewById(R.id.ad_desc);
        TextView txtAdSocialContext = (TextView)findViewById(R.id.call_to_action);

        txtAdTitle.setText(nativeAd.getAdTitle());
        txtAdBody.setText(nativeAd.getAdBody());
        txtAdSocialContext.setText(nativeAd.getAdCallToAction());
        adChoicesContainer.addView(adChoicesView);
        adChoicesContainer.setVisibility(View.VISIBLE);

        final MediaView nativeAdMedia = new MediaView(this);
        nativeAdMedia.setNativeAd(nativeAd);
        nativeAdMedia.setAutoplay(true);
        imgAdImageContainer.addView(nativeAdMedia);
        nativeAdMedia.setVisibility(View.VISIBLE);

        // An icon load error is only logged, so the rest of the card still appears.
        try {
            Glide.with(this)
                    .load(nativeAd.getAdIcon().getUrl())
                    .into(imgAdIcon);
        } catch (Exception e) {
            Log.w(TAG, " exception happens " + e.getMessage());
        }

        // Only the media container and the call-to-action text are registered as clickable; the
        // title and body are not.
        final List<View> clickableViews = new ArrayList<>();

        clickableViews.add(imgAdImageContainer);
        clickableViews.add(txtAdSocialContext);

        // Uses the field rather than the parameter; the only caller passes the field, so both
        // refer to the same ad.
        this.nativeAd.registerViewForInteraction(adContainer, clickableViews);
        adContainer.setVisibility(View.VISIBLE);
    }

    private void showNextFanAd(){
        // adIndex is incremented even when the manager returns null, so each showNextAd call below
        // gets closer to the fallback branch and the recursion ends.
        adIndex++;
        fanAdClicked = false;
        // The previous ad is unregistered and destroyed first so that its views stop tracking
        // clicks.
        if(nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = nativeAdsManager.nextNativeAd();

        if(nativeAd == null) {
            showNextAd();
        }else {
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    fanAdClicked = true;
                    // Unregisters at once so the card stops reporting clicks; onResume then sees
                    // fanAdClicked and advances.
                    nativeAd.unregisterView();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            showFanAd(nativeAd);
        }
    }

    /**
     * Called only from the FAN error callback. The view is added to admobContainer, which stays
     * invisible until selectLoadedAd picks AdMob.
     */
    void loadAdmobAd() {
        admobAdView = new com.google.android.gms.ads.AdView(this);

        com.google.android.gms.ads.AdSize size =
                new com.google.android.gms.ads.AdSize(310, 300);
        admobAdView.setAdSize(size);
        admobAdView.setAdUnitId(getString(R.string.main_activity_shuffle_admob_ad_id));
        admobContainer.addView(admobAdView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, " AdMob onAdLoaded ");
                admobAdState = LoadState.LOADED;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(TAG, " AdMob onAdFailedToLoad ");
                admobAdState = LoadState.FAILURE;
            }
        });
        // Set before loadAd so the listener's LOADED or FAILURE result replaces it.
        admobAdState = LoadState.LOADING;
        admobAdView.loadAd(adRequest);
    }

    /**
     * Shows the refresh button, animating it only the first time, and replaces the spinner with
     * the loaded content.
     */
    private void showLoadedAd() {
        refreshButton.setVisibility(View.VISIBLE);
        if(shouldAnimateRefresh) {
            animateRefresh(refreshButton);
            shouldAnimateRefresh = false;
        }
        loadingAnimation.stop();
        loadingImage.setVisibility(View.INVISIBLE);

        // The close button is kept off the trending grid, matching showTrendingWords, which hides
        // it.
        if(closeButton != null && currentAdType != AdType.TRENDING_WORDS) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFacebookCloseEnabled() {
        return false;
    }

    private void releaseFanAd() {
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if(nativeAdsManager != null) {
            nativeAdsManager.setListener(null);
        }
    }

    /**
     * Tries the remaining FAN ads first, then falls back to the theme or trending result of the
     * same load. If neither is LOADED, nothing changes and the current card stays on screen.
     */
    private void showNextAd() {
        if(adIndex < nativeAdsManager.getUniqueNativeAdCount()) {
            showNextFanAd();
        } else if(themeState == LoadState.LOADED) {
            currentAdType = AdType.THEME;
            if (!themeQueue.isEmpty()) {
                showThemeAd(themeQueue.remove(0));
            } else {
                showNoGiftAndFinish();
            }
        } else if(trendingState == LoadState.LOADED) {
            showTrendingWords();
        }
    }

    /**
     * The queue holds at most one theme, so in theme mode the second refresh after a load starts a
     * full reload.
     */
    private void showNextTheme() {
        if(!themeQueue.isEmpty()){
            showThemeAd(themeQueue.remove(0));
        } else {
            startLoading();
        }
    }

    private void retryLoading() {
        startLoading();
    }

    /**
     * Each run lasts 1200 ms after a 500 ms delay: the view turns three full circles (1080
     * degrees) while pulsing to 1.2x scale twice. Starting from a count of 1, the end listener
     * restarts it at counts 1 and 2 and stops at 3, so the set plays three times.
     */
    private void animateRefresh(View refreshView) {
        shuffleAnimator = new AnimatorSet();
        ObjectAnimator chain1 = ObjectAnimator.ofFloat(refreshView, "scaleY", 1.0f, 1.2f, 1.0f, 1.2f, 1.0f);
        ObjectAnimator chain2 = ObjectAnimator.ofFloat(refreshView, "scaleX", 1.0f, 1.2f, 1.0f, 1.2f, 1.0f);
        ObjectAnimator chain3 = ObjectAnimator.ofFloat(refreshView, "rotation", 0.0f, 1080.0f);

        shuffleAnimator.playTogether(chain1, chain2, chain3);
        shuffleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animationRepeatCount < REFRESH_ANIMATION_REPEAT_COUNT) {
                    shuffleAnimator.start();
                    animationRepeatCount++;
                } else {
                    shuffleAnimator.removeAllListeners();
                    shuffleAnimator.end();
                    shuffleAnimator.cancel();
                }
            }
        });

        shuffleAnimator.setDuration(1200);
        shuffleAnimator.setStartDelay(500);
        shuffleAnimator.start();
    }

    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The shown action depends on currentAdType; ADMOB_AD has no branch, so a refresh
            // click then does nothing.
            switch (v.getId()) {
                case R.id.shuffle_facebook_close:
                    finish();
                    break;

                case R.id.refresh:
                    if(currentAdType == AdType.FAN_AD){
                        showNextAd();
                    } else if (currentAdType == AdType.THEME) {
                        showNextTheme();
                    } else if (currentAdType == AdType.TRENDING_WORDS) {
                        retryLoading();
                    }
                    break;
                default:
                    break;
            }
        }


    }

    private void fetchThemes() {
        // The client is shared with fetchTrending and created on first use, so onDestroy can
        // cancel both kinds of request through one object.
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.setTimeout(10000);
        httpClient.get("http://www.update-server.example:7080/ad_random/themes.php", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // LOADED is set first and changed to FAILURE below when no uninstalled theme
                // remains, so the poller only ever sees the final value.
                themeState = LoadState.LOADED;
                List<OnlineThemeInfo> themes = parseThemes(new String(responseBody));
                if (!themes.isEmpty()) {
                    themeQueue.clear();
                    Random random = new Random();
                    // Only one random theme is kept; with five candidates, nextInt(5) picks one
                    // index from 0 to 4.
                    themeQueue.add(themes.get(random.nextInt(themes.size())));
                } else {
                    themeState = LoadState.FAILURE;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                themeState = LoadState.FAILURE;
            }
        });
    }

    /**
     * Returns only themes whose package is not installed; it returns an empty list for empty
     * input, malformed JSON or a missing themes array.
     */
    private List<OnlineThemeInfo> parseThemes(String result) {
        List<OnlineThemeInfo> themes = new ArrayList<>();
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            try {
                OnlineThemeFromServer onlineThemeByCountry = gson.fromJson(result, new TypeToken<OnlineThemeFromServer>() {
                }.getType());
                if (onlineThemeByCountry == null || onlineThemeByCountry.themes == null) {
                    return themes;
                }
                List<OnlineThemeInfo> onlineThemeInfos = java.util.Arrays.asList(onlineThemeByCountry.themes);

                for (OnlineThemeInfo onlineThemeInfo : onlineThemeInfos) {
                    if (!PromotionHelper.isAppInstalled(this, onlineThemeInfo.package_name)) {
                        themes.add(onlineThemeInfo);
                    }
                }
            } catch (JsonSyntaxException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return themes;
    }

    /**
     * Reuses the FAN card for a theme: any FAN ad is destroyed so its click tracking stops, the
     * media and AdChoices containers are hidden, and the theme image view is shown in their place.
     */
    private void showThemeAd(final OnlineThemeInfo theme) {
        if(nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        ImageView imgAdIcon = (ImageView) findViewById(R.id.ad_icon);
        imgAdIcon.setImageDrawable(null);

        ImageView imgAdImageContainer = (ImageView) findViewById(R.id.theme_image);
        imgAdImageContainer.setVisibility(View.VISIBLE);

        ((LinearLayout) findViewById(R.id.ad_image_container)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.ad_choice_container)).setVisibility(View.GONE);

        TextView txtAdTitle = (TextView)findViewById(R.id.ad_title);
        TextView txtAdBody = (TextView)findViewById(R.id.ad_desc);
        TextView txtAdSocialContext = (TextView)findViewById(R.id.call_to_action);

        txtAdTitle.setText(theme.title);
        // Body text is cleared so text left from an earlier FAN ad does not remain.
        txtAdBody.setText("");
        txtAdSocialContext.setText(getString(R.string.action_install));

        if (!TextUtils.isEmpty(theme.icon)) {
            Glide.with(this)
                    .load(theme.icon)
                    .into(imgAdIcon);
        }

        if (!TextUtils.isEmpty(theme.image)) {
            Glide.with(this)
                    .load(theme.image)
                    .into(imgAdImageContainer);
        }

        adContainer.setVisibility(View.VISIBLE);
        // Reset before the new listener is attached so onResume advances only after a click on
        // this theme.
        themeClicked = false;
        txtAdSocialContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty url opens the market and counts as a click.
                if(!TextUtils.isEmpty(theme.url)) {
                    MarketLauncher.open(ShuffleLoadingActivity.this, theme.url);
                    themeClicked = true;
                }
            }
        });
    }

    private void fetchTrending() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        httpClient.setTimeout(10000);
        httpClient.get("http://www.update-server.example:7080/trend/trendall.php", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Same pattern as fetchThemes: LOADED first, reverted below when the first keyword
                // group is missing or empty.
                trendingState = LoadState.LOADED;
                TrendingAnotherStyleSearchData searchData = parseTrendingData(new String(responseBody));
                if (searchData != null && searchData.keylist != null && !searchData.keylist.isEmpty()
                        && searchData.keylist.get(0) != null && searchData.keylist.get(0).keywords != null
                        && !searchData.keylist.get(0).keywords.isEmpty()) {

                    // Default engine value kept when remote config has no search_info or it fails
                    // to parse.
                    String searchEngine = "5";
                    String searchEngineUrl = "";

                    // Remote config may hold a JSON SearchInfo that overrides the engine and its
                    // url before both are saved.
                    String searchinfo = PreferenceHolder.getInstance().getRemoteConfig().getString("search_info");

                    if (!TextUtils.isEmpty(searchinfo)) {

                        try {
                            Gson gson = new Gson();
                            SearchInfo Jsonresult = gson.fromJson(searchinfo, new TypeToken<SearchInfo>() {}.getType());
                            searchEngine = Jsonresult.getSearch();
                            searchEngineUrl = Jsonresult.getSearchurl();
                        } catch (JsonParseException e) {
                            // If parsing throws, the engine is reset to its default, and the url
                            // stays empty unless it was already assigned.
                            searchEngine = "5";
                        }
                    }

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShuffleLoadingActivity.this);
                    // Saved to the default shared preferences under these two keys on every
                    // successful fetch.
                    sharedPreferences.edit().putString("pref_search_engine", searchEngine).apply();
                    sharedPreferences.edit().putString("pref_search_engine_url", searchEngineUrl).apply();

                    List<TrendingAnotherStyleSearchKeywordItem> keywords =
                            searchData.keylist.get(0).keywords;
                    // Only the first keyword group is used; it replaces the previous keywords, and
                    // a random page is then chosen.
                    trendingAdapter.clearKeywords();
                    trendingAdapter.addKeywords(keywords);
                    trendingAdapter.shufflePage();
                } else {
                    trendingState = LoadState.FAILURE;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                trendingState = LoadState.FAILURE;
            }
        });
    }

    /**
     * Returns null for empty input or malformed JSON, which the caller treats as failure.
     */
    private TrendingAnotherStyleSearchData parseTrendingData(String result) {
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(result, new TypeToken<TrendingAnotherStyleSearchData>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * Hides both ad containers and the close button before showing the grid; the refresh button's
     * visibility is left to the caller.
     */
    private void showTrendingWords() {
        currentAdType = AdType.TRENDING_WORDS;
        admobContainer.setVisibility(View.INVISIBLE);
        adContainer.setVisibility(View.INVISIBLE);

        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        trendingWordsLayout.setVisibility(View.VISIBLE);
    }

    private void showNoGiftAndFinish() {
        // Reached whenever nothing usable loaded; the activity ends instead of leaving the spinner
        // running.
        Toast.makeText(this, "Sorry, no gift this time. Please try it again!", Toast.LENGTH_LONG).show();
        finish();
    }

    private enum LoadState {
        IDLE,
        LOADING,
        LOADED,
        FAILURE
    }

    private enum AdType {
        FAN_AD,
        ADMOB_AD,
        THEME,
        TRENDING_WORDS
    }

    /**
     * Every tap opens a search; only keywords whose source maps to define are also logged as an
     * event.
     */
    private class TrendingClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TrendingAnotherStyleSearchKeywordItem item =
                    (TrendingAnotherStyleSearchKeywordItem) trendingAdapter.getItem(i);
            if (trendingAdapter.getSearchSource(i) == SearchSource.define) {
                EventTracker.logEvent(getApplication(), "shuffle_trending_word_"+item.keyword);
            }
            openSearch(item.keyword);
        }
    }

    private void openSearch(String keyword) {
        startActivity(SearchIntentUtil.buildSearchIntent(keyword, this));
    }

    /**
     * Serves the keywords to the grid in pages of nine; currentPage selects the window and getItem
     * wraps past the end of the list.
     */
    private class TrendingWordsAdapter extends BaseAdapter {
        private int currentPage = 0;
        private int pageCount = 0;
        private List<TrendingAnotherStyleSearchKeywordItem> keywords = new ArrayList<>();

        @Override
        public int getCount() {
            // Every page shows nine cells except a last page after the first. For example, 20
            // keywords give pages of 9, 9 and 20 - 18 = 2; a single page always shows nine cells.
            int count = keywords.size() == 0 ? 0 : 9;
            if(currentPage == pageCount - 1 && currentPage != 0) {
                count = keywords.size() - currentPage * 9;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            int position = currentPage * 9 + i;
            if(position >= keywords.size()) {
                // Wraps positions past the end of the list: with 5 keywords on page 0, cells 5 to
                // 8 show keywords 0 to 3 again.
                position = position % keywords.size();
            }
            return keywords.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard view-holder reuse: a new row is inflated only when the grid offers no
            // recycled view.
            if(convertView == null) {
                convertView = LayoutInflater.from(ShuffleLoadingActivity.this).
                        inflate(R.layout.item_shuffle_trending_words, viewGroup, false);
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.img_tending_word);
                holder.text = (TextView) convertView.findViewById(R.id.txt_trending_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TrendingAnotherStyleSearchKeywordItem item = (TrendingAnotherStyleSearchKeywordItem) getItem(i);
            if (!TextUtils.isEmpty(item.image)) {
                Glide.with(ShuffleLoadingActivity.this)
                        .load(item.image)
                        .into(holder.icon);
            }
            holder.text.setText(item.keyword);

            return convertView;
        }

        /**
         * Picks a random page from 0 to pageCount - 1 and redraws; it does nothing while no
         * keywords are loaded.
         */
        public void shufflePage() {
            if(pageCount > 0) {
                Random random = new Random();
                currentPage = random.nextInt(pageCount);
                notifyDataSetChanged();
            }
        }

        public void addKeywords(List<TrendingAnotherStyleSearchKeywordItem> keywordList) {
            keywords.addAll(keywordList);
            updatePageCount();
        }

        /**
         * Rounds up: 18 keywords give 2 pages and 19 give 3.
         */
        private void updatePageCount() {
            int extra = keywords.size() % 9 == 0 ? 0 : 1;
            pageCount = keywords.size() / 9 + extra;
        }

        /**
         * Empties the list and redraws the grid; pageCount is recomputed on the next addKeywords.
         */
        public void clearKeywords() {
            keywords.clear();
            notifyDataSetChanged();
        }

        /**
         * Maps the item's numeric source to an index into SearchSource; an empty, non-numeric or
         * out-of-range value falls back to google. For example "1" gives define and "7" gives
         * google.
         */
        public SearchSource getSearchSource(int i) {
            SearchSource source = SearchSource.google;

            TrendingAnotherStyleSearchKeywordItem item = (TrendingAnotherStyleSearchKeywordItem) getItem(i);
            if (!TextUtils.isEmpty(item.source)) {
                try {
                    int sourceCode = Integer.parseInt(item.source);
                    if (sourceCode >= 0 && sourceCode < SearchSource.values().length) {
                        source = SearchSource.values()[sourceCode];
                    }
                } catch (NumberFormatException e) {
                }
            }
            return source;
        }
    }

    public enum SearchSource {
        google,
        define
    }

    /**
     * Polls the load states every POLLING_INTERVAL until an ad is ready or the timeout passes,
     * then hands off to selectLoadedAd once.
     */
    private class LoadPollHandler extends Handler {
        LoadPollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears any other queued poll first, so at most one is pending even if startLoading
            // runs again.
            removeCallbacksAndMessages(null);
            switch (msg.what) {
                case 1:
                    elapsedTime += POLLING_INTERVAL;
                    // The post-increment adds 1 after each comparison, so tick n compares 501n -
                    // 1; the timeout branch first fires at tick 20, at 10019 ms, about ten
                    // seconds.
                    if(hasAdLoaded() || elapsedTime++ >= LOADING_TIMEOUT) {
                        selectLoadedAd();
                    } else {
                        sendEmptyMessageDelayed(1, POLLING_INTERVAL);
                    }
                    break;
            }
        }
    }

    /**
     * Caches the icon and text views of a grid cell so getView skips repeated findViewById calls.
     */
    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
