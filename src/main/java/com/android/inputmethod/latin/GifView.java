package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.Util.CollectionFactory;
import com.brinefen.keyboard.views.pageindicator.IconPagerAdapter;
import com.brinefen.keyboard.views.pageindicator.TabPageIndicator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Keyboard panel that pages through GIF categories, with a recents page at index 0 and a search
 * button that opens a separate activity.
 */
public class GifView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String PREF_GIF_PULL_TO_REFRESH_LOADING_HINT = "pref_gif_pull_to_refresh_loading_hint";
    /**
     * Page titles, one per pager page. Index 0 is the empty-titled recents page, which shows an
     * icon instead of text.
     */
    public static final String[] GIF_CATEGORY = new String[]{
        "", "Trend", "Emotions", "Actions", "Memes", "Sticker", 
        "Gaming", "Decades", "Music", "Fashion", "Animals", "Food"
    };

    private GifRecentsManager mRecentManager = null;
    ViewPager mViewPager;
    GifPagerAdapter mGifPagerAdapter;
    TabPageIndicator mSymbolIndicator;
    private ImageView mIvSearch;
    private int mCurrentGifPageViewIndex;
    private int mIconColor = 0;
    private Context mContext;
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;

    /**
     * Most-recently-used GIF keys, capped at 18 entries and persisted as one comma-joined
     * preference string. Keys are assumed to contain no commas, or they would split on reload.
     */
    public class GifRecentsManager {
        private static final String DELIMITER = ",";
        private static final int MAX_SIZE = 18;
        private static final String PREF_RECENTS_GIFS = "prefs_recent_gifs";
        private final Object LOCK = new Object();
        private Context mContext;
        private final ArrayDeque<String> mKeys = CollectionFactory.newArrayDeque();
        private final ArrayDeque<String> mPendingKeys = CollectionFactory.newArrayDeque();

        public GifRecentsManager(Context context) {
            this.mContext = context.getApplicationContext();
            loadRecents();
        }

        /**
         * Keeps keys unique: any old copy is removed before re-insertion, so a repeated key moves
         * rather than duplicates. z=true puts it at the front (newest); false appends, which
         * preserves stored order on load. Overflow always drops from the tail, the oldest end.
         */
        private void addKey(String str, boolean z) {
            if (str != null) {
                synchronized (this.LOCK) {
                    // Drop every existing occurrence before re-inserting the key
                    while (this.mKeys.remove(str)) {
                    }
                    if (z) {
                        this.mKeys.addFirst(str);
                    } else {
                        this.mKeys.addLast(str);
                    }
                    while (this.mKeys.size() > 18) {
                        this.mKeys.removeLast();
                    }
                }
            }
        }

        /**
         * The tokenizer skips empty tokens, so an empty or missing preference yields no keys and
         * ",,a" yields just "a".
         */
        private void loadRecents() {
            String string = PreferenceManager.getDefaultSharedPreferences(this.mContext).getString("prefs_recent_gifs", "");
            StringTokenizer stringTokenizer = new StringTokenizer(string, ",");
            while (stringTokenizer.hasMoreTokens()) {
                addKey(stringTokenizer.nextToken(), false);
            }
        }

        /**
         * Writes mKeys front to back, so the newest key comes first, e.g. [b, a] is stored as
         * "b,a". Callers hold LOCK.
         */
        private void saveRecentKeys() {
            StringBuilder stringBuilder = new StringBuilder();
            int size = this.mKeys.size();
            int i = 0;
            Iterator it = this.mKeys.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                stringBuilder.append(str);
                // Omits a trailing comma so the stored string round-trips through loadRecents.
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
                i++;
            }
            PreferenceManager.getDefaultSharedPreferences(this.mContext).edit().putString("prefs_recent_gifs", stringBuilder.toString()).apply();
        }

        public void addKeyFirst(String str) {
            addKey(str, true);
        }

        /**
         * Queues a key without touching the visible list or storage until the next flush.
         */
        public void addPendingKey(String str) {
            synchronized (this.LOCK) {
                this.mPendingKeys.addLast(str);
            }
        }

        /**
         * Pending keys are applied oldest first, each pushed to the front, so the last one queued
         * ends up newest. The list is saved even when nothing was pending.
         */
        public void flushPendingRecentKeys() {
            synchronized (this.LOCK) {
                while (!this.mPendingKeys.isEmpty()) {
                    addKey((String) this.mPendingKeys.pollFirst(), true);
                }
                saveRecentKeys();
            }
        }

        /**
         * Flushes first so the copy includes queued keys. The copy is made outside LOCK.
         */
        public ArrayList<String> getKeyList() {
            flushPendingRecentKeys();
            ArrayList<String> keyList = CollectionFactory.newArrayList();
            Iterator it = this.mKeys.iterator();
            while (it.hasNext()) {
                keyList.add((String) it.next());
            }
            return keyList;
        }
    }

    final class GifPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        GifPagerAdapter() {
        }

        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            if (obj instanceof View) {
                viewGroup.removeView((View) obj);
            }
        }

        public int getCount() {
            return GIF_CATEGORY.length;
        }

        public int getIconResId(int i) {
            // Only the recents page has an icon; 0 means no icon for the text tabs.
            return i == 0 ? R.drawable.ic_historical_keyboard_gif : 0;
        }

        public CharSequence getPageTitle(int i) {
            return GIF_CATEGORY[i];
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * The page's view id is set to its position so onPageSelected can find it with
         * findViewById(position).
         */
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            GifPageView gifPageView = (GifPageView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gif_page_view, viewGroup, false);
            gifPageView.setKeyboardActionListener(GifView.this.mKeyboardActionListener);
            gifPageView.setGifKey(GIF_CATEGORY[i]);
            gifPageView.setId(i);
            gifPageView.setRecentManager(GifView.this.mRecentManager);
            viewGroup.addView(gifPageView);
            return gifPageView;
        }
    }

    public GifView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
        this.mRecentManager = new GifRecentsManager(context);
    }

    /**
     * Simulates a full key tap: press, code input, release, in that order.
     */
    private void registerCode(int i) {
        this.mKeyboardActionListener.onPressKey(i, 0, true);
        this.mKeyboardActionListener.onCodeInput(i, -1, -1, false);
        this.mKeyboardActionListener.onReleaseKey(i, false);
    }

    /**
     * Shows the pull-to-refresh hint until the user taps it once; the tap stores the flag so it
     * never appears again.
     */
    private void showHint() {
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PREF_GIF_PULL_TO_REFRESH_LOADING_HINT, false)) {
            final View hintView = findViewById(R.id.gif_slide_to_refresh_hint);
            Animation hintAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_hint_anim);
            hintView.setVisibility(0);
            hintView.startAnimation(hintAnimation);
            hintView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    PreferenceManager.getDefaultSharedPreferences(GifView.this.getContext()).edit().putBoolean(GifView.PREF_GIF_PULL_TO_REFRESH_LOADING_HINT, true).apply();
                    hintView.setVisibility(8);
                }
            });
        }
    }

    public void destroy() {
        stopGifView();
    }

    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            registerCode(((Integer) view.getTag()).intValue());
        }
    }

    /**
     * With no recents, opens on the first real category instead of the empty recents page.
     */
    @SuppressLint({"NewApi"})
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mViewPager = (ViewPager) findViewById(R.id.gif_pager);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
        this.mViewPager.setOffscreenPageLimit(0);
        this.mViewPager.setPersistentDrawingCache(0);
        this.mGifPagerAdapter = new GifPagerAdapter();
        this.mViewPager.setAdapter(this.mGifPagerAdapter);
        this.mSymbolIndicator = (TabPageIndicator) findViewById(R.id.gif_indicator);
        this.mSymbolIndicator.setViewPager(this.mViewPager);
        this.mSymbolIndicator.setOnPageChangeListener(this);
        if (this.mRecentManager.getKeyList().isEmpty()) {
            this.mCurrentGifPageViewIndex = 1;
            this.mViewPager.setCurrentItem(1);
        }
        this.mIvSearch = (ImageView) findViewById(R.id.iv_search);
        this.mIvSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ((LatinIME) GifView.this.mKeyboardActionListener).requestHideSelf(0);
                Intent intent = new Intent(GifView.this.getContext(), KKEmojiSetupActivity.class);
                // FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-activity context
                // such as an input method.
                intent.setFlags(268435456);
                intent.putExtra("from_gifview_search", true);
                GifView.this.getContext().startActivity(intent);
                GifView.this.mIvSearch.setImageResource(R.drawable.btn_keyboard_key_theme_gradient_selector);
                PreferenceManager.getDefaultSharedPreferences(GifView.this.getContext()).edit().putBoolean("pref_search_to_gif_gallery", true).commit();
            }
        });
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_search_to_gif_gallery", false)) {
            this.mIvSearch.setImageResource(R.drawable.btn_keyboard_key_theme_gradient_selector);
        } else {
            this.mIvSearch.setImageResource(R.drawable.btn_keyboard_key_gradient_selector);
        }
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * Flushes queued recents first so the page being refreshed sees them. A page not yet
     * instantiated returns null and is skipped.
     */
    public void onPageSelected(int i) {
        if (this.mRecentManager != null) {
            this.mRecentManager.flushPendingRecentKeys();
        }
        GifPageView gifPageView = (GifPageView) this.mViewPager.findViewById(i);
        if (gifPageView != null) {
            this.mCurrentGifPageViewIndex = i;
            gifPageView.updateGifList();
        }
    }

    /**
     * Requires onFinishInflate to have run, since mSymbolIndicator is dereferenced.
     */
    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener, int i) {
        this.mKeyboardActionListener = keyboardActionListener;
        this.mIconColor = i;
        this.mSymbolIndicator.setIndicatorColor(this.mIconColor);
        this.mSymbolIndicator.setTabTitleColor(this.mIconColor);
        this.mSymbolIndicator.notifyDataSetChanged();
    }

    public void setVisibility(int i) {
        super.setVisibility(i);
        // 0 is View.VISIBLE.
        if (i == 0) {
            showHint();
        }
        if (this.mViewPager != null && this.mRecentManager != null && this.mRecentManager.getKeyList().isEmpty()) {
            // Stepping to 0 then 1 forces a page change so onPageSelected fires and page 1
            // refreshes, even when the pager was already on page 1.
            this.mViewPager.setCurrentItem(0);
            this.mCurrentGifPageViewIndex = 1;
            this.mViewPager.setCurrentItem(1);
        }
    }

    public void startGifView() {
    }

    public void stopGifView() {
    }
}
