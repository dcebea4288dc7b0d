/*
 * Shows a grid of trending search keywords in one or two title tabs, using words cached in shared
 * preferences and refreshing them from a remote endpoint only when a server-supplied hash differs
 * from the saved one. Loading, network results, word rotation and auto-paging all run as messages
 * on one MessageHandler; the HTTP callbacks hand their bodies back to it as messages. Loading
 * starts from onFinishInflate and runs cache, then hash check, then word fetch, then parse. Parsed
 * data either becomes switchable tabs (display style 2 with two titles) or one merged grid. A word
 * is pushed to the SearchListener every two seconds, and the grid pages forward on its own while
 * there are more words than the adapter shows.
 */
package emoji.keyboard.searchbox.ui.trending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchData;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchKeywordItem;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchSingleData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import emoji.keyboard.searchbox.ui.WebViewListener;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Built only through the two XML constructors, so the layout must contain every id looked up in
 * onFinishInflate.
 */
public class TrendingAnotherStyleSearchView extends LinearLayout {
    private static final String TAG = "TrendingAnotherStyleSearchView";
    private TextView title1View;
    private TextView title2View;
    private FrameLayout title1Layout;
    private FrameLayout title2Layout;
    private ImageView title2RedPoint, title2Image;
    private GridView gridView;
    private TrendingAnotherStyleAdapter adapter;
    private SearchListener searchListener;
    private WebViewListener webViewListener;

    private ImageView refreshIcon;

    private Animation refreshAnimation;

    /**
     * Index of the selected tab, 0 or 1. It is kept across reloads, so applyWordsJson reselects
     * the same tab in style two.
     */
    private int currentTabIndex = 0;
    /**
     * The title limits are keyword count times 2000, for example 5 keywords gives 10000. wordLimit
     * copies the limit of whichever tab was last selected.
     */
    private int wordLimit = Integer.MAX_VALUE, wordIndex = 0, title1WordLimit = Integer.MAX_VALUE, title2WordLimit = Integer.MAX_VALUE;
    /**
     * Holds one title per keylist entry that was read, at most two. Its size alone decides
     * hasTwoTitles.
     */
    private List<String> titles = new ArrayList<String>();
    /**
     * The first two keylist entries. secondData is null when the payload has a single entry.
     */
    private TrendingAnotherStyleSearchSingleData firstData, secondData;
    /**
     * The same instance given to adapter.setItems; setWords changes it with clear and addAll
     * rather than replacing it.
     */
    private List<TrendingAnotherStyleSearchKeywordItem> words = new ArrayList<TrendingAnotherStyleSearchKeywordItem>();
    /**
     * Parsed from the payload's displaystyle. Only the value 2, together with two titles, turns on
     * tab mode.
     */
    private int displayStyle;
    private String searchType;
    private MessageHandler handler = new MessageHandler();
    private GestureDetector gestureDetector;
    private ClickAndTouchListener clickListener = new ClickAndTouchListener();
    /**
     * Counts how many times the pulse animation has played; the end listener stops restarting at
     * 3.
     */
    private int pulseCount = 1;
    /**
     * Replaced on each pulseView call and exposed through getAnimatorSet.
     */
    private AnimatorSet animatorSet;

