/*
 * Shows trending search keywords in a paged grid under one or two titles, applying a cached JSON
 * feed from preferences first and then the remote feed. One Handler drives the work by message
 * code: 11 loads image URLs for each title, 0 applies the cache and sends 1, and 1 fetches the
 * feed and passes it to 6. Message 6 caches changed JSON and sends 2, and 2 fetches again and
 * applies the reply through 5. applyTrendingData chooses either two switchable titles or one
 * merged keyword list, and showWords refills the word list shared with the adapter. Message 7
 * reports a word every 2000 ms while the view is visible, and message 8 turns the adapter page.
 */
package emoji.keyboard.searchbox.ui.trending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.entity.AppInviteData;
import com.brinefen.keyboard.entity.TrendingSearchData;
import com.brinefen.keyboard.entity.TrendingSearchImageUrlData;
import com.brinefen.keyboard.entity.TrendingSearchSingleData;
import com.brinefen.keyboard.entity.TrendingSearchSingleImageUrlData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import emoji.keyboard.searchbox.ui.WebViewListener;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Views are looked up once in onFinishInflate and kept in the fields below, so code that touches
 * them runs after inflation.
 */
public class TrendingSearchView extends LinearLayout {

    private static final String logTag = TrendingSearchView.class.getSimpleName();

    private GridView gridView;
    private TrendingAdapter adapter;

    /**
     * The two titles. The active one uses the default typeface and the other uses the light asset
     * font; switchTitle swaps them and resetTitleHighlight restores them.
     */
    private TextView title1View, title2View;
    private FrameLayout title1Layout, title2Layout;
    private Typeface typeface;
    private ImageView redPointView;

    /**
     * Index of the active title, 0 or 1. switchTitle, message 9 and the image URL reply read it to
     * pick which title's data to use.
     */
    private int currentIndex = 0;
    /**
     * Delay in ms before the next title switch. It stays at Integer.MAX_VALUE until feed data sets
     * it from a title's duration.
     */
    private int switchDelay = Integer.MAX_VALUE;
    /**
     * Time each title is shown, 2000 ms per keyword, so 5 keywords give 10000 ms. Both stay at
     * Integer.MAX_VALUE until a feed is applied.
     */
    private int title1Duration = Integer.MAX_VALUE, title2Duration = Integer.MAX_VALUE;

    /**
     * First and second feed entries. secondTrendingData is null when the applied feed has only one
     * entry.
     */
    private TrendingSearchSingleData firstTrendingData, secondTrendingData;
    /**
     * Image URL entries for each title from the separate image endpoint. Either may be null if
     * that reply has not arrived or lacks the entry.
     */
    private TrendingSearchSingleImageUrlData firstImageUrlData, secondImageUrlData;
    /**
     * Titles of the applied feed entries in order, cleared on each apply. Its size decides whether
     * the two-title style is possible.
     */
    private List<String> titles = new ArrayList<String>();
    /**
     * The list object handed to the adapter in onFinishInflate. showWords refills this same object
     * instead of assigning a new one.
     */
    private List<String> words = new ArrayList<String>();
    /**
     * Created by the field initializer, so it is bound to the looper of the thread that constructs
     * the view.
     */
    private TrendingHandler handler = new TrendingHandler();

    /**
     * Parsed from the feed. Value 2 together with two titles selects two switchable titles; any
     * other case merges the keywords.
     */
    private int displayStyle;

    private GestureDetector gestureDetector;
    private Animation refreshAnimation;
    private ImageView refreshIcon;
    /**
     * Counts the words reported since the last showWords. It is used modulo the word count, so the
     * reported word wraps around the list.
     */
    private int wordIndex = 0;

    private String searchEngine;

    private ClickTouchListener clickTouchListener = new ClickTouchListener();
    private WebViewListener webViewListener;

    private ImageView title2ImageView;
    /**
     * Image URLs for the active title, refilled in place like words and handed to the adapter at
     * inflate time.
     */
    private List<String> imageUrls = new ArrayList<String>();

    private TrendingListener trendingListener;
    private AnimatorSet animatorSet;
    /**
     * Number of pulse runs already played. The pulse end listener restarts the set while this is
     * below 3.
     */
    private int refreshCount = 1;

