/*
 * Shows trending search keywords in a two-column grid under one or two titles. It reads the last
 * JSON response cached in default SharedPreferences, then requests fresh JSON and parses it again.
 * All loading and timing run as TrendingHandler messages: MSG_LOAD_CACHE parses the cache and
 * queues MSG_REFRESH_FETCH, whose success callback posts MSG_APPLY_REFRESH back so
 * parseTrendingData runs on the handler. parseTrendingData fills titles, the per-entry data and
 * the delays, then hands a word list to showKeywords through selectTab or setKeywordLists.
 * showKeywords restarts two timers: MSG_ROTATE_TITLE reports one word to the TrendingListener
 * every two seconds, and MSG_AUTO_REFRESH pages the adapter once a page has had its turn.
 */
package com.torlato.emoji.searchbox.ui.trending;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.searchbox.ui.WebViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miriria.promotion.entity.TrendingSearchData;
import com.miriria.promotion.entity.TrendingSearchSingleData;
import com.miriria.promotion.util.PromotionHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TrendingSearchView extends LinearLayout{
    
    private static final boolean DEBUG = false;
    
    private static final String SEARCH_WORD_PREFIX = "Search_trending_word_";
    /**
     * Holds the raw JSON from the last parse or save; parseTrendingData writes it before checking
     * that the JSON was usable.
     */
    private static final String PREF_WORDS_CACHE_KEY = "pref_trending_words_cache";
    /**
     * Together with the flag below, decides the red point: the second title last recorded and
     * whether the user has tapped that title.
     */
    private static final String PREF_TITLE2_CACHE_KEY = "pref_trending_title2_cache";
    private static final String PREF_TITLE2_USED_KEY = "pref_trending_title2_used";
    
    private static final String TAG = TrendingSearchView.class.getSimpleName();
    
    /**
     * getTrendingLink appends the key from TrendingKeyProvider to this base.
     */
    private static final String TRENDING_URL_BASE = "http://trend-server.example:7080/trend/keywords.php?key=";
    public static final String SERVER_HOST = "trend-server.example:7080";
    
    /**
     * Tab indexes double as positions in data.keylist and titles, so "TAB_SECOND < size" means a
     * second entry exists.
     */
    private static final int TAB_FIRST = 0;
    private static final int TAB_SECOND = 1;
    
    /**
     * Values of the server's displaystyle field; only DUAL with two titles makes the titles act as
     * clickable tabs.
     */
    private static final int DISPLAY_STYLE_SINGLE = 1;
    private static final int DISPLAY_STYLE_DUAL = 2;
    
    /**
     * Values of Message.what handled by TrendingHandler.
     */
    private static final int MSG_LOAD_CACHE = 0;
    private static final int MSG_FETCH = 1;
    private static final int MSG_REFRESH_FETCH = 2;
    private static final int MSG_SHOW_NET_UNAVAILABLE = 3;
    private static final int MSG_SHOW_ERROR = 4;
    private static final int MSG_APPLY_REFRESH = 5;
    private static final int MSG_SAVE_CACHE = 6;
    private static final int MSG_ROTATE_TITLE = 7;
    private static final int MSG_AUTO_REFRESH = 8;
    private static final int MSG_SWITCH_TITLE = 9;
    
    /**
     * Both the period between reported words and the time unit for pages and tabs: a page of N
     * items stays up for N * 2000 ms.
     */
    private static final int ROTATE_INTERVAL_MS = 2000;
    
    private GridView gridView;
    private TrendingAdapter adapter;

    private TrendingListener trendingListener;
    
    private WebViewListener webViewListener;
    
    /**
     * Stays 0 until the first usable parse, so hasTwoTitles is false before then.
     */
    private int displayStyle;
    private int currentTab= TAB_FIRST;
    /**
     * Milliseconds a tab's words take to rotate (word count * 2000); MAX_VALUE until
     * parseTrendingData sets them. MSG_SWITCH_TITLE waits currentDelay.
     */
    private int currentDelay = Integer.MAX_VALUE;
    private int firstDelay = Integer.MAX_VALUE;
    private int secondDelay = Integer.MAX_VALUE;
    private TrendingSearchSingleData firstData;
    private TrendingSearchSingleData secondData;
    private FrameLayout firstTitleLayout;
    private FrameLayout secondTitleLayout;
    private TextView firstTitleView;
    private TextView secondTitleView;
    /**
     * Titles of the first one or two keylist entries, in order; rebuilt on each usable parse.
     */
    private List<String> titles = new ArrayList<String>();
    /**
     * The words on display. It is the list given to adapter.setData and is only changed in place
     * by showKeywords.
     */
    private List<String> keywords = new ArrayList<String>();

    private ImageView redPointView;
    private ImageView refreshIcon;
    private Animation refreshAnimation;
    private TrendingHandler handler = new TrendingHandler();
    private TrendingClickListener clickListener = new TrendingClickListener();
    /**
     * Counts reported words; taken modulo the word count to pick the next one and reset to 0
     * whenever the list is replaced.
     */
    private int rotateIndex = 0;
    
    public TrendingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    public TrendingSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Looks every child up by id, so the inflated layout must contain all of them. The refresh
     * button gets the same listener for clicks and touch highlighting.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.findViewById(R.id.trending_refresh).setOnClickListener(clickListener);
        this.findViewById(R.id.trending_refresh).setOnTouchListener(clickListener);
        refreshIcon = (ImageView) this.findViewById(R.id.trending_refresh_icon);
        firstTitleView = (TextView) this.findViewById(R.id.trending_title1);
        firstTitleLayout = (FrameLayout) this.findViewById(R.id.trending_title1_layout);
        secondTitleView = (TextView) this.findViewById(R.id.trending_title2);
        redPointView = (ImageView) this.findViewById(R.id.trending_title2_red_point);
        secondTitleLayout = (FrameLayout) this.findViewById(R.id.trending_title2_layout);
        adapter = new TrendingAdapter(getContext());
        adapter.setData(keywords);
        gridView = (GridView) this.findViewById(R.id.trending_search_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
        // Posted rather than handled here, so the cache is parsed once inflation has returned.
        handler.sendEmptyMessage(MSG_LOAD_CACHE);
    }

    

    /**
     * Restarts both timers only when words are already loaded, e.g. on reattach. The first
     * rotation comes after 2000 ms and the page flip after a page's worth: 6 items gives 12000 ms.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(keywords.size()>0){
            handler.removeMessages(MSG_ROTATE_TITLE);
            handler.sendEmptyMessageDelayed(MSG_ROTATE_TITLE, ROTATE_INTERVAL_MS);
            handler.removeMessages(MSG_AUTO_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, ROTATE_INTERVAL_MS * adapter.getCount());
        }
    }

    /**
     * Stops rotation and paging while detached; network callbacks and other queued messages are
     * left alone.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_ROTATE_TITLE);
        handler.removeMessages(MSG_AUTO_REFRESH);
        super.onDetachedFromWindow();
    }

    /**
     * Item width is recomputed after each layout pass once the grid has a width; a width of 0
     * before the first pass is skipped.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = gridView.getWidth();
        if(width>0){
            int itemWidth = computeItemWidth(width);
            adapter.setItemWidth(itemWidth);
        }
    }
    
    /**
     * Splits the grid into two columns: subtract the text padding, twice the side padding and one
     * gap, then halve. Grid 720 with paddings 10 and 8 and gap 12 gives (720 - 10 - 16 - 12) / 2 =
     * 341. A negative result clamps to 0.
     */
    private int computeItemWidth(int gridViewWidth){
        int itemWidth = 0;
        int textPadding = (int) getResources().getDimension(R.dimen.suggestion_icon_text_padding);
        int magPadding = (int) getResources().getDimension(R.dimen.suggestion_deliver_padding);
        int spacing = (int) getResources().getDimension(R.dimen.trending_item_space);
        itemWidth = gridViewWidth - textPadding - magPadding * 2 - spacing;
        itemWidth = Math.max(0, itemWidth/2);
        return itemWidth;
    }
    
    /**
     * 设置热词监听
     */
    public void setTrendingSearchListener(TrendingListener listener){
        this.trendingListener = listener;
    
    }
    
    public void setWebViewListener(WebViewListener l){
        this.webViewListener = l;
    }
    
    private String getTrendingLink(){
        return TRENDING_URL_BASE + TrendingKeyProvider.getKey();
    }

    /**
     * With autoRotate and loaded words, reports the next word, shows the view and restarts
     * rotation. Otherwise it hides the view; showNextWord then reports null, but only when words
     * exist and a listener is set.
     */
    public void updateVisibility(boolean autoRotate){
        if(autoRotate && keywords.size()>0){
            showNextWord(true);
            this.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_ROTATE_TITLE);
            handler.sendEmptyMessageDelayed(MSG_ROTATE_TITLE, ROTATE_INTERVAL_MS);
        }else{
            showNextWord(false);
            this.setVisibility(View.GONE);
        }
    }
    
    /**
     * Picks the word at rotateIndex modulo the count: 5 words and rotateIndex 7 gives index 2, and
     * rotateIndex becomes 8. The index advances even when null is reported.
     */
    private void showNextWord(boolean notifyExposure){
        String keyWord = null;
        if(keywords.size()>0){
            keyWord = adapter.getKeyword(rotateIndex % keywords.size());
            rotateIndex ++;
        }
        if(keyWord!=null && trendingListener!=null){
            if(notifyExposure){
                trendingListener.onKeywordShown(keyWord);
            }else {
                trendingListener.onKeywordShown(null);
            }
        }
        
    }
    
    /**
     * A Gson failure leaves data null after printing the stack trace. The JSON is still committed
     * synchronously, and nothing else changes unless displaystyle and a non-empty keylist are
     * present.
     */
    private void parseTrendingData(String json){
        TrendingSearchData data = null;
        try {
            data = new Gson().fromJson(json, new TypeToken<TrendingSearchData>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceManager.getDefaultSharedPreferences(
                this.getContext()).edit()
                .putString(PREF_WORDS_CACHE_KEY, json).commit();
        if(data!=null && data.keylist!=null && data.displaystyle!=null && !data.keylist.isEmpty()){
            titles.clear();
            displayStyle = Integer.parseInt(data.displaystyle);
            // An empty keylist is skipped by the check above, so no title, delay or tab state is
            // changed.
            firstData = data.keylist.get(0);
            titles.add(firstData.title);
            firstTitleView.setText(firstData.title);
            // A null word list gives 0 ms; 3 words give 6000 ms.
            firstDelay = firstData.keywords == null ? 0 : firstData.keywords.size() * ROTATE_INTERVAL_MS;
            Log.d(TAG, " key list size " + data.keylist.size());
            // A second tab exists only when keylist has more than one entry; otherwise secondData
            // is cleared.
            if(TAB_SECOND < data.keylist.size()){
                secondData = data.keylist.get(TAB_SECOND);
                titles.add(secondData.title);
                secondTitleView.setText(secondData.title);
                secondDelay = secondData.keywords.size() * ROTATE_INTERVAL_MS;
            }else{
                secondData = null;
            }
            // In two-tab mode the titles become clickable and currentTab is kept, so fresh data
            // stays on the tab the user last chose.
            if(this.hasTwoTitles()){
                if(firstData!=null){
                    firstTitleLayout.setOnClickListener(clickListener);
                }
                if(secondData!=null){
                    secondTitleLayout.setVisibility(View.VISIBLE);
                    secondTitleLayout.setOnClickListener(clickListener);
                }
                selectTab(currentTab);
            }else
            {
                if(firstData!=null && secondData!=null){
                    setKeywordLists(firstData.keywords, secondData.keywords);
                }else if(firstData!=null){
                    setKeywordLists(firstData.keywords);
                }else if(secondData!=null){
                    setKeywordLists(secondData.keywords);
                }
                secondTitleLayout.setVisibility(View.GONE);
            }
            // Runs after titles and the second title's text are set, because it reads both.
            updateRedPoint();
        }
    }
    
    
    
    /**
     * In two-title mode the dot is hidden only when a title was recorded, tab two was tapped, and
     * the shown title equals the recorded one. Otherwise the dot shows and the current title is
     * recorded. Outside two-title mode, both preferences are cleared so the next dual title starts
     * with the dot shown.
     */
    private void updateRedPoint(){
        if(hasTwoTitles()){
            String cacheTitle = PreferenceManager.getDefaultSharedPreferences(
                    this.getContext()).getString(PREF_TITLE2_CACHE_KEY, null);
            String currentTitle = (String)secondTitleView.getText();
            boolean used = PreferenceManager.getDefaultSharedPreferences(
                    this.getContext()).getBoolean(PREF_TITLE2_USED_KEY, false);
            if(cacheTitle!=null && used && (currentTitle==null || currentTitle.equals(cacheTitle))){
                redPointView.setVisibility(View.GONE);
            }else{
                redPointView.setVisibility(View.VISIBLE);
                
                PreferenceManager.getDefaultSharedPreferences(
                        this.getContext()).edit().putString(PREF_TITLE2_CACHE_KEY, currentTitle).apply();
            }
        }else{
            redPointView.setVisibility(View.GONE);
            PreferenceManager.getDefaultSharedPreferences(
                    this.getContext()).edit().putString(PREF_TITLE2_CACHE_KEY, null).apply();
            PreferenceManager.getDefaultSharedPreferences(
                    this.getContext()).edit().putBoolean(PREF_TITLE2_USED_KEY, false).apply();
        }
    }
    
    /**
     * True only for the dual display style with at least two parsed titles.
     */
    private boolean hasTwoTitles(){
        return displayStyle == DISPLAY_STYLE_DUAL
                && hasMultipleTitles();
    }
    
    private boolean hasMultipleTitles(){
        return titles.size()>TAB_SECOND;
    }
    
    /**
     * Concatenates the given lists in order, skipping null or empty ones: [a, b] and null give [a,
     * b]. If all are empty, the display is left as it was. With two titles, tab state is reset to
     * the first tab and its delay.
     */
    @SuppressWarnings("unchecked")
    private void setKeywordLists(List<String>... words){
        if(words!=null && words.length>0){
            List<String> keywords = new ArrayList<String>();
            for(List<String> word : words){
                if(isNonEmpty(word)){
                    keywords.addAll(word);
                }
            }
            if(isNonEmpty(keywords)){
                showKeywords(keywords);
            }
            if(this.hasMultipleTitles()){
                currentTab = TAB_FIRST;
                currentDelay = firstDelay;
            }
        }
    }

    /**
     * Resets both title colors, then dims the other title in two-title mode and records the tab
     * and its delay. An unknown index falls through to the first tab. If that tab's data is null,
     * showKeywords gets null and the previous words stay on screen.
     */
    private void selectTab(int tabIndex) {
        List<String> keywords = null;
        resetTitleColors();
        switch (tabIndex) {
        case TAB_SECOND:
            if (secondData != null) {
                keywords = secondData.keywords;
            }
            if (this.hasTwoTitles() && firstTitleView!=null) {
                firstTitleView.setTextColor(getResources().getColor(
                                R.color.search_subtitle_text_color));
            }
            currentTab = TAB_SECOND;
            currentDelay = secondDelay;

            break;
        case TAB_FIRST:
        default:
            if (firstData != null) {
                keywords = firstData.keywords;
            }
            if (this.hasTwoTitles() && secondTitleView!=null) {
                secondTitleView.setTextColor(getResources().getColor(
                                R.color.search_subtitle_text_color));
            }
            currentTab = TAB_FIRST;
            currentDelay = firstDelay;
            
            break;
        }
        showKeywords(keywords);
    }
    
    /**
     * Null is ignored, but an empty list clears the display. Rotation restarts immediately, and
     * paging restarts after one full page. webViewListener hears of every replacement.
     */
    private void showKeywords(List<String> words){
        if(words!=null){
            keywords.clear();
            keywords.addAll(words);
            adapter.resetPage();
            adapter.notifyDataSetChanged();
            rotateIndex = 0;
            handler.removeMessages(MSG_ROTATE_TITLE);
            handler.sendEmptyMessage(MSG_ROTATE_TITLE);
            
            // 一页热词轮播完后翻到下一页
            handler.removeMessages(MSG_AUTO_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, ROTATE_INTERVAL_MS * adapter.getCount());
            if(webViewListener!=null){
                webViewListener.onTrendingUpdated(this);
            }
        }
    }
    
    private void resetTitleColors() {
        if (firstTitleView != null) {
            firstTitleView.setTextColor(getResources().getColor(
                    R.color.title_item_view_text_color));
        }

        if (secondTitleView != null) {
            secondTitleView.setTextColor(getResources().getColor(
                    R.color.title_item_view_text_color));
        }
    }
    
    /**
     * True only for a non-null list with at least one element.
     */
    private boolean isNonEmpty(List list){
        return list!=null && list.size()>0;
    }
    
    public interface TrendingListener {

        /**
         * 开始从服务器刷新热词时回调
         */
        public void onRefresh();

        /**
         * 返回当前展示给用户的热词，隐藏时为null
         * 
         * @param keyword
         */
        public void onKeywordShown(String keyword);

        /**
         * 当热词被点击时，通过此方法返回点击的热词
         * 
         * @param clickedKeyword
         */
        public void onKeywordClicked(String clickedKeyword);

    }
    
    /**
     * Passes the grid position to adapter.getKeyword and forwards the result to the listener.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            String keyword = adapter.getKeyword(position);
            if(trendingListener!=null){
                trendingListener.onKeywordClicked(keyword);
            }
        }
        
    }

    /**
     * 处理标题tab切换、刷新按钮点击及按下效果
     * 
     */
    private class TrendingClickListener implements View.OnClickListener, View.OnTouchListener {

        /**
         * Tapping the second title marks it used before updateRedPoint, so the dot disappears at
         * once. On refresh, the animation is cancelled before restarting so repeated taps restart
         * the spin; the grid then pages.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.trending_title1_layout:
                selectTab(TAB_FIRST);
                break;
            case R.id.trending_title2_layout:
                selectTab(TAB_SECOND);
                PreferenceManager.getDefaultSharedPreferences(
                        TrendingSearchView.this.getContext()).edit()
                        .putBoolean(PREF_TITLE2_USED_KEY, true).apply();
                updateRedPoint();
                break;
            case R.id.trending_refresh:

                if (refreshAnimation != null) {
                    refreshAnimation.cancel();
                    refreshIcon.startAnimation(refreshAnimation);
                }
                adapter.nextPage();
                break;
            default:
                break;
            }
        }

        /**
         * Returns false so the view still receives the click after the highlight is applied.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.search_main_background));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(
                        R.color.search_null_transparent_bg));
                v.invalidate();
                break;
            }

            return false;
        }
        
    }
    
    /**
     * asyncClient persists across messages; MSG_REFRESH_FETCH reuses it, while MSG_FETCH replaces
     * it each time.
     */
    private class TrendingHandler extends Handler{
        private AsyncHttpClient asyncClient ;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_CACHE:
                // 优先加载本地缓存，再从网络更新
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TrendingSearchView.this.getContext());
                // The empty default means nothing is parsed on first run; the refresh is queued
                // either way.
                String json = pref.getString(PREF_WORDS_CACHE_KEY, "");
                if (!TextUtils.isEmpty(json)) {
                    parseTrendingData(json);
                }
                // 同步缓存
                sendEmptyMessage(MSG_REFRESH_FETCH);
                break;
            case MSG_FETCH:
                // Without a network, only the unavailable toast is queued. On success, the body
                // goes to MSG_SAVE_CACHE instead of being parsed directly.
                if(PromotionHelper.isNetworkAvailable(TrendingSearchView.this.getContext())){
                    asyncClient = new AsyncHttpClient();
                    asyncClient.b(getTrendingLink(), new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Decoded with the platform default charset.
                            String json = new String(responseBody);
                            TrendingSearchView.this.handler.sendMessage(
                                    TrendingSearchView.this.handler
                                            .obtainMessage(MSG_SAVE_CACHE, json));
                        }

                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, byte[] responseBody,
                                Throwable error) {
                            TrendingSearchView.this.handler.sendEmptyMessage(MSG_SHOW_ERROR);
                        }
                    });
                }else{
                    this.sendEmptyMessage(MSG_SHOW_NET_UNAVAILABLE);
                }
                break;
            case MSG_REFRESH_FETCH:
                // onRefresh is called before the request. Each callback posts to the handler, so
                // parsing and toasts happen there rather than in the callback.
                if(PromotionHelper.isNetworkAvailable(TrendingSearchView.this.getContext())){
                    if(asyncClient==null){
                        asyncClient = new AsyncHttpClient();
                    }
                    if(trendingListener!=null){
                        trendingListener.onRefresh();
                    }
                    asyncClient.b(getTrendingLink(), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String json = new String(responseBody);
                            TrendingSearchView.this.handler.sendMessage(
                                    TrendingSearchView.this.handler
                                            .obtainMessage(MSG_APPLY_REFRESH, json));

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            TrendingSearchView.this.handler.sendEmptyMessage(MSG_SHOW_ERROR);
                        }
                    });
                }else{
                    this.sendEmptyMessage(MSG_SHOW_NET_UNAVAILABLE);
                }
                break;
            case MSG_SHOW_NET_UNAVAILABLE:
                Toast.makeText(TrendingSearchView.this.getContext(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                break;
            case MSG_SHOW_ERROR:
                // Shows msg.obj as text only when one is attached.
                if(msg.obj!=null){
                    Toast.makeText(TrendingSearchView.this.getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_APPLY_REFRESH:
                // 刷新需要更新displayStyle
                parseTrendingData(msg.obj.toString());
                break;
            case MSG_SAVE_CACHE:
                // When the body differs from the cache, it is stored and a full refresh is queued,
                // which fetches and applies the data. An identical body changes nothing.
                String current = msg.obj.toString();
                String last = PreferenceManager.getDefaultSharedPreferences(
                        TrendingSearchView.this.getContext()).getString(PREF_WORDS_CACHE_KEY,
                        "");
                if(!current.equals(last)){
                    this.sendEmptyMessage(MSG_REFRESH_FETCH);
                    PreferenceManager.getDefaultSharedPreferences(
                            TrendingSearchView.this.getContext()).edit()
                            .putString(PREF_WORDS_CACHE_KEY, current).apply();
                }
                break;
            case MSG_ROTATE_TITLE:
                // Rotation stops rescheduling while the view is not visible; updateVisibility or
                // reattaching starts it again.
                if(TrendingSearchView.this.getVisibility() != View.VISIBLE){
                    break;
                }
                showNextWord(true);
                // Removing first keeps a single pending rotation even when other paths have queued
                // one.
                handler.removeMessages(MSG_ROTATE_TITLE);
                handler.sendEmptyMessageDelayed(MSG_ROTATE_TITLE, ROTATE_INTERVAL_MS);
                break;
            case MSG_AUTO_REFRESH:
                this.removeMessages(MSG_AUTO_REFRESH);
                // Pages only when more words exist than one page holds. With 10 words and 6 per
                // page, it flips and waits the new page's count * 2000 ms. With 4 words on a page
                // of 4, the timer stops.
                if(adapter.getCount()>0 && keywords.size()>adapter.getCount()){
                        adapter.nextPage();
                        sendEmptyMessageDelayed(MSG_AUTO_REFRESH, adapter.getCount() * ROTATE_INTERVAL_MS);
                }
                break;
            case MSG_SWITCH_TITLE:
                // Toggles the tab and its delay. Dual style shows that tab's words. Otherwise the
                // first title's text alternates and the switch repeats after the new tab's delay:
                // 4 words give 8000 ms. It stops when currentTab has no title.
                if(currentTab == TAB_FIRST){
                    currentTab = TAB_SECOND;
                    currentDelay = secondDelay;
                }else if(currentTab == TAB_SECOND){
                    currentTab = TAB_FIRST;
                    currentDelay = firstDelay;
                }
                if(displayStyle == DISPLAY_STYLE_DUAL){
                    selectTab(currentTab);
                }else if(currentTab< titles.size()){
                    this.removeMessages(MSG_SWITCH_TITLE);
                    TrendingSearchView.this.firstTitleView.setText(titles.get(currentTab));
                    this.sendEmptyMessageDelayed(MSG_SWITCH_TITLE, currentDelay);
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Acts only once inflation has created the adapter, and only when the item at rotateIndex is
     * in the define state.
     */
    public void refreshKeywords(){
        if(adapter != null){
            if(adapter.getItemState(rotateIndex) == TrendingAdapter.ITEM_STATE.define){
                adapter.getKeyword(rotateIndex);
            }
        }
    }
    
    /**
     * Does nothing before inflation, since the grid is set in onFinishInflate.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener){
        if(gridView !=null){
            gridView.setOnScrollListener(listener);
        }
    }

}
