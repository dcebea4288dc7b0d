/*
 * Hosts a paged, tabbed GIF keyboard panel and keeps a short list of recent GIF keys in shared
 * preferences. onFinishInflate connects a ViewPager to an inner adapter that creates one
 * GifPageView per GIF_CATEGORY entry, and connects a TabPageIndicator that reports page changes
 * back to this view. Every page gets the same GifRecentsManager. That manager's queued keys are
 * merged and saved on each page switch and whenever the list is read. setKeyboardActionListener
 * must run after inflation because it styles the indicator found there, and each page copies the
 * listener that is current when the page is created.
 */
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

public class GifView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String PREF_GIF_PULL_TO_REFRESH_LOADING_HINT = "pref_gif_pull_to_refresh_loading_hint";
    /**
     * Sets page order and tab titles, and the page count equals the array length of twelve. Index
     * 0 is the only position that getIconResId gives an icon resource.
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
     * Holds up to MAX_SIZE unique keys, newest first, saved as one comma-joined preference string.
     * Keys can also be queued as pending, and they join the list only through
     * flushPendingRecentKeys, which getKeyList calls first. Every change to either deque happens
     * under LOCK.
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
         * rather than duplicates. first=true puts it at the front (newest); false appends, which
         * preserves stored order on load. Overflow always drops from the tail, the oldest end.
         */
        private void addKey(String key, boolean first) {
            if (key != null) {
                synchronized (this.LOCK) {
                    // Drop every existing occurrence before re-inserting the key
                    while (this.mKeys.remove(key)) {
                    }
                    if (first) {
                        this.mKeys.addFirst(key);
                    } else {
                        this.mKeys.addLast(key);
                    }
                    // Example: with 18 keys stored, adding a new key at the front makes 19, and
                    // the key at the tail is removed.
                    while (this.mKeys.size() > MAX_SIZE) {
                        this.mKeys.removeLast();
                    }
                }
            }
        }

        private void loadRecents() {
            // StringTokenizer skips empty tokens, so the empty default and stray commas give no
            // keys. Tokens are appended, so the list keeps the saved newest-first order. A key
            // containing a comma is read back as separate keys.
            String savedKeys = PreferenceManager.getDefaultSharedPreferences(this.mContext).getString(PREF_RECENTS_GIFS, "");
            StringTokenizer tokenizer = new StringTokenizer(savedKeys, DELIMITER);
            while (tokenizer.hasMoreTokens()) {
                addKey(tokenizer.nextToken(), false);
            }
        }

        /**
         * Joins keys front to back with commas and no trailing delimiter, so [b, a] becomes "b,a".
         * apply() writes in the background. The only caller shown holds LOCK while this iterates.
         */
        private void saveRecentKeys() {
            StringBuilder stringBuilder = new StringBuilder();
            int size = this.mKeys.size();
            int i = 0;
            Iterator<String> it = this.mKeys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                stringBuilder.append(key);
                if (i < size - 1) {
                    stringBuilder.append(DELIMITER);
                }
                i++;
            }
            PreferenceManager.getDefaultSharedPreferences(this.mContext).edit().putString(PREF_RECENTS_GIFS, stringBuilder.toString()).apply();
        }

        public void addKeyFirst(String key) {
            addKey(key, true);
        }

        /**
         * Queues a key without changing the saved list, and the key appears only after the next
         * flush. A null key is queued but later ignored by addKey.
         */
        public void addPendingKey(String key) {
            synchronized (this.LOCK) {
                this.mPendingKeys.addLast(key);
            }
        }

        /**
         * Moves each pending key to the front in queue order, so the last one queued becomes
         * newest. For example, pending [x, y] with list [a] gives [y, x, a]. The list is saved on
         * every call, even when nothing is pending.
         */
        public void flushPendingRecentKeys() {
            synchronized (this.LOCK) {
                while (!this.mPendingKeys.isEmpty()) {
                    addKey(this.mPendingKeys.pollFirst(), true);
                }
                saveRecentKeys();
            }
        }

        /**
         * Returns a new list, so callers can keep or change it without touching the stored keys.
         * Flushing first makes queued keys part of the result.
         */
        public ArrayList<String> getKeyList() {
            flushPendingRecentKeys();
            ArrayList<String> keyList = CollectionFactory.newArrayList();
            Iterator<String> it = this.mKeys.iterator();
            while (it.hasNext()) {
                keyList.add(it.next());
            }
            return keyList;
        }
    }

    /**
     * Builds each page when the pager asks for it and removes it from the container when the pager
     * destroys it. Pages are not reused.
     */
    final class GifPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        GifPagerAdapter() {
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        public int getCount() {
            return GIF_CATEGORY.length;
        }

        public int getIconResId(int position) {
            return position == 0 ? R.drawable.ic_historical_keyboard_gif : 0;
        }

        public CharSequence getPageTitle(int position) {
            return GIF_CATEGORY[position];
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page id is set to its position so onPageSelected can find it with
         * findViewById(position). The listener and recents manager in effect at creation time are
         * handed over by reference.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            GifPageView gifPageView = (GifPageView) LayoutInflater.from(container.getContext()).inflate(R.layout.gif_page_view, container, false);
            gifPageView.setKeyboardActionListener(GifView.this.mKeyboardActionListener);
            gifPageView.setGifKey(GIF_CATEGORY[position]);
            gifPageView.setId(position);
            gifPageView.setRecentManager(GifView.this.mRecentManager);
            container.addView(gifPageView);
            return gifPageView;
        }
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Assigned after super() returns, so anything the superclass constructor triggers still
        // sees a null manager.
        this.mRecentManager = new GifRecentsManager(context);
    }

    /**
     * Replays a full key tap, press, then code input with -1 coordinates, then release, so the
     * listener handles it like a typed key.
     */
    private void registerCode(int keyCode) {
        this.mKeyboardActionListener.onPressKey(keyCode, 0, true);
        this.mKeyboardActionListener.onCodeInput(keyCode, -1, -1, false);
        this.mKeyboardActionListener.onReleaseKey(keyCode, false);
    }

    /**
     * Shows the pull-to-refresh hint until the user taps it once, and that tap stores the flag so
     * later calls skip the hint. The hint view must be part of this layout for findViewById to
     * return it.
     */
    private void showHint() {
        if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PREF_GIF_PULL_TO_REFRESH_LOADING_HINT, false)) {
            final View hintView = findViewById(R.id.gif_slide_to_refresh_hint);
            Animation hintAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_hint_anim);
            hintView.setVisibility(View.VISIBLE);
            hintView.startAnimation(hintAnimation);
            hintView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    PreferenceManager.getDefaultSharedPreferences(GifView.this.getContext()).edit().putBoolean(GifView.PREF_GIF_PULL_TO_REFRESH_LOADING_HINT, true).apply();
                    hintView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void destroy() {
        stopGifView();
    }

    /**
     * Only views tagged with an Integer key code produce input, and other taps are ignored.
     */
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            registerCode(((Integer) view.getTag()).intValue());
        }
    }

    @SuppressLint({"NewApi"})
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mViewPager = (ViewPager) findViewById(R.id.gif_pager);
        this.mViewPager.setOffscreenPageLimit(0);
        this.mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
        this.mGifPagerAdapter = new GifPagerAdapter();
        this.mViewPager.setAdapter(this.mGifPagerAdapter);
        this.mSymbolIndicator = (TabPageIndicator) findViewById(R.id.gif_indicator);
        this.mSymbolIndicator.setViewPager(this.mViewPager);
        this.mSymbolIndicator.setOnPageChangeListener(this);
        // With no recent keys, the panel opens on page 1 instead of page 0. getKeyList also
        // flushes and saves any pending keys here.
        if (this.mRecentManager.getKeyList().isEmpty()) {
            this.mCurrentGifPageViewIndex = 1;
            this.mViewPager.setCurrentItem(1);
        }
        this.mIvSearch = (ImageView) findViewById(R.id.iv_search);
        this.mIvSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ((LatinIME) GifView.this.mKeyboardActionListener).requestHideSelf(0);
                Intent intent = new Intent(GifView.this.getContext(), KKEmojiSetupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_gifview_search", true);
                GifView.this.getContext().startActivity(intent);
                GifView.this.mIvSearch.setImageResource(R.drawable.btn_keyboard_key_theme_gradient_selector);
                // commit() writes at once, unlike the apply() calls elsewhere, and this flag picks
                // the theme icon on later inflations.
                PreferenceManager.getDefaultSharedPreferences(GifView.this.getContext()).edit().putBoolean("pref_search_to_gif_gallery", true).commit();
            }
        });
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_search_to_gif_gallery", false)) {
            this.mIvSearch.setImageResource(R.drawable.btn_keyboard_key_theme_gradient_selector);
        } else {
            this.mIvSearch.setImageResource(R.drawable.btn_keyboard_key_gradient_selector);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Pending recents are flushed first so the refreshed page includes them.
     * findViewById(position) relies on the ids set in instantiateItem and returns null for a page
     * not currently created, in which case neither the index nor any list changes.
     */
    public void onPageSelected(int position) {
        if (this.mRecentManager != null) {
            this.mRecentManager.flushPendingRecentKeys();
        }
        GifPageView gifPageView = (GifPageView) this.mViewPager.findViewById(position);
        if (gifPageView != null) {
            this.mCurrentGifPageViewIndex = position;
            gifPageView.updateGifList();
        }
    }

    /**
     * Must follow onFinishInflate because mSymbolIndicator is assigned there. notifyDataSetChanged
     * redraws the tabs in the new color.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener, int color) {
        this.mKeyboardActionListener = listener;
        this.mIconColor = color;
        this.mSymbolIndicator.setIndicatorColor(this.mIconColor);
        this.mSymbolIndicator.setTabTitleColor(this.mIconColor);
        this.mSymbolIndicator.notifyDataSetChanged();
    }

    /**
     * Runs on every visibility change, so the pager reset below also applies when the view is
     * hidden.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            showHint();
        }
        // Both fields can still be null before the constructor body and onFinishInflate finish.
        // Moving to page 0 first makes the move to page 1 a real page change even when page 1 is
        // already showing.
        if (this.mViewPager != null && this.mRecentManager != null && this.mRecentManager.getKeyList().isEmpty()) {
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