    /**
     * Callbacks to the host: a refresh fetch is starting, the word now shown (null when the view
     * is hidden), and a tapped grid word.
     */
    public interface TrendingListener {
        public void onRefreshStart();

        public void onWordShown(String word);

        public void onWordClicked(String word);
    }

    public TrendingSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrendingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The refresh button gets both listeners. The touch half only tints the background and
        // returns false, so the click still reaches onClick.
        findViewById(R.id.trending_refresh).setOnClickListener(clickTouchListener);
        findViewById(R.id.trending_refresh).setOnTouchListener(clickTouchListener);
        refreshIcon = (ImageView) findViewById(R.id.trending_refresh_icon);

         title1View = (TextView) findViewById(R.id.trending_title1);
        title1Layout = (FrameLayout) findViewById(R.id.trending_title1_layout);
        title2View = (TextView) findViewById(R.id.trending_title2);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotolight.ttf");
        // Title 1 starts active in the default face and title 2 in the light face, the same state
        // resetTitleHighlight restores.
        title1View.setTypeface(Typeface.DEFAULT);
        title2View.setTypeface(typeface);
        redPointView = (ImageView) findViewById(R.id.trending_title2_red_point);
        title2ImageView = (ImageView) findViewById(R.id.trending_title2_image);
        title2Layout = (FrameLayout) findViewById(R.id.trending_title2_layout);

        adapter = new TrendingAdapter(getContext());
        // The adapter receives the words and imageUrls list objects themselves. Later updates
        // mutate these lists and then call notifyDataSetChanged.
        adapter.setWords(words);
        adapter.setImageUrls(imageUrls);

