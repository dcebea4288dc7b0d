/*
 * Runs a full-screen loading screen that shows a native ad if one is ready, and otherwise a random
 * theme or a grid of trending search words. startLoading fires the ad request and one content
 * request (theme or trending, picked at random), then a main-looper PollHandler checks every
 * PERIOD ms through tryShowContent until something can be shown or TIMEOUT passes. Network and ad
 * callbacks only record results in the LoadingState fields, the themes list, the adapter and
 * nativeAd; the poll loop alone decides what becomes visible. The refresh button swaps in a new
 * cached ad or restarts the whole cycle, and onDestroy tears down the animator, handler, ad and
 * HTTP requests.
 */
package com.brinefen.keyboard.app.setting;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.ads.AdConfig;
import com.adsdk.ads.AdListener;
import com.adsdk.ads.AdManager;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.miriria.market.util.MarketLauncher;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.entity.OnlineThemeFromServer;
import com.brinefen.keyboard.entity.OnlineThemeInfo;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchData;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchKeywordItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mopub.nativeads.NativeAd;

import emoji.keyboard.searchbox.util.SearchIntents;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * Implements AdManager.Provider so the ad manager can ask this activity for the listener of the
 * shuffle ad spec.
 */
public class ShuffleLoadingActivity extends Activity implements AdManager.Provider {

    private static final String TAG = ShuffleLoadingActivity.class.getSimpleName();
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private AnimatorSet animatorSet;
    private ViewGroup adContainer;
    private Button refreshButton;
    private ImageView closeButton;
    private RelativeLayout trendingLayout;

    /**
     * Runs on the main looper, so poll handling and view updates happen on the UI thread.
     */
    private Handler handler;
    private AsyncHttpClient httpClient;
    private TrendingAdapter trendingAdapter;
    private NativeAd nativeAd;
    /**
     * Counts runs of the refresh-button animation; the end listener restarts it while the count is
     * below 3.
     */
    private int animationCount = 1;
    /**
     * Makes the refresh button animate only on the first showContent call of this activity.
     */
    private boolean shouldAnimate = true;

    private View.OnClickListener clickListener = new ButtonClickListener();

    /**
     * Milliseconds counted since the last startLoading; reset to 0 there and advanced by each
     * poll.
     */
    private int elapsedTime = 0;
    private final static int PERIOD = 500;
    private final static int TIMEOUT = 10000;
    private static final int MESSAGE_POLL = 1;

    /**
     * Holds at most one theme, the random pick from the last successful theme response;
     * tryShowTheme removes it when shown.
     */
    private List<OnlineThemeInfo> themes = new ArrayList<>();
    /**
     * Written by callbacks and startLoading; tryShowTheme needs LOADED before it shows a theme.
     */
    private LoadingState themeState = LoadingState.IDLE;
    private LoadingState trendingState = LoadingState.IDLE;
    private LoadingState adState = LoadingState.IDLE;
    /**
     * What the container shows now; showContent uses it to decide whether to hide the trending
     * grid and show the close button.
     */
    private ContentType currentContent = ContentType.NATIVE_AD;
    /**
     * The non-ad content requested in the current cycle; tryShowContent only tries this one after
     * the ad.
     */
    private ContentType nextContent = ContentType.THEME;

    private enum LoadingState {
        IDLE,
        LOADING,
        LOADED,
        FAILURE
    }

    private enum ContentType {
        NATIVE_AD,
        THEME,
        TRENDING_WORDS
    }

    /**
     * Item sources, indexed by the numeric source string in TrendingAdapter.getSource: 0 maps to
     * google, 1 to define.
     */
    public enum TrendingWordSource {
        google,
        define
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shuffle_loading_layout);
        // Views must be bound before startLoading, since showLoadingState and the poll loop touch
        // them straight away.
        handler = new PollHandler(Looper.getMainLooper());

        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingImage.setImageResource(R.drawable.shuffle_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        closeButton = (ImageView) findViewById(R.id.shuffle_facebook_close);
        closeButton.setOnClickListener(clickListener);

        adContainer = (ViewGroup) findViewById(R.id.native_ad_container);

        refreshButton = (Button) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(clickListener);

        trendingLayout = (RelativeLayout) findViewById(R.id.rl_trending_words);
        trendingAdapter = new TrendingAdapter();

        GridView gridView = (GridView) findViewById(R.id.grid_trending_words);
        gridView.setOnItemClickListener(new ItemClickListener());
        gridView.setAdapter(trendingAdapter);

        startLoading();

    }