    public TrendingAnotherStyleSearchView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrendingAnotherStyleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One listener takes both click and touch on the refresh button: touch tints its
        // background and click spins the icon and pages the adapter.
        findViewById(R.id.trending_another_style_refresh).setOnClickListener(clickListener);
        findViewById(R.id.trending_another_style_refresh).setOnTouchListener(clickListener);
        refreshIcon = (ImageView) findViewById(R.id.trending_another_style_refresh_icon);
        title1View = (TextView) findViewById(R.id.trending_another_style_title1);
        title1Layout = (FrameLayout) findViewById(R.id.trending_another_style_title1_layout);
        title2View = (TextView) findViewById(R.id.trending_another_style_title2);
        title2RedPoint = (ImageView) findViewById(R.id.trending_another_style_title2_red_point);
        title2Image = (ImageView) findViewById(R.id.trending_another_style_title2_image);
        title2Layout = (FrameLayout) findViewById(R.id.trending_another_style_title2_layout);
        // The adapter is built and given the shared words list before the grid receives it.
        adapter = new TrendingAnotherStyleAdapter(getContext());
        adapter.setItems(words);
        gridView = (GridView) findViewById(R.id.trending_another_style_search_grid);
        gridView.setAdapter(adapter);
        //单词点击事件
        gridView.setOnItemClickListener(new ItemClickListener());
        //触摸事件，左右划动翻页的处理
        gridView.setOnTouchListener(new GestureTouchListener());
        // Must exist before the first touch, because GestureTouchListener forwards every grid
        // event to it.
        gestureDetector = new GestureDetector(getContext(),
                gestureListener);
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
        // Posting rather than calling directly runs the cache load on a later looper turn, after
        // inflation has finished. It starts the chain LOAD_CACHE, LOAD_HASH, possibly LOAD_WORDS,
        // then WORD_FILTERED.
        handler.sendEmptyMessage(MessageHandler.MSG_LOAD_CACHE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The word and slide loops are stopped in onDetachedFromWindow, so they are restarted
        // here, but only when words exist. For example, an adapter count of 6 schedules the first
        // slide after 12000 ms.
        if (words.size() > 0) {
            handler.removeMessages(MessageHandler.MSG_INCR_WORD);
            handler.sendEmptyMessage(MessageHandler.MSG_INCR_WORD);
            handler.removeMessages(MessageHandler.MSG_SLIDE_WORD);
            handler.sendEmptyMessageDelayed(MessageHandler.MSG_SLIDE_WORD, adapter.getCount() * 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both loops are removed before detaching so the handler does not keep ticking for a view
        // that is off screen.
        handler.removeMessages(MessageHandler.MSG_INCR_WORD);
        handler.removeMessages(MessageHandler.MSG_SLIDE_WORD);
        super.onDetachedFromWindow();
    }

    /**
     * 点击事件监听器
     */
    private class ClickAndTouchListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            // The two title layouts get this listener only in style two, from applyWordsJson, so
            // their cases fire only in tab mode.
            switch (v.getId()) {
                case R.id.trending_another_style_refresh:
                    //刷新图标的旋转动画
                    if (refreshAnimation != null) {
                        refreshAnimation.cancel();
                        refreshIcon.startAnimation(refreshAnimation);
                    }
                    //点击刷新，加载下一页
                    adapter.advancePage();
                    break;
                case R.id.trending_another_style_title1_layout:
                    //点击切换到第一个 tab
                    selectTitle(0);
                    break;
                case R.id.trending_another_style_title2_layout:
                    //点击切换到第二个 tab
                    selectTitle(1);
                    // Records that tab two was opened, which lets updateRedPoint hide the red dot.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_trending_another_style_title2_used", true).apply();
                    updateRedPoint();
                    break;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the button's click still fires after
            // the pressed tint.
            switch (event.getAction()) {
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

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
//定义手势左右滑动的时候的事件
            if (e1.getX() - e2.getX() >= gridView.getWidth() / 3) {
                //下一页
                adapter.nextPage();
            }

            if (e2.getX() - e1.getX() >= gridView.getWidth() / 3) {
                //上一页
                adapter.previousPage();
            }
            // Returning true marks the fling as handled.
            return true;
        }
    };

    /**
     * 将触摸事件交给手势检测器处理
     */
    class GestureTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result decides whether the grid still processes the event, so taps it
            // does not consume still reach the item click listener.
            return gestureDetector.onTouchEvent(event);
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The word handed to the listener is the first text of the adapter row at the tapped
            // position.
            String content = adapter.getRow(position).get(0);
            if (adapter != null) {
                adapter.getWordSource(position);
            }
            if (searchListener != null) {
                searchListener.onWordSelected(content);
            }
        }
    }