        gridView = (GridView) findViewById(R.id.trending_search_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new WordClickListener());
        // Grid touches also go to the fling detector for page turns.
        gridView.setOnTouchListener(new GestureTouchListener());

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);

        // Image URLs are requested before the cache is applied. Message 0 then applies any cached
        // feed and starts the network fetch through message 1.
        handler.sendEmptyMessage(11);
        handler.sendEmptyMessage(0);
    }

    /**
     * Feeds grid touches to the fling detector. When the detector returns false the grid also
     * handles the event, so item clicks keep working.
     */
    class GestureTouchListener implements OnTouchListener {
        @Override public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Recomputes the item width on every layout pass once the grid has a real width. Zero-width
     * passes before measurement are skipped, so the adapter never gets a width from an unmeasured
     * grid.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (gridView.getWidth() > 0) {
            adapter.setAvailableWidth(computeItemWidth(gridView.getWidth()));
        }
    }

    /**
     * Splits the grid width into two columns after removing the icon padding, both side paddings
     * and the gap between items, with a floor of zero. For example, a 1080 px grid with paddings
     * of 16 and 8 and a 12 px gap gives (1080 - 16 - 16 - 12) / 2 = 518.
     */
    private int computeItemWidth(int parentWidth) {
        int columns = 2;
        int suggestion_icon_text_padding = (int) getResources().getDimension(R.dimen.suggestion_icon_text_padding);
        int suggestion_deliver_padding = (int) getResources().getDimension(R.dimen.suggestion_deliver_padding);
        int trending_item_space = (int) getResources().getDimension(R.dimen.trending_item_space);
        int itemWidth = Math.max(0, (parentWidth - suggestion_icon_text_padding - suggestion_deliver_padding * 2 - trending_item_space) / columns);
        return itemWidth;
    }

    /**
     * On reattach the word rotation restarts only if words are loaded. One word is reported at
     * once and the page turn is scheduled at 2000 ms per visible item, such as 12000 ms for 6
     * items.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (words.size() > 0) {
            handler.removeMessages(7);
            handler.sendEmptyMessage(7);
            handler.removeMessages(8);
            handler.sendEmptyMessageDelayed(8, adapter.getCount() * 2000);
        }
    }

    /**
     * Stops the word and page timers so they don't fire while detached. Network messages already
     * queued are left in place.
     */
    @Override protected void onDetachedFromWindow() {
        handler.removeMessages(7);
        handler.removeMessages(8);
        super.onDetachedFromWindow();
    }

    public void setTrendingSearchListener(TrendingListener searchListener) {
        trendingListener = searchListener;
    }

    /**
     * Builds the keyword feed URL by appending the country code as the key parameter. Messages 1
     * and 2 both fetch it.
     */
    public static String getTrendingLink() {
        return "http://www.keyboard-server.example:7080/trend/keywords.php?key=" + GoogleData.getCountryCode();
    }

    /**
     * Showing needs loaded words. The next word is reported at once and message 7 is scheduled
     * 2000 ms later, so the first tick does not report the same word again. Hiding, or a show
     * request with no words, sets GONE and reports null if a word was available.
     */
    public void setTrendingVisibility(boolean visible) {
        if (visible && words.size() > 0) {
            showNextWord(true);
            setVisibility(VISIBLE);
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, 2000);
        } else {
            showNextWord(false);
            setVisibility(GONE);
        }
    }

    /**
     * Takes the word at wordIndex modulo the word count; with 4 words and wordIndex 5 that is
     * index 1. The index advances even when hiding, so the next show continues after it. Nothing
     * is reported, not even null, when there are no words or no listener.
     */
    private void showNextWord(boolean showWord) {
        String word = null;
        if (words.size() > 0) {
            word = adapter.getWord(wordIndex % words.size());
            wordIndex++;
        }

        if (word != null && trendingListener != null) {
            if (showWord) {
                trendingListener.onWordShown(word);
            } else {
                trendingListener.onWordShown(null);
            }
        }
    }

    private void applyTrendingData(String dataJson) {

        TrendingSearchData trendingData = null;
        // Parse failures are caught and leave trendingData null, which the check below turns into
        // an early return.
        try {
            trendingData = new Gson().fromJson(dataJson,
                    new TypeToken<TrendingSearchData>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The raw JSON is committed synchronously before any validation, so even unparsable JSON
        // or JSON with an empty keylist replaces the cache.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString("pref_trending_words_cache", dataJson).commit();

        // A feed with no entries or no display style changes nothing on screen.
        if (null == trendingData || null == trendingData.keylist || trendingData.keylist.isEmpty() || null == trendingData.displaystyle) {
            return;
        }

        // Each usable feed also reloads the invite image for the second title through message 10.
        // Removing first keeps at most one message 10 pending.
        handler.removeMessages(10);
        handler.sendEmptyMessage(10);
        // Titles are rebuilt from scratch, so hasMultipleTitles reflects only this feed.
        titles.clear();
        displayStyle = Integer.parseInt(trendingData.displaystyle);

        // The search engine is stored only when the feed names one. Values 2 and 3 are stored as
        // they are, and 4 is stored with its URL only when searchurl is present. Anything else,
        // including 4 without a URL, falls back to 1.
        if (trendingData.search != null) {
            searchEngine = trendingData.search;
            if (searchEngine.equals("2")) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_search_engine", "2").apply();
            } else if (searchEngine.equals("3")) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_search_engine", "3").apply();
            } else if (searchEngine.equals("4") && trendingData.searchurl != null) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_search_engine", "4").apply();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_search_engine_url", trendingData.searchurl).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_search_engine", "1").apply();
            }
        }

        firstTrendingData = trendingData.keylist.get(0);
        titles.add(firstTrendingData.title);
        title1View.setText(firstTrendingData.title);
        // Each keyword adds 2000 ms of display time, and a title without keywords gets 0.
        title1Duration = firstTrendingData.keywords == null ? 0 : firstTrendingData.keywords.size() * 2000;

        Log.d(logTag, " key list size " + trendingData.keylist.size());
        // Only the first two entries are used. A one-entry feed clears secondTrendingData, so an
        // entry from an older feed is not kept.
        if (1 < trendingData.keylist.size()) {
            secondTrendingData = trendingData.keylist.get(1);
            titles.add(secondTrendingData.title);
            title2View.setText(secondTrendingData.title);
            title2Duration = secondTrendingData.keywords.size() * 2000;
        } else {
            secondTrendingData = null;
        }

        // The two-title style wires both title taps and redisplays the current title. Otherwise
        // the keywords of the available entries are merged into one list and the second title is
        // hidden.
        if (isTwoTitleStyle()) {
            if (null != firstTrendingData) {
                title1Layout.setOnClickListener(clickTouchListener);
            }

            if (null != secondTrendingData) {
                title2Layout.setVisibility(VISIBLE);
                title2Layout.setOnClickListener(clickTouchListener);
            }

            switchTitle(currentIndex);
        } else {

            if (null != firstTrendingData && null != secondTrendingData) {
                mergeAndShowWords(firstTrendingData.keywords, secondTrendingData.keywords);
            } else if (null != firstTrendingData) {
                mergeAndShowWords(firstTrendingData.keywords);
            } else if (null != secondTrendingData) {
                mergeAndShowWords(secondTrendingData.keywords);
            }
            title2Layout.setVisibility(GONE);
        }

        updateRedPoint();

        // A pending push flag opens the second title through message 12, which also clears the
        // flag so it acts only once.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("push_to_search_tab2", false)) {
            handler.sendEmptyMessage(12);
        }
    }

    /**
     * In the two-title style the dot on the second title is hidden only when the stored title
     * equals the current text and the used flag is set. Whenever the dot is shown, the current
     * text is stored for the next comparison.
     */
    private void updateRedPoint() {
        // red point
        if (isTwoTitleStyle()) {
            String lastTitle = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_trending_title2_cache", null);
            String currentTitle = title2View.getText().toString();

            boolean used = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_trending_title2_used", false);

            if (null != lastTitle && used && currentTitle.equals(lastTitle)) {
                redPointView.setVisibility(GONE);
            } else {
                redPointView.setVisibility(VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_trending_title2_cache", currentTitle).apply();
            }
        } else {
            // In the single-title style the dot is hidden and both stored values are cleared, so a
            // later return to two titles shows the dot again.
            redPointView.setVisibility(GONE);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_trending_title2_cache", null).apply();
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_trending_title2_used", false).apply();
        }
    }

    /**
     * The two-title style needs both display style 2 and at least two titles from the feed.
     */
    private boolean isTwoTitleStyle() {
        return displayStyle == 2 && hasMultipleTitles();
    }

    private boolean hasMultipleTitles() {
        return titles.size() > 1;
    }

    /**
     * Concatenates the non-null, non-empty lists in argument order and shows the result only if
     * something remains. An all-empty call therefore leaves the current words in place. With two
     * titles it also resets the title state to the first title and its duration.
     */
    private void mergeAndShowWords(List<String> ... lists) {
        if (lists == null || lists.length <= 0) {
            return;
        }

        List<String> mergedList = new ArrayList<String>();

        for (List<String> nullableList : lists) {
            if (isNonEmpty(nullableList)) {
                mergedList.addAll(nullableList);
            }
        }

        if (isNonEmpty(mergedList)) {
            showWords(mergedList);
        }

        if (hasMultipleTitles()) {
            currentIndex = 0;
            switchDelay = title1Duration;
        }
    }

    /**
     * Shows the keywords of title 0 or 1; any index other than 1 selects the first title.
     * Highlighting is reset first and applied again only in the two-title style. If the chosen
     * entry is null, showWords gets null and the previous words stay on screen.
     */
    private void switchTitle(int titleIndex) {
        List<String> words = null;
        resetTitleHighlight();

        if (titleIndex == 1) {
            // The previous image URLs are kept when image data for this title has not arrived.
            if (null != secondImageUrlData) {
                imageUrls.clear();
                imageUrls.addAll(secondImageUrlData.imgUrl);
            }

            if (null != secondTrendingData) {
                words = secondTrendingData.keywords;
            }

            // The active title gets its underline and the default face, while the other title gets
            // the subtitle color and the light face.
            if (isTwoTitleStyle() && title1View != null) {
                findViewById(R.id.trending_title2_highlight_line).setVisibility(VISIBLE);
                title1View.setTextColor(getResources().getColor(R.color.search_trending_subtitle_text_color));
                title1View.setTypeface(typeface);
                title2View.setTypeface(Typeface.DEFAULT);
            }
            currentIndex = 1;
            switchDelay = title2Duration;
        } else {
            if (null != firstImageUrlData) {
                imageUrls.clear();
                imageUrls.addAll(firstImageUrlData.imgUrl);
            }

            if (null != firstTrendingData) {
                words = firstTrendingData.keywords;
            }

            if (isTwoTitleStyle() && title2View != null) {
                findViewById(R.id.trending_title1_highlight_line).setVisibility(VISIBLE);
                title2View.setTextColor(getResources().getColor(R.color.search_trending_subtitle_text_color));
                title1View.setTypeface(Typeface.DEFAULT);
                title2View.setTypeface(typeface);
            }

            currentIndex = 0;
            switchDelay = title1Duration;
        }

        showWords(words);
    }

    /**
     * A null list leaves all state alone. Otherwise the shared list is refilled in place, and the
     * adapter picks a random page and redraws. The word counter restarts, one word is reported
     * right away, and the page turn is scheduled at 2000 ms per visible item.
     */
    private void showWords(List<String> newWords) {
        if (null != newWords) {
            words.clear();
            words.addAll(newWords);
            adapter.randomPage();
            adapter.notifyDataSetChanged();

            wordIndex = 0;
            handler.removeMessages(7);
            handler.sendEmptyMessage(7); // show first word now
            handler.removeMessages(8);
            handler.sendEmptyMessageDelayed(8, adapter.getCount() * 2000);

            if (webViewListener != null) {
                webViewListener.onTrendingWordsChanged(this);
            }
        }
    }

    /**
     * Hides both underlines and gives both titles the default text color, with title 1 in the
     * default face and title 2 in the light face.
     */
    private void resetTitleHighlight() {
        findViewById(R.id.trending_title1_highlight_line).setVisibility(INVISIBLE);
        findViewById(R.id.trending_title2_highlight_line).setVisibility(INVISIBLE);
        title1View.setTypeface(Typeface.DEFAULT);
        title2View.setTypeface(typeface);
        if (null != title1View) {
            title1View.setTextColor(getResources().getColor(R.color.title_item_view_text_color));
        }
        if (null != title2View) {
            title2View.setTextColor(getResources().getColor(R.color.title_item_view_text_color));
        }
    }

    private boolean isNonEmpty(List<String> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Shared by the refresh button and both title layouts. A title 1 tap selects the first title,
     * and a title 2 tap selects the second and marks it used so the red dot can hide. A refresh
     * tap restarts the spin animation and moves the adapter to another page without any network
     * fetch.
     */
    private class ClickTouchListener implements OnClickListener, View.OnTouchListener {

        @Override public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.trending_title1_layout) {
                switchTitle(0);
            } else if (id == R.id.trending_title2_layout) {
                switchTitle(1);
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_trending_title2_used", true).apply();
                updateRedPoint();
            } else if (id == R.id.trending_refresh) {
                if (null != refreshAnimation) {
                    refreshAnimation.cancel();
                    refreshIcon.startAnimation(refreshAnimation);
                }

                adapter.advancePage();
            }
        }

        /**
         * Gives press feedback through the background color only. Returning false leaves the click
         * to onClick.
         */
        @Override public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(getResources().getColor(R.color.search_main_background));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(getResources().getColor(R.color.search_null_transparent_bg));
                    v.invalidate();
                    break;
            }

            return false;
        }
    }

    public void refreshWord() {
        if (null != adapter && adapter.getWordSource(wordIndex) == TrendingAdapter.TrendingWordSource.define) {
            String word = adapter.getWord(wordIndex);
        }
    }

    /**
     * Endpoint for the image URL lists of each title, fetched by message 11.
     */
    private String getTrendingImageLink() {
        return "http://www.keyboard-server.example:7080/trend/imags.php";
    }

    /**
     * Runs all fetches, timers and view updates by message code. The HTTP client is created on
     * first use and reused by messages 1, 2, 10 and 11.
     */
    private class TrendingHandler extends Handler {
        private AsyncHttpClient client;

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                // Applies a non-empty cached feed right away, so words appear before the network
                // reply, then always moves on to the fetch in message 1.
                case 0:
                    String cache = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_trending_words_cache", "");
                    if (!TextUtils.isEmpty(cache)) {
                        applyTrendingData(cache);
                    }
                    sendEmptyMessage(1);
                    break;
                // Startup fetch. A non-empty reply goes to message 6 for comparison with the
                // cache; a failure sends 4 and no network sends 3.
                case 1:
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (null == client) {
                            client = new AsyncHttpClient();
                        }
                        client.get(getTrendingLink(), new AsyncHttpResponseHandler() {

                            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                if (null != responseBody && responseBody.length > 0) {
                                    handler.sendMessage(handler.obtainMessage(6, new String(responseBody)));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                handler.sendEmptyMessage(4);
                            }
                        });
                    } else {
                        sendEmptyMessage(3);
                    }
                    break;
                // Second fetch, sent when message 6 finds new JSON. The listener hears
                // onRefreshStart first, and a non-empty reply is applied through message 5.
                case 2:
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (null == client) {
                            client = new AsyncHttpClient();
                        }
                        if(trendingListener!=null){
                            trendingListener.onRefreshStart();
                        }
                        client.get(getTrendingLink(), new AsyncHttpResponseHandler() {

                            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                if (null != responseBody && responseBody.length > 0) {
                                    handler.sendMessage(handler.obtainMessage(5, new String(responseBody)));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                handler.sendEmptyMessage(4);
                            }
                        });
                    } else {
                        sendEmptyMessage(3);
                    }
                    break;
                case 3:
                    Toast.makeText(getContext(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Shows the message object as a toast only when one is attached.
                    if(msg.obj!=null)
                        Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    applyTrendingData(msg.obj.toString());
                    break;
                case 6:
                    // New JSON is written to the cache before the refetch through message 2
                    // completes, so later runs compare against it. JSON equal to the cache ends
                    // here and nothing is applied again.
                    String receivedDataJson = msg.obj.toString();
                    String localData = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_trending_words_cache", "");
                    if (!receivedDataJson.equals(localData)) {
                        sendEmptyMessage(2);

                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_trending_words_cache", receivedDataJson).apply();
                    }
                    break;
                case 7:
                    // While the view is not VISIBLE the chain stops without rescheduling.
                    // setTrendingVisibility, showWords or a reattach starts it again.
                    if (getVisibility() != VISIBLE) {
                        break;
                    }
                    showNextWord(true);
                    handler.removeMessages(7);
                    sendEmptyMessageDelayed(7, 2000);
                    break;
                case 8:
                    // Turns the page only when the list holds more words than one page shows, then
                    // waits 2000 ms per visible item again. For example, 10 words with 6 visible
                    // items advance after 12000 ms, while 6 words or fewer end the cycle.
                    removeMessages(8);
                    if (adapter.getCount() > 0 && words.size() > adapter.getCount()) {
                        adapter.advancePage();
                        sendEmptyMessageDelayed(8, adapter.getCount() * 2000);
                    }
                    break;
                case 9:
                    // Toggles between titles 0 and 1 and takes the matching duration.
                    if (currentIndex == 0) {
                        currentIndex = 1;
                        switchDelay = title2Duration;
                    } else if (currentIndex == 1) {
                        currentIndex = 0;
                        switchDelay = title1Duration;
                    }

                    // Style 2 goes through switchTitle. Other styles only change the text of the
                    // first title view and reschedule this message after switchDelay, as long as
                    // that title exists.
                    if (displayStyle == 2) {
                        switchTitle(currentIndex);
                    } else {
                        if (currentIndex < titles.size()) {
                            this.removeMessages(9);
                            title1View.setText(titles.get(currentIndex));
                            sendEmptyMessageDelayed(9, switchDelay);
                        }
                    }
                    break;
                case 10:
                    // Fetches the invite JSON and loads its image into the second title's image
                    // view, then pulses it. Parse errors are only logged, a failed request hides
                    // the image, and without network nothing happens.
                    handler.removeMessages(10);
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (null == client) {
                            client = new AsyncHttpClient();
                        }
                        client.get("http://www.keyboard-server.example:7080/app_invite/getinvite2.php", new AsyncHttpResponseHandler() {

                            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                if (null != responseBody && responseBody.length > 0) {
                                    AppInviteData inviteData;
                                    try {
                                        inviteData = new Gson().fromJson(new String(responseBody),
                                                new TypeToken<AppInviteData>() {
                                                }.getType());
                                        if (null != inviteData) {
                                            String url = inviteData.url;
                                            // The same dimension sets both target sizes, so the
                                            // bitmap is requested as a square.
                                            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget(Utils.dipToPx(getContext().getResources(), (int) getResources().getDimension(R.dimen.search_trending_title2_image_width)),
                                                    Utils.dipToPx(getContext().getResources(), (int) getResources().getDimension(R.dimen.search_trending_title2_image_width))) {

                                                @Override
                                                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                                    Object bm = resource;
                                                    showBitmap((Bitmap) bm, glideAnimation);
                                                }

                                                public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                    title2ImageView.setImageBitmap(bitmap);
                                                    title2ImageView.setVisibility(VISIBLE);
                                                    startPulseAnimation(title2ImageView);
                                                }
                                            });
                                        }
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                title2ImageView.setVisibility(GONE);
                            }
                        });
                    }
                    break;
                case 11:
                    // Stores up to the first two image URL entries and fills imageUrls for the
                    // active title. If the second title is active but no second entry exists, the
                    // list is left empty. Failures and a missing network pass silently here.
                    handler.removeMessages(11);
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (null == client) {
                            client = new AsyncHttpClient();
                        }
                        client.get(getTrendingImageLink(), new AsyncHttpResponseHandler() {

                            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                if (null != responseBody && responseBody.length > 0) {
                                    TrendingSearchImageUrlData trendingImageUrlData = null;
                                    try {
                                        trendingImageUrlData = new Gson().fromJson(new String(responseBody),
                                                new TypeToken<TrendingSearchImageUrlData>() {
                                                }.getType());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (null != trendingImageUrlData && null != trendingImageUrlData.keylist && !trendingImageUrlData.keylist.isEmpty()) {
                                        firstImageUrlData = trendingImageUrlData.keylist.get(0);

                                        if (trendingImageUrlData.keylist.size() > 1) {
                                            secondImageUrlData = trendingImageUrlData.keylist.get(1);
                                        }

                                        imageUrls.clear();

                                        if (currentIndex == 0) {
                                            imageUrls.addAll(firstImageUrlData.imgUrl);
                                        } else if (currentIndex == 1 && secondImageUrlData != null) {
                                            imageUrls.addAll(secondImageUrlData.imgUrl);
                                        }

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Log.e(logTag, "trendingImageUrlData is null");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            }
                        });
                    }
                    break;
                case 12:
                    // Acts like a tap on the second title, then clears the push flag so later
                    // applies don't repeat it.
                    switchTitle(1);
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_trending_title2_used", true).apply();
                    updateRedPoint();

                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("push_to_search_tab2", false).apply();
                    break;
            }
        }
    }

    private class WordClickListener implements AdapterView.OnItemClickListener {

        /**
         * Maps the tapped grid position to its adapter word and passes it to the listener.
         */
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String word = adapter.getWord(position);
            adapter.getWordSource(position);

            if (null != trendingListener) {
                trendingListener.onWordClicked(word);
            }
        }
    }

    /**
     * Takes effect only after inflation; before that the listener is dropped.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (gridView != null) {
            gridView.setOnScrollListener(listener);
        }
    }

    /**
     * Created with the instance, before onFinishInflate builds the detector that uses it. A
     * horizontal fling of at least a third of the grid width turns the page: leftward to the next
     * page, rightward to the previous one. With a 900 px grid the threshold is 900 / 3 = 300 px in
     * integer division. Every fling is reported as consumed.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (e1.getX() - e2.getX() >= gridView.getWidth() / 3) {
                adapter.nextPage();
            }

            if (e2.getX() - e1.getX() >= gridView.getWidth() / 3) {
                adapter.previousPage();
            }

            return true;
        }
    };

    /**
     * Notified from showWords each time the word list is refilled.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Scales the view on both axes up to 1.2 and back, twice per run, over 1200 ms after a 500 ms
     * delay. Each call builds a new set and stores it in animatorSet.
     */
    private void startPulseAnimation(final View target) {

        animatorSet = new AnimatorSet();

        ObjectAnimator textScaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 1f, 1.2f, 1f);
        ObjectAnimator textScaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 1f, 1.2f, 1f);

        animatorSet.playTogether(textScaleYAnim, textScaleXAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The same set restarts while refreshCount is below 3, so from its initial value
                // of 1 it plays three runs in total, then drops its listeners and stops.
                if (refreshCount < 3) {
                    animatorSet.start();
                    refreshCount++;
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
     * Null until the first invite image has been shown.
     */
    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public FrameLayout getTrendingTitle2Layout() {
        return title2Layout;
    }

    public TextView getTrendingTitle2() {
        return title2View;
    }

    /**
     * A constant tab index reported to the host.
     */
    public int getTrendingSearchViewTabIndex() {
        return 1;
    }
}