    /**
     * Starts one loading cycle; also called from the refresh button when no new ad is cached.
     */
    private void startLoading() {

        showLoadingState();
        requestAd();
        loadContent();
        // restart the timeout counter and start polling
        elapsedTime = 0;
        // The first check comes one PERIOD after the requests are sent; PollHandler reposts from
        // then on.
        handler.sendEmptyMessageDelayed(MESSAGE_POLL, PERIOD);

    }

    /**
     * Marks both content states LOADING even though only one of the two requests is sent this
     * cycle.
     */
    private void loadContent() {

        themeState = LoadingState.LOADING;
        trendingState = LoadingState.LOADING;

        // On a restart, hides a grid left over from the last cycle and resets the page so stale
        // words are not shown.
        if (trendingLayout != null && trendingLayout.isShown()) {
            trendingLayout.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            trendingAdapter.page = 0;
        }
        // nextContent must be chosen before the request, because tryShowContent reads it to pick
        // which content to try.
        chooseRandomContent();
        if (nextContent == ContentType.THEME) {
            requestThemes();
        } else {
            requestTrendingWords();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        // Listeners are removed before end(), since end() fires onAnimationEnd, which would
        // otherwise start the animation again.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
        // Drops pending polls so no poll touches views or shows a toast after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        destroyNativeAd();
        AdManager.destroyAd(KbdAdConfig.ENUM_SHUFFLE_NATIVE);
        if (httpClient != null) {
            // Passing true lets running requests be interrupted, so their callbacks do not write
            // into a destroyed activity.
            httpClient.cancelAllRequests(true);
            httpClient = null;
        }
        if (themes != null) {
            themes.clear();
        }
        if (trendingAdapter != null) {
            trendingAdapter.clear();
        }
        super.onDestroy();

    }

    /**
     * Hides everything but the spinning loading image; the close button is hidden, so the user
     * can't close during loading.
     */
    private void showLoadingState() {

        adContainer.setVisibility(View.INVISIBLE);
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        refreshButton.setVisibility(View.INVISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();

    }

    /**
     * Called once tryShowContent has filled the container or the grid; switches from the spinner
     * to the refresh button.
     */
    private void showContent() {

        refreshButton.setVisibility(View.VISIBLE);
        // Clearing the flag here limits the refresh animation to the first content shown in this
        // activity.
        if (shouldAnimate) {
            animateView(refreshButton);
            shouldAnimate = false;
        }
        loadingAnimation.stop();
        loadingImage.setVisibility(View.INVISIBLE);
        // The close button only comes back for trending words; for an ad or theme it stays hidden
        // from showLoadingState.
        if (closeButton != null && isShowingTrending()) {
            closeButton.setVisibility(View.VISIBLE);
        }
        // The grid is hidden for ad and theme so it doesn't overlap the container filled by
        // tryShowNativeAd or showTheme.
        if (currentContent == ContentType.NATIVE_AD || currentContent == ContentType.THEME) {
            trendingLayout.setVisibility(View.INVISIBLE);
        }

    }

    private void clearTrending() {
        trendingAdapter.clear();
    }

    /**
     * A ready native ad always wins; only when none is loaded does the chosen theme or trending
     * content get a try, and the first to succeed stops the rest via short-circuit.
     */
    private boolean tryShowContent() {

        return tryShowNativeAd()
                || (nextContent == ContentType.THEME ? tryShowTheme() : showTrendingWords());

    }

    /**
     * Pulses scale between 1.0 and 1.2 twice while spinning 1080 degrees (three turns) over 1200
     * ms after a 500 ms delay.
     */
    private void animateView(View target) {

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.2f, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.2f, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(target, "rotation", 0f, 1080f)
        );
        // Replays the set on each end: with animationCount starting at 1, the ends at counts 1 and
        // 2 restart it and the third end stops it, so it plays three times.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // animationCount is never reset, but shouldAnimate keeps this from being called a
                // second time.
                if (animationCount < 3) {
                    animatorSet.start();
                    animationCount++;
                } else {
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                    animatorSet.cancel();
                }
            }

        });
        animatorSet.setDuration(1200);
        animatorSet.setStartDelay(500);
        animatorSet.start();
    }

    /**
     * Handles the refresh and close buttons, told apart by view id.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.refresh:
                    // Destroys the current ad and takes another from the ad cache; if one is there
                    // it is shown at once with no new loading cycle.
                    refreshNativeAd();
                    if (tryShowNativeAd()) {
                        showContent();
                    } else {
                        // With no cached ad, the old words are cleared so the next poll can't show
                        // them before the new request returns.
                        clearTrending();
                        startLoading();
                    }
                    break;
                case R.id.shuffle_facebook_close:
                    finish();
                    break;
            }

        }

    }

    /**
     * Drives the poll loop; each MESSAGE_POLL either shows content, gives up with showFailure, or
     * schedules the next poll.
     */
    private class PollHandler extends Handler {

        PollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Clears any queued polls first, so when startLoading runs while a poll is pending the
            // extra message is dropped and only one loop continues.
            removeCallbacksAndMessages(null);
            switch (msg.what) {
                case MESSAGE_POLL:
                    // The post-increment in the timeout test adds one more per poll, so poll n
                    // compares 501n - 1: poll 19 gives 9518, poll 20 gives 10019, the first at or
                    // above TIMEOUT, about ten seconds after startLoading.
                    elapsedTime += PERIOD;
                    if (tryShowContent()) {
                        showContent();
                    } else if (elapsedTime++ >= TIMEOUT) {
                        showFailure();
                    } else {
                        sendEmptyMessageDelayed(MESSAGE_POLL, PERIOD);
                    }
                    break;
            }

        }

    }

    /**
     * Fetches the theme list from the shuffle_themes_api URL and keeps one random uninstalled
     * theme for tryShowTheme.
     */
    private void requestThemes() {

        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        themeState = LoadingState.LOADING;
        httpClient.setTimeout(10 * 1000);
        String api = getResources().getString(R.string.shuffle_themes_api);
        httpClient.get(api, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // An empty body returns without a state change, so themeState stays LOADING and
                // the poll loop runs on until the timeout.
                if (responseBody == null || responseBody.length <= 0) {
                    return;
                }
                // Set before parsing; if parsing yields no theme, the else branch moves it to
                // FAILURE.
                themeState = LoadingState.LOADED;
                List<OnlineThemeInfo> allThemes = parseThemes(new String(responseBody));
                if (!allThemes.isEmpty()) {
                    themes.clear();
                    // Replaces any earlier pick with one theme chosen uniformly: for 5 candidates,
                    // nextInt(5) selects index 0 to 4.
                    themes.add(allThemes.get(new Random().nextInt(allThemes.size())));
                } else {
                    themeState = LoadingState.FAILURE;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                themeState = LoadingState.FAILURE;
            }

        });

    }

    /**
     * Turns the response JSON into the themes whose package is not yet installed; empty input, a
     * null result, a null theme list or malformed JSON all give an empty list.
     */
    private List<OnlineThemeInfo> parseThemes(String responseContent) {

        List<OnlineThemeInfo> validThemes = new ArrayList<>();
        if (!TextUtils.isEmpty(responseContent)) {
            try {
                Gson gson = new Gson();
                OnlineThemeFromServer themeInfoFromServer = gson.fromJson(
                        responseContent, new TypeToken<OnlineThemeFromServer>() {
                        }.getType());
                if (themeInfoFromServer == null || themeInfoFromServer.themes == null) {
                    return validThemes;
                }
                for (OnlineThemeInfo theme : themeInfoFromServer.themes) {
                    // Installed themes are skipped, so the screen only offers themes the user
                    // doesn't have.
                    if (!Utils.isPackageInstalled(this, theme.package_name)) {
                        validThemes.add(theme);
                    }
                }
            } catch (JsonSyntaxException e) {
                // The exception comes from fromJson before any theme is added, so the list
                // returned below is empty.
                Log.e(TAG, e.getMessage());
            }
        }
        return validThemes;

    }

    /**
     * Reuses the native ad layout to show a theme as if it were an ad, with the theme image, icon
     * and title and an install button.
     */
    private void showTheme(final OnlineThemeInfo theme) {

        // The layout is inflated with attach set to true, so old content must be removed first or
        // the views would stack.
        adContainer.removeAllViews();
        View view = LayoutInflater.from(this)
                .inflate(R.layout.shuffle_loading_native_layout, adContainer, true);
        ImageView iconImage = (ImageView) view.findViewById(com.base.core.sdk.R.id.ad_icon);
        iconImage.setImageDrawable(null);
        ImageView bigImage = (ImageView) view.findViewById(R.id.theme_image);
        bigImage.setVisibility(View.VISIBLE);
        TextView adTitle = (TextView) view.findViewById(com.base.core.sdk.R.id.ad_title);
        TextView adDesc = (TextView) view.findViewById(com.base.core.sdk.R.id.ad_desc);
        TextView callToAction
                = (TextView) view.findViewById(com.base.core.sdk.R.id.call_to_action);
        adTitle.setText(theme.title);
        adDesc.setText("");
        // The description is blanked and the button gets the install label so no text from an
        // earlier ad or theme remains.
        callToAction.setText(getString(R.string.action_install));
        if (!TextUtils.isEmpty(theme.icon))
            Glide.with(this).load(theme.icon).into(iconImage);
        if (!TextUtils.isEmpty(theme.image))
            Glide.with(this).load(theme.image).into(bigImage);
        adContainer.setVisibility(View.VISIBLE);
        callToAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Taps with no theme URL do nothing; otherwise MarketLauncher opens the URL.
                if (!TextUtils.isEmpty(theme.url)) {
                    MarketLauncher.open(ShuffleLoadingActivity.this, theme.url);
                }

            }

        });
        currentContent = ContentType.THEME;

    }

    /**
     * Shows a theme only after a successful response that left a candidate; removing it means each
     * fetched theme is shown once.
     */
    private boolean tryShowTheme() {

        if (themeState == LoadingState.LOADED && !themes.isEmpty()) {
            OnlineThemeInfo theme = themes.remove(0);
            showTheme(theme);
            return true;
        }
        return false;

    }

    /**
     * Fetches trending keywords from the shuffle_trending_words_api URL and loads the first
     * keyword group into the adapter.
     */
    private void requestTrendingWords() {

        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        trendingState = LoadingState.LOADING;
        httpClient.setTimeout(10 * 1000);
        String api = getResources().getString(R.string.shuffle_trending_words_api);
        httpClient.get(api, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null || responseBody.length <= 0) {
                    return;
                }
                TrendingAnotherStyleSearchData data =
                        parseTrendingWords(new String(responseBody));
                // Only LOADED when the first keyword group exists and has at least one word; any
                // missing level gives FAILURE.
                if (data != null && data.keylist != null && !data.keylist.isEmpty()
                        && data.keylist.get(0) != null && data.keylist.get(0).keywords != null
                        && !data.keylist.get(0).keywords.isEmpty())

                {
                    trendingState = LoadingState.LOADED;

                    // save the search engine returned with the keywords
                    SharedPreferences preferences =
                            PreferenceManager.getDefaultSharedPreferences(ShuffleLoadingActivity.this);
                    // Stores the search engine value from the response under
                    // pref_another_style_search_engine for later searches.
                    preferences.edit().putString("pref_another_style_search_engine", data.search).apply();

                    List<TrendingAnotherStyleSearchKeywordItem> keywords = data.keylist.get(0).keywords;
                    // Clears first so the words don't pile up across refreshes, then refresh picks
                    // a random page of the new words.
                    trendingAdapter.clear();
                    trendingAdapter.addKeywords(keywords);
                    trendingAdapter.refresh();
                } else {
                    trendingState = LoadingState.FAILURE;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                trendingState = LoadingState.FAILURE;
            }

        });

    }

    /**
     * Returns null for empty or malformed JSON, which the null check in requestTrendingWords
     * treats as failure.
     */
    private TrendingAnotherStyleSearchData parseTrendingWords(String responseContent) {

        TrendingAnotherStyleSearchData trendingWordsData = null;
        if (!TextUtils.isEmpty(responseContent)) {
            try {
                Gson gson = new Gson();
                trendingWordsData = gson.fromJson(responseContent,
                        new TypeToken<TrendingAnotherStyleSearchData>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return trendingWordsData;

    }

    /**
     * Shows the grid when the adapter has words; adapter content, not trendingState, decides
     * whether it can show.
     */
    private boolean showTrendingWords() {

        if (trendingAdapter.getCount() > 0) {
            currentContent = ContentType.TRENDING_WORDS;
            adContainer.setVisibility(View.INVISIBLE);
            if (closeButton != null) {
                // Hidden here, but showContent turns the close button visible again because
                // currentContent is now TRENDING_WORDS.
                closeButton.setVisibility(View.GONE);
            }
            trendingLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;

    }

    private void openSearch(String query) {
        startActivity(SearchIntents.createSearchIntent(query, ShuffleLoadingActivity.this));
    }

    private boolean isShowingTrending() {
        return currentContent == ContentType.TRENDING_WORDS;
    }

    /**
     * Opens a search for the keyword of the tapped cell; the position goes through getItem, so
     * wrapped cells search the wrapped word.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TrendingAnotherStyleSearchKeywordItem item =
                    (TrendingAnotherStyleSearchKeywordItem) trendingAdapter.getItem(position);
            trendingAdapter.getSource(position);
            TrendingWordSource source = TrendingWordSource.define;
            openSearch(item.keyword);
        }

    }

    /**
     * Picks theme or trending words with equal odds: nextInt(2) gives 0 for theme and 1 for
     * trending.
     */
    private void chooseRandomContent() {
        nextContent = new Random().nextInt(2) == 0 ? ContentType.THEME : ContentType.TRENDING_WORDS;
    }

    /**
     * Reached when the poll loop hits the timeout; the toast shows and the activity closes.
     */
    private void showFailure() {
        Toast.makeText(this, "Sorry, no gift this time. Please try it again!", Toast.LENGTH_LONG)
                .show();
        finish();
    }

    /**
     * Shows one page of up to nine keywords at a time, chosen at random by refresh, filling short
     * single pages by repeating words.
     */
    private class TrendingAdapter extends BaseAdapter {

        // number of keywords shown on one page
        private static final int WORDS_PER_PAGE = 9;

        private int page = 0;
        private int pageCount = 0;
        private List<TrendingAnotherStyleSearchKeywordItem> keywords;

        public TrendingAdapter() {
            this.keywords = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // A non-empty list always reports nine cells unless the current page is a later last
            // page.
            int count = keywords.size() == 0 ? 0 : WORDS_PER_PAGE;
            // Only a last page after page 0 shrinks: 20 keywords give pageCount 3, and page 2
            // shows 20 - 2 * 9 = 2 cells; page 0 always reports nine even if there are fewer
            // words.
            if (page == pageCount - 1 && page != 0) {
                count = keywords.size() - page * WORDS_PER_PAGE;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Wraps past the end of the list, so with 5 keywords on page 0 cells 5 to 8 map to
            // indexes 0 to 3 and the grid repeats words.
            int index = page * WORDS_PER_PAGE + position;
            if (index >= keywords.size()) {
                index = index % keywords.size();
            }
            return keywords.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the view holder kept in the tag, inflating a new cell only
         * when none is passed in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ShuffleLoadingActivity.this)
                        .inflate(R.layout.item_shuffle_trending_words, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.img_tending_word);
                viewHolder.text = (TextView) convertView.findViewById(R.id.txt_trending_word);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            TrendingAnotherStyleSearchKeywordItem item =
                    (TrendingAnotherStyleSearchKeywordItem) getItem(position);
            if (!TextUtils.isEmpty(item.image)) {
                Glide.with(ShuffleLoadingActivity.this).load(item.image).into(viewHolder.image);
            }
            viewHolder.text.setText(item.keyword);
            return convertView;

        }

        /**
         * Picks a random page in 0 to pageCount - 1 and redraws; with no pages nothing changes.
         */
        public void refresh() {

            if (pageCount > 0) {
                page = new Random().nextInt(pageCount);
                notifyDataSetChanged();
            }

        }

        /**
         * Appends to the existing list, so callers clear first when they want only the new words.
         */
        public void addKeywords(List<TrendingAnotherStyleSearchKeywordItem> keywords) {
            this.keywords.addAll(keywords);
            updatePageCount();
        }

        /**
         * Rounds up: 20 keywords give 20 / 9 = 2 full pages plus 1 for the remainder, so 3 pages;
         * 18 give exactly 2.
         */
        private void updatePageCount() {
            pageCount = keywords.size() / WORDS_PER_PAGE;
            pageCount += keywords.size() % WORDS_PER_PAGE == 0 ? 0 : 1;
        }

        /**
         * Empties the list and redraws; getCount then returns 0, so showTrendingWords won't show
         * the grid until words are added again.
         */
        public void clear() {
            keywords.clear();
            notifyDataSetChanged();
        }

        /**
         * Maps the item's numeric source string onto TrendingWordSource, falling back to google.
         */
        public TrendingWordSource getSource(int position) {

            TrendingWordSource source = TrendingWordSource.google;
            TrendingAnotherStyleSearchKeywordItem item =
                    (TrendingAnotherStyleSearchKeywordItem) getItem(position);
            String sourceStr = item.source;
            if (!TextUtils.isEmpty(sourceStr)) {
                try {
                    int sourceNum = Integer.parseInt(sourceStr);
                    // Out-of-range numbers such as 2 or -1, and text that isn't a number, leave
                    // the default google.
                    if (sourceNum >= 0 && sourceNum < TrendingWordSource.values().length) {
                        source = TrendingWordSource.values()[sourceNum];
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            return source;

        }

    }

    /**
     * Caches a grid cell's image and text views in its tag so recycled cells skip findViewById.
     */
    static class ItemViewHolder {
        ImageView image;
        TextView text;
    }

    /**
     * Records the ad load result; the ad object itself is fetched from AdManager and kept in
     * nativeAd for tryShowNativeAd.
     */
    AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            adState = LoadingState.LOADED;
            // An ad already held is kept, so a later load event doesn't replace what is on screen;
            // refreshNativeAd is the path that swaps ads.
            if (nativeAd != null) {
                return;
            }
            Object ad = AdManager.getAd(KbdAdConfig.ENUM_SHUFFLE_NATIVE, ShuffleLoadingActivity.this);
            if (ad == null) {
                // no ad at this time
                return;
            }
            nativeAd = (NativeAd) ad;
        }

        @Override
        public void onAdFailed(int errorCode) {
            super.onAdFailed(errorCode);
            adState = LoadingState.FAILURE;
        }
    };

    /**
     * Only the shuffle native spec gets the listener; any other spec gets null.
     */
    @Override
    public AdListener getAdListener(AdConfig.AdSpec adSpec) {
        if (adSpec == KbdAdConfig.ENUM_SHUFFLE_NATIVE) {
            return adListener;
        } else {
            return null;
        }
    }

    /**
     * Passes this activity as the provider, whose getAdListener hands adListener back for this
     * spec.
     */
    private void requestAd() {
        adState = LoadingState.LOADING;
        AdManager.loadAd(KbdAdConfig.ENUM_SHUFFLE_NATIVE, this);
    }

    /**
     * Renders the held ad into the container; the ad is not consumed, so it is shown again on each
     * call until refreshNativeAd replaces it.
     */
    private boolean tryShowNativeAd() {
        if (nativeAd != null) {
            View view = nativeAd.createAdView(this, null);
            nativeAd.renderAdView(view);
            nativeAd.prepare(view);
            adContainer.removeAllViews();
            adContainer.addView(view);
            adContainer.setVisibility(View.VISIBLE);
            currentContent = ContentType.NATIVE_AD;
            return true;
        }
        return false;
    }

    /**
     * Destroys the current ad first, so if the cache has none nativeAd ends up null and the
     * refresh button restarts loading.
     */
    private void refreshNativeAd() {
        destroyNativeAd();
        Object ad = AdManager.getAd(KbdAdConfig.ENUM_SHUFFLE_NATIVE, this);
        if (ad != null) {
            nativeAd = (NativeAd) ad;
        }
    }

    /**
     * Nulling after destroy makes repeat calls, as from both refresh and onDestroy, do nothing.
     */
    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

}
