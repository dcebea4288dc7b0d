/*
 * Builds the emoticon palette: a ViewPager with one grid per category and an icon tab strip. Page
 * 0 lists recently used emoticons, which the inner EmoticonsRecentsManager keeps in the default
 * SharedPreferences. Tapping a cell sends its text through the KeyboardActionListener and records
 * it as recent. On other pages the text is recorded at once; on the recents page it goes into a
 * pending queue. That queue is merged when the view's visibility changes, when page 0 is
 * reselected, or when the list is next read. setKeyboardActionListener must be called after
 * inflation, and cell taps do nothing until it is.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.Util.StateDrawableFactory;
import com.brinefen.keyboard.Util.CollectionFactory;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.app.theme.ThemePrefs;
import com.brinefen.keyboard.views.pageindicator.IconPagerAdapter;
import com.brinefen.keyboard.views.pageindicator.TabPageIndicator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EmoticonsPalettesView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{

    /**
     * Category string arrays by page position. Entry 0 is never read as a resource, because
     * instantiateItem builds page 0 from the recents list. The array's length sets the page count,
     * so EMOTICON_TITLE needs an entry for each index.
     */
    final int EMOTICON_LIST[] = new int[] {
            0, // recents page, filled from EmoticonsRecentsManager
            R.array.kb_emoticon_people,
            R.array.kb_emoticon_objects,
            R.array.kb_emoticon_animals,
            R.array.kb_emoticon_transport,
            R.array.kb_emoticon_symbols,
            R.array.kb_emoticon_food,
            R.array.kb_emoticon_nature,
            R.array.kb_emoticon_other,
            R.array.kb_emoticon_activity
            };

    final int EMOTICON_TITLE[] = new int[] {
            R.drawable.ic_recents_emoticon,
            R.drawable.ic_tab_emotion_faces,
            R.drawable.ic_tab_emotion_objects,
            R.drawable.ic_tab_emotion_animals,
            R.drawable.ic_tab_emotion_transport,
            R.drawable.ic_tab_emotion_symbols,
            R.drawable.ic_tab_emotion_food,
            R.drawable.ic_tab_emotion_nature,
            R.drawable.ic_tab_emotion_other,
            R.drawable.ic_tab_emotion_activity
            };

    ViewPager mEmoticonsPager;
    TabPageIndicator mEmoticonIndicator;

    EmoticonsPagerAdapter mEmoticonPagerAdapter;
    private final int  mKeyBackgroundId;
    private final int mEmojiFunctionalKeyBackgroundId;

    private EmoticonsRecentsManager mRecentManager = null;

    /**
     * View holder stored as the tag of each grid cell, so recycled cells skip findViewById.
     */
    class EmoticonCache {
        TextView emoticon;
    }

    public EmoticonsPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emoticonKeyboardViewStyle);
    }

    private int mKeyTextColor;
    private Context mContext;

    /**
     * The key text color comes from the style attribute. The selected theme's keyTextColor
     * overrides it, and the custom color preference overrides both when custom colors are on and
     * the preference is not 0xFFFFFF.
     */
    public EmoticonsPalettesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);

        mKeyBackgroundId = a.getResourceId(R.styleable.KeyboardView_keyBackground, 0);
        mEmojiFunctionalKeyBackgroundId = a.getResourceId(R.styleable.KeyboardView_emojiFunctionalKeyBackground, 0);

        a.recycle();

        a = context.obtainStyledAttributes(
                attrs, R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);

        mKeyTextColor = a.getColor(R.styleable.Keyboard_Key_keyTextColor, 0);

        a.recycle();

        if (ThemeResources.hasThemeSelected(getContext())) {
            mKeyTextColor = ThemeResources.getThemeColor(getContext(),ThemeResources.getThemePackage(getContext()),"keyTextColor");
        }

        int color = ThemePrefs.getColorPref(getContext(), "pref_theme_key_textcolor");
        boolean keyColorChanged = !(color == 0xFFFFFF);
        if(ThemePrefs.isCustomColorEnabled(getContext()) && keyColorChanged) {
            mKeyTextColor = color;
        }

        mContext = context;
        // Loads the saved recents now, so onFinishInflate can check whether the list is empty.
        mRecentManager = new EmoticonsRecentsManager(context);

    }

    /**
     * With a theme selected, builds the key drawable from the theme, using setBackground from API
     * 16 and the older setter below that; otherwise uses the style's emoji functional key
     * background.
     */
    void applyAlphabetKeyTheme(ImageView iv) {
        if (ThemeResources.hasThemeSelected(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iv.setBackground(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            } else {
                iv.setBackgroundDrawable(StateDrawableFactory.createKeyboardKeyDrawable(getContext()));
            }
        } else {
            iv.setBackgroundResource(mEmojiFunctionalKeyBackgroundId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEmoticonsPager = (ViewPager) findViewById(R.id.emoji_pager);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
        mEmoticonsPager.setOffscreenPageLimit(0);
        mEmoticonsPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);


        mEmoticonIndicator = (TabPageIndicator) findViewById(R.id.emoji_tab);

        mEmoticonPagerAdapter = new EmoticonsPagerAdapter();
        mEmoticonsPager.setAdapter(mEmoticonPagerAdapter);
        mEmoticonIndicator.setViewPager(mEmoticonsPager);
        mEmoticonIndicator.setOnPageChangeListener(this);

        // With no recents the palette opens on the first category; getKeyList also merges any
        // pending keys first.
        if (mRecentManager.getKeyList().isEmpty()) {
            mEmoticonsPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onVisibilityChanged(View changed, int visibility) {
        super.onVisibilityChanged(changed, visibility);
        // Guards calls that arrive before the constructor creates the manager. Each visibility
        // change merges pending taps and saves the list.
        if (mRecentManager != null) {
            mRecentManager.flushPendingRecentKeys();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    private EmoticonGridViewAdapter mRecentAdapter = null;

    @Override
    public void onPageSelected(int pageId) {
        // mLastSelectedPageIndex starts at 0, so reselecting the recents page without leaving it
        // does not reload it.
        if (mLastSelectedPageIndex == pageId) {
            return;
        }
        // Returning to page 0 reloads its grid from getKeyList, which first merges pending keys;
        // this is skipped if page 0 has not been built yet.
        if (pageId == 0 && mRecentAdapter != null) {
            mRecentAdapter.setEmoticonsArray(mRecentManager.getKeyList().toArray(new String[0]));
            mRecentAdapter.notifyDataSetChanged();
        }
        mLastSelectedPageIndex = pageId;
    }

    final class EmoticonsPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return EMOTICON_LIST.length;
        }

        @Override
        public int getIconResId(int index) {
            return EMOTICON_TITLE[index];
        }

        /**
         * Inflates a fresh page on each call; building page 0 replaces mRecentAdapter, so
         * onPageSelected refreshes the grid that is showing.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.emoji_layout, container, false);

            GridView gv = (GridView) view.findViewById(R.id.emoji_grid_view);
            // Sends the tapped item's text; the position here is the grid cell, not the page
            // position from the outer parameter.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (mKeyboardActionListener != null) {
                        mKeyboardActionListener.onTextInput((String)parent.getItemAtPosition(position));
                    }
                }
            });

            if (position == 0) {
                mRecentAdapter = new EmoticonGridViewAdapter(mRecentManager.getKeyList().toArray(new String[0]));
                gv.setAdapter(mRecentAdapter);
            } else {
                final String[] array = getContext().getResources().getStringArray(EMOTICON_LIST[position]);
                gv.setAdapter(new EmoticonGridViewAdapter(array));
            }
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Tabs show icons from getIconResId, so titles are empty.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    final class EmoticonGridViewAdapter extends BaseAdapter {

        String[] mEmoticons;

        public void setEmoticonsArray(String[] emoticons) {
            mEmoticons = emoticons;
        }
        public EmoticonGridViewAdapter(String[] emoticons) {
            super();
            mEmoticons = emoticons;
        }

        @Override
        public int getCount() {
            return mEmoticons.length;
        }

        @Override
        public Object getItem(int index) {
            return mEmoticons[index];
        }

        /**
         * Every item reports the same id, 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

             final EmoticonCache emoticonCache;

             View view = null;
             // Reuses a recycled cell and its cached TextView when the grid offers one.
             if (convertView == null) {
                 emoticonCache = new EmoticonCache();
                 view = LayoutInflater.from(getContext())
                         .inflate(R.layout.emoji_grid_view_item, null, false);
                 emoticonCache.emoticon = (TextView) view.findViewById(R.id.emoticon);
                 view.setTag(emoticonCache);
             } else {
                 view = convertView;
                 emoticonCache = (EmoticonCache) view.getTag();
             }

             emoticonCache.emoticon.setText((String) getItem(position));
             emoticonCache.emoticon.setTextColor(mKeyTextColor);

             view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                   if (mKeyboardActionListener != null) {
                       String value = (String)getItem(position);
                       mKeyboardActionListener.onTextInput(value);
                       // On the recents page the tap is only queued and reaches the list at the
                       // next flush. On other pages it moves to the front at once but is saved
                       // only at the next flush.
                       if (mEmoticonsPager.getCurrentItem() == 0) {
                           mRecentManager.addPendingKey(value);
                       } else {
                           mRecentManager.addKeyFirst(value);
                       }
                   }
                }
            });

            return view;
        }
    }

    /**
     * Holds up to MAX_SIZIE distinct keys, most recent first, saved as one comma-joined string.
     * LOCK guards both deques. Java monitors are reentrant, so flushPendingRecentKeys can call
     * addKey while holding the lock.
     */
    public class EmoticonsRecentsManager {
        private static final String PREF_RECENTS_EMOTICONS = "prefs_recent_emoticons";
        private static final String DELIMITER = ",";
        private static final int MAX_SIZIE = 20;
        private final ArrayDeque<String> mKeys = CollectionFactory.newArrayDeque();
        private final ArrayDeque<String> mPendingKeys = CollectionFactory.newArrayDeque();
        private final Object LOCK = new Object();
        private Context mContext;

        public EmoticonsRecentsManager(Context ctx) {
            mContext = ctx.getApplicationContext();
            loadRecents();

        }

        /**
         * Appending each token keeps the stored order, and addKey drops repeats and anything past
         * the size limit.
         */
        private void loadRecents() {
            String recentString = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                    PREF_RECENTS_EMOTICONS, "");
            StringTokenizer tokenizer = new StringTokenizer(recentString, DELIMITER);
            while (tokenizer.hasMoreTokens()) {
                addKey(tokenizer.nextToken(), false);
            }
        }

        /**
         * Joins the keys with DELIMITER and no trailing delimiter, e.g. [a, b, c] becomes "a,b,c";
         * apply() writes in the background.
         */
        private void saveRecentKeys() {
            StringBuilder builder = new StringBuilder();
            int count = 0;
            int size = mKeys.size();
            for (String key : mKeys) {
                builder.append(key);
                if (count < size - 1) {
                    builder.append(DELIMITER);
                }
                ++count;
            }
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString(PREF_RECENTS_EMOTICONS, builder.toString()).apply();
        }

        /**
         * Removes every existing copy before inserting, so keys stay distinct: adding y to the
         * front of [x, y, z] gives [y, x, z]. Overflow is trimmed from the tail, which drops the
         * oldest keys.
         */
        private void addKey(String keyString, boolean systeminially) {
            if (keyString == null) {
                return;
            }
            synchronized (LOCK) {
                while (mKeys.remove(keyString)) {
                }
                if (systeminially) {
                    mKeys.addFirst(keyString);
                } else {
                    mKeys.addLast(keyString);
                }
                while (mKeys.size() > MAX_SIZIE) {
                    mKeys.removeLast();
                }
            }
        }

        public void addKeyFirst(String keyString) {
            addKey(keyString, true);
        }

        /**
         * Null keys are queued here but dropped by addKey when the queue is flushed.
         */
        public void addPendingKey(String keyString) {
            synchronized (LOCK) {
                mPendingKeys.addLast(keyString);
            }
        }

        /**
         * Drains the queue oldest first, putting each key at the front, so the last one tapped
         * ends up first: pending [a, b] on [x] gives [b, a, x]. Saves even when nothing was
         * pending.
         */
        public void flushPendingRecentKeys() {
            synchronized (LOCK) {
                while (!mPendingKeys.isEmpty()) {
                    addKey(mPendingKeys.pollFirst(), true);
                }
                saveRecentKeys();
            }
        }

        /**
         * Merges pending keys and saves, then returns a separate list, so callers can keep it
         * while the deque changes.
         */
        public ArrayList<String> getKeyList() {
            flushPendingRecentKeys();
            ArrayList<String> keyList = CollectionFactory.newArrayList();
            for (String key : mKeys) {
                keyList.add(key);
            }
            return keyList;
        }

    }

    private KeyboardActionListener mKeyboardActionListener = null;

    private int mLastSelectedPageIndex = 0;

    /**
     * Needs onFinishInflate to have run; also recolors the tab strip and rebuilds it.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener, int color) {
        mKeyboardActionListener = listener;
        mEmoticonIndicator.setTabTitleColor(color);
        mEmoticonIndicator.setIndicatorColor(color);
        mEmoticonIndicator.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            registerCode(((Integer) tag).intValue());

        }
    }

    /**
     * Sends press, code input and release in that order, as one key tap.
     */
    private void registerCode(int code) {
        mKeyboardActionListener.onPressKey(code, 0, true);
        mKeyboardActionListener.onCodeInput(code, -1, -1, false);
        mKeyboardActionListener.onReleaseKey(code, false);
    }

}