    private class MessageHandler extends Handler {
        /**
         * Message codes that drive the load chain, the word and page timers, the invite image and
         * the pushed tab selection.
         */
        private static final int MSG_LOAD_CACHE = 0, MSG_LOAD_HASH = 1, MSG_LOAD_WORDS = 2, MSG_NO_NETWORK = 3, MSG_NETWORK_ERROR = 4, MSG_WORD_FILTERED = 5, MSG_WORD_HASH_RESULT = 6,
                MSG_INCR_WORD = 7, MSG_SLIDE_WORD = 8, MSG_LOAD_INVITE = 9, MSG_AUTO_SELECT = 10;
        /**
         * Created on the first network message and then reused for the hash, word and invite
         * requests.
         */
        private AsyncHttpClient httpClient;
        /**
         * Holds a server hash that differs from the saved one until its word list has been parsed.
         */
        private String pendingHash;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_NETWORK:
                    Toast.makeText(getContext(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NETWORK_ERROR:
                    // Nothing is shown unless the message carries an object.
                    if (msg.obj != null) {
                        Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_WORD_FILTERED: {
                    // applyWordsJson also overwrites the preference cache with this body, so the
                    // next start shows these words.
                    String result = msg.obj.toString();
                    applyWordsJson(result);
                    // A changed hash is saved only once its words have arrived, so a failed fetch is
                    // retried by a later hash check.
                    if (pendingHash != null) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).
                                edit().putString("pref_trending_another_style_words_hash", pendingHash).apply();
                        pendingHash = null;
                    }
                    break;
                }
                case MSG_WORD_HASH_RESULT: {
                    String result = msg.obj.toString();
                    // The default empty string means that on first run any non-empty server hash
                    // differs and triggers a fetch. An equal hash does nothing, and the cached
                    // words stay.
                    String localHash = PreferenceManager.getDefaultSharedPreferences(getContext()).
                            getString("pref_trending_another_style_words_hash", "");
                    if (!result.equals(localHash)) {
                        pendingHash = result;
                        sendEmptyMessage(MSG_LOAD_WORDS);
                    }
                }
                break;
                case MSG_LOAD_CACHE: {
                    String wordsJson = PreferenceManager.getDefaultSharedPreferences(getContext()).
                            getString("pref_trending_another_style_words_cache", "");
                    // Cached words are applied first so the grid fills at once, and the hash check
                    // always follows whether or not a cache existed.
                    if (!TextUtils.isEmpty(wordsJson)) {
                        applyWordsJson(wordsJson);
                    }
                    sendEmptyMessage(MSG_LOAD_HASH);
                    break;
                }
                case MSG_LOAD_HASH:
                    // Without network this step only shows a toast; the chain stops here and
                    // nothing is retried.
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (httpClient == null) {
                            httpClient = new AsyncHttpClient();
                        }
                        httpClient.get(getTrendingAnotherStyleHashLink(), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                // An empty body sends no message, so the chain ends silently.
                                if (response != null && response.length > 0) {
                                    handler.sendMessage(handler.obtainMessage(MSG_WORD_HASH_RESULT, new String(response)));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response,
                                                  Throwable error) {
                                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                            }
                        });
                    } else {
                        sendEmptyMessage(MSG_NO_NETWORK);
                    }
                    break;
                case MSG_LOAD_WORDS:
                    if (Utils.isNetworkAvailable(getContext())) {
                        if (httpClient == null) {
                            httpClient = new AsyncHttpClient();
                        }
                        // The listener hears about loading before the request is issued.
                        if (searchListener != null) {
                            searchListener.onWordsLoading();
                        }
                        httpClient.get(getTrendingAnotherStyleLink(), new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                if (response != null && response.length > 0) {
                                    handler.sendMessage(handler.obtainMessage(MSG_WORD_FILTERED, new String(response)));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response,
                                                  Throwable error) {
                                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
                            }
                        });
                    } else {
                        sendEmptyMessage(MSG_NO_NETWORK);
                    }
                    break;
                case MSG_LOAD_INVITE: {

                    // Drops any other invite request still queued so that only this one runs.
                    if (handler.hasMessages(MSG_LOAD_INVITE)) {
                        handler.removeMessages(MSG_LOAD_INVITE);
                    }

                    if (Utils.isNetworkAvailable(getContext())) {
                        if (httpClient == null) {
                            httpClient = new AsyncHttpClient();
                        }
                        httpClient.get("http://trends.example:7080/app_invite/getinvite2.php", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                if (response != null && response.length > 0) {
                                    Gson gson = new Gson();
                                    try {
                                        // If parsing throws, the stack trace is printed and the
                                        // image keeps its current visibility.
                                        AppInviteData appInviteData = gson.fromJson(new String(response), new TypeToken<AppInviteData>() {
                                        }.getType());

                                        if (appInviteData != null) {
                                            String url = appInviteData.url;
                                            // The target is square: the same dimension, cast to
                                            // int and passed through dipToPx, is used for both
                                            // width and height.
                                            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget(Utils.dipToPx(getContext().getResources(), (int) getResources().getDimension(R.dimen.search_trending_title2_image_width))
                                                    , Utils.dipToPx(getContext().getResources(), (int) getResources().getDimension(R.dimen.search_trending_title2_image_width)))
                                            {
                                                @Override
                                                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                                    // Once the bitmap is ready, the image is shown and
                                                    // pulsed.
                                                    showBitmap((Bitmap) resource, glideAnimation);
                                                }

                                                public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                                                    title2Image.setImageBitmap(bitmap);
                                                    title2Image.setVisibility(View.VISIBLE);

                                                    //开始动画
                                                    pulseView(title2Image);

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
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                // A failed invite request hides the image.
                                title2Image.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;
                }
                case MSG_SLIDE_WORD: {
                    // Any duplicate slide is dropped first. Paging repeats only while words
                    // outnumber adapter.getCount(); for example, 20 words with a count of 9
                    // advances and re-arms after 18000 ms, while 9 words with a count of 9 stops.
                    removeMessages(MSG_SLIDE_WORD);
                    if (adapter.getCount() > 0 && words.size() > adapter.getCount()) {
                        adapter.advancePage();
                        sendEmptyMessageDelayed(MSG_SLIDE_WORD, adapter.getCount() * 2000);
                    }
                    break;
                }
                case MSG_INCR_WORD:
                    // When the view is not visible the loop ends without re-arming;
                    // updateVisibility or setWords starts it again.
                    if (getVisibility() != View.VISIBLE) {
                        break;
                    }
                    dispatchWord(true);
                    //每 2 秒刷新一次单词
                    handler.removeMessages(MSG_INCR_WORD);
                    sendEmptyMessageDelayed(MSG_INCR_WORD, 2000L);
                    break;
                case MSG_AUTO_SELECT:
                    //处于第二个style
                    selectTitle(1);
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_trending_another_style_title2_used", true).apply();
                    updateRedPoint();
                    //选择一次过后，重置自动选择的选项
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("push_to_search_another_style_tab2", false).apply();
                    break;
            }
        }
    }

    public void setTrendingAnotherStyleSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setWebViewListener(WebViewListener listener){
        webViewListener = listener;
    }

    //SearchView Function
    public void updateVisibility(boolean isTicked) {
        if (isTicked && words.size() > 0) {
            dispatchWord(true);
            setVisibility(View.VISIBLE);
            handler.removeMessages(MessageHandler.MSG_INCR_WORD);
            handler.sendEmptyMessageDelayed(MessageHandler.MSG_INCR_WORD, 2000L);
        } else {
            dispatchWord(false);
            setVisibility(View.GONE);
        }
    }

    /**
     * Picks the row at wordIndex modulo the word count; for example, 5 words and wordIndex 7 read
     * row 2. The index advances even when isTicked is false, and the listener receives null in
     * that case.
     */
    private void dispatchWord(boolean isTicked) {
        String word = null;
        if (words.size() > 0) {
            List<String> texts = adapter.getRow(wordIndex % words.size());
            word = texts.get(0);

            wordIndex++;
        }
        if (word != null) {
            if (searchListener != null) {
                searchListener.onWordChanged(isTicked ? word : null);
            }
        }
    }

    /**
     * The body is written to the cache before it is checked, so a payload with no keylist or
     * displaystyle is still cached but leaves the current words, tabs and invite untouched.
     */
    private void applyWordsJson(String json) {
        TrendingAnotherStyleSearchData data = null;
        try {
            data = new Gson().fromJson(json, new TypeToken<TrendingAnotherStyleSearchData>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //1、数据对象
        //2、数据显示时候的wordlimit【数量】
        //3、显示标题栏， 设置标题和标的显示
        //4、设置默认显示的列表
        //5、更新单词
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_trending_another_style_words_cache", json).apply();
        if (data == null || data.keylist == null || data.keylist.isEmpty() || data.displaystyle == null) {
            return;
        }
        // The invite image is requested once per accepted payload, and any request already queued
        // is replaced.
        handler.removeMessages(MessageHandler.MSG_LOAD_INVITE);
        handler.sendEmptyMessage(MessageHandler.MSG_LOAD_INVITE);

        titles.clear();
        displayStyle = Integer.parseInt(data.displaystyle);

        // Maps search to the stored engine: "2" and "3" are stored as is, "4" is stored with its
        // searchurl only when one is present, and any other value, including "4" without a url,
        // stores "1". An absent search leaves the preferences alone.
        if (data.search != null) {
            searchType = data.search;
            if (searchType.equals("2")) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_another_style_search_engine", "2").apply();
            } else if (searchType.equals("3")) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_another_style_search_engine", "3").apply();
            } else if (searchType.equals("4") && data.searchurl != null) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_another_style_search_engine_url", data.searchurl).apply();
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_another_style_search_engine", "4").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_another_style_search_engine", "1").apply();
            }
        }

        firstData = data.keylist.get(0);
        titles.add(firstData.title);
        title1View.setText(firstData.title);
        // For example, 7 keywords gives a limit of 14000; missing keywords give 0.
        title1WordLimit = firstData.keywords == null ? 0 : firstData.keywords.size() * 2000;
        if (1 < data.keylist.size()) {
            secondData = data.keylist.get(1);
            titles.add(secondData.title);
            title2View.setText(secondData.title);
            title2WordLimit = secondData.keywords.size() * 2000;
        } else {
            secondData = null;
        }
        // In style two the tab labels become clickable and the remembered tab is reselected.
        // Otherwise both keyword lists are merged into one grid and tab two is hidden.
        if (isStyleTwo()) {
            if (firstData != null) {
                title1Layout.setOnClickListener(clickListener);
            }
            if (secondData != null) {
                title2Layout.setVisibility(View.VISIBLE);
                title2Layout.setOnClickListener(clickListener);
            }
            selectTitle(currentTabIndex);
        } else {
            if (firstData != null && secondData != null) {
                showKeywordLists(firstData.keywords, secondData.keywords);
            } else if (firstData != null) {
                showKeywordLists(firstData.keywords);
            } else if (secondData != null) {
                showKeywordLists(secondData.keywords);
            }
            title2Layout.setVisibility(View.GONE);
        }
        // Must run after the titles are set, because it compares title2View's text with the cached
        // title.
        updateRedPoint();
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("push_to_search_another_style_tab2", false)) {
            //推送后，自动选中第二个 tab
            handler.sendEmptyMessage(MessageHandler.MSG_AUTO_SELECT);
        }
    }

    /**
     * In style two the dot shows when no title is cached, tab two was never opened, or the title
     * changed, and showing it rewrites the cache to the current title. After a title change, the
     * next call therefore hides the dot if the tab had been opened before.
     */
    private void updateRedPoint() {
        if (isStyleTwo()) {
            String shortTitle = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_trending_another_style_title2_cache", null);
            String curShortTitle = title2View.getText().toString();
            boolean title2Paned = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_trending_another_style_title2_used", false);
            if (shortTitle == null || (!title2Paned) || !curShortTitle.equals(shortTitle)) {
                //显示图标的时候， 更新缓存
                title2RedPoint.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_trending_another_style_title2_cache", curShortTitle).apply();
            } else {
                //隐藏的时候， 不更新缓存
                title2RedPoint.setVisibility(View.GONE);
            }
        } else {
            // Outside style two both preferences are reset, so a later switch to style two starts
            // with the dot visible.
            title2RedPoint.setVisibility(View.GONE);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("pref_trending_another_style_title2_cache", null).apply();
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_trending_another_style_title2_used", false).apply();
        }
    }

    private boolean isStyleTwo() {
        return displayStyle == 2 && hasTwoTitles();
    }

    private boolean hasTwoTitles() {
        return titles.size() > 1;
    }

    /**
     * Joins the non-empty lists in order; for example, lists of 4 and 6 give 10 words. If every
     * list is empty the current words stay. With two titles, the tab index and limit are reset to
     * the first tab.
     */
    private void showKeywordLists(List<TrendingAnotherStyleSearchKeywordItem>... lists) {
        if (lists == null || lists.length <= 0) {
            return;
        }
        List<TrendingAnotherStyleSearchKeywordItem> concatList = new ArrayList<TrendingAnotherStyleSearchKeywordItem>();
        for (List<TrendingAnotherStyleSearchKeywordItem> list : lists) {
            if (hasItems(list)) {
                concatList.addAll(list);
            }
        }
        if (hasItems(concatList)) {
            setWords(concatList);
        }
        if (hasTwoTitles()) {
            this.currentTabIndex = 0;
            wordLimit = this.title1WordLimit;
        }
    }

    /**
     * Tab 1 takes at most the first nine keywords, and tab 0 takes the whole first list. Any other
     * index is treated as 0. Highlight lines and colours change only in style two.
     */
    private void selectTitle(int tabIndex) {
        List<TrendingAnotherStyleSearchKeywordItem> tagList = new ArrayList<TrendingAnotherStyleSearchKeywordItem>();
        clearHighlights();

        switch (tabIndex) {
            case 1:
                if (secondData != null) {
                    // 最多取前 9 个单词
                    for (int i = 0; i < 9 && i < secondData.keywords.size(); i++) {
                        tagList.add(secondData.keywords.get(i));
                    }
                }
                if (isStyleTwo() && title1View != null) {
                    findViewById(R.id.trending_another_style_title2_highlight_line).setVisibility(View.VISIBLE);
                    // The tab that is not selected gets the default text colour, while the
                    // selected one keeps the colour that clearHighlights set.
                    title1View.setTextColor(getResources().getColor(R.color.title_item_another_style_view_text_color_default));
                }
                currentTabIndex = 1;
                wordLimit = title2WordLimit;
                break;
            case 0:
            default:
                if (firstData != null) {
                    tagList = firstData.keywords;
                }

                if (isStyleTwo() && title2View != null) {
                    findViewById(R.id.trending_another_style_title1_highlight_line).setVisibility(View.VISIBLE);
                    title2View.setTextColor(getResources().getColor(R.color.title_item_another_style_view_text_color_default));
                }
                currentTabIndex = 0;
                wordLimit = title1WordLimit;
                break;
        }
        // When firstData is null, tagList is still an empty list, which clears the grid; a null
        // keyword list leaves the words unchanged.
        setWords(tagList);
    }

    /**
     * Replacing the words resets wordIndex, picks a random page, fires the first word at once and
     * schedules the slide after adapter.getCount() times 2000 ms.
     */
    private void setWords(List<TrendingAnotherStyleSearchKeywordItem> newWords) {
        if (newWords != null) {
            words.clear();
            words.addAll(newWords);
            adapter.randomPage();
            adapter.notifyDataSetChanged();

            wordIndex = 0;
            handler.removeMessages(MessageHandler.MSG_INCR_WORD);
            handler.sendEmptyMessage(MessageHandler.MSG_INCR_WORD);
            //将自动滑动的事件加入
            handler.removeMessages(MessageHandler.MSG_SLIDE_WORD);
            handler.sendEmptyMessageDelayed(MessageHandler.MSG_SLIDE_WORD, adapter.getCount() * 2000);

            // The web view listener is told about each accepted word change, with this view passed
            // as the changed view.
            if(webViewListener != null){
                webViewListener.onViewChanged(TrendingAnotherStyleSearchView.this);
            }
        }
    }

    /**
     * Hides both highlight lines and gives both titles the base colour before selectTitle marks
     * the active tab.
     */
    private void clearHighlights() {
        findViewById(R.id.trending_another_style_title1_highlight_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.trending_another_style_title2_highlight_line).setVisibility(View.INVISIBLE);
        if (title1View != null) {
            title1View.setTextColor(getResources().getColor(R.color.title_item_another_style_view_text_color));
        }
        if (title2View != null) {
            title2View.setTextColor(getResources().getColor(R.color.title_item_another_style_view_text_color));
        }
    }

    private boolean hasItems(List list) {
        return list != null && list.size() > 0;
    }

    //interface
    public interface SearchListener {
        public void onWordsLoading();

        public void onWordChanged(String word);

        public void onWordSelected(String word);
    }


    /**
     * Reads the row at the current wordIndex only when the adapter reports its source as define.
     */
    public void refreshWords() {
        if (adapter != null) {
            TrendingAnotherStyleAdapter.TrendingAnotherStyleWordSource source = adapter.getWordSource(wordIndex);
            String content = null;
            if (source == TrendingAnotherStyleAdapter.TrendingAnotherStyleWordSource.define) {
                List<String> texts = adapter.getRow(wordIndex);
                content = texts.get(0);
            }
        }
    }

    /**
     * Each run waits 500 ms and then scales the view to 1.2x twice over 1200 ms. The end listener
     * restarts the set while pulseCount is below 3: the count goes 1, 2, 3, so the animation plays
     * three times and the listeners are then removed.
     */
    private void pulseView(View v) {
        //缩放抖动动画，最多播放三次
        animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f, 1f, 1.2f, 1f); // y轴拉伸
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f, 1f, 1.2f, 1f);//x轴拉伸
        animatorSet.playTogether(scaleY, scaleX);//两个动画同时开始
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (pulseCount < 3) {
                    animatorSet.start();
                    pulseCount++;
                } else {
                    animatorSet.removeAllListeners();
                    animatorSet.end();
                    animatorSet.cancel();
                }
            }
        });

        animatorSet.setDuration(1200);//时间间隔
        animatorSet.setStartDelay(500);//延迟启动
        animatorSet.start();//启动动画
    }

    /**
     * Returns null until pulseView has run once.
     */
    public AnimatorSet getAnimatorSet(){
        return animatorSet;
    }

    /**
     * The hash endpoint returns a string that MSG_WORD_HASH_RESULT compares with the saved hash.
     */
    private String getTrendingAnotherStyleHashLink() {
        return "http://trends.example:7080/trend/trendall.php?hash=true";
    }

    /**
     * The full keyword payload, parsed by applyWordsJson after MSG_WORD_FILTERED.
     */
    private String getTrendingAnotherStyleLink() {
        return "http://trends.example:7080/trend/trendall.php";
    }
}
