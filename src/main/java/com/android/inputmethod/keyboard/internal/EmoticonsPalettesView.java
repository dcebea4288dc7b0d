/*
 * Presents text emoticons in a tabbed pager: page 0 is a grid of recently used emoticons, and
 * every later page is a grid filled from a string-array resource, with one tab icon per page. A
 * tap on a cell sends the emoticon as text to the KeyboardActionListener and records it in
 * RecentEmoticons, which keeps at most 20 distinct entries, newest first, stored as one
 * comma-joined preference string. Taps made while page 0 is current are queued instead of
 * inserted; the queue is committed whenever the recents are read, including on a switch to page 0,
 * and on any visibility change. Cell text color is resolved once in the constructor from the
 * style, theme and user color settings.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.torlato.emoji.keyboard.R;
import com.miriria.widget.pageindicator.IconPagerAdapter;
import com.miriria.widget.pageindicator.TabPageIndicator;
import emoji.keyboard.emoticonkeyboard.theme.ThemeHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EmoticonsPalettesView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    EmoticonsPagerAdapter pagerAdapter;

    /**
     * Index 0 holds 0 because page 0 is filled from recents and never reads it. The array length
     * sets the page count, and iconResIds must have the same length, entry for entry.
     */
    final int[] emoticonListIds = new int[]{
            0, R.array.emoticon_list1, R.array.emoticon_list5, R.array.emoticon_list2,
            R.array.emoticon_list7, R.array.emoticon_list3, R.array.emoticon_list4, R.array.emoticon_list6
    };
    final int[] iconResIds = new int[]{
            R.drawable.ic_emoji_recent_light, R.drawable.ic_emoticon_face_light, R.drawable.ic_emoticon_hot_light,
            R.drawable.ic_emoticon_happy_light, R.drawable.ic_emoticon_sad_light, R.drawable.ic_emoticon_eyebrow_light,
            R.drawable.ic_emoticon_pickup_light, R.drawable.ic_emoticon_sorry_light

    };

    private RecentEmoticons recentEmoticons = null;
    private EmoticonsAdapter emoticonAdapter = null;
    /**
     * Last selected page, starting at 0, so onPageSelected can skip a repeat selection of the same
     * page.
     */
    private int currentPage = 0;
    private KeyboardActionListener listener = null;

    private Context context;
    private final int keyBackgroundRes;
    private final int keyIconRes;
    private int keyTextColor;

    public EmoticonsPalettesView(Context context, AttributeSet attrs) {
        this(context, attrs,R.attr.emojiPalettesViewStyle);
    }

    /**
     * Reads the key background and icon resource ids, and the key text color, by their index in
     * the styleables. It then overrides the color in order: first a custom theme's keyTextColor,
     * then the user's custom text color when that setting is enabled and its value differs from
     * 0xffffff. With custom colors enabled and a stored value of 0xff00ff00, that value wins; with
     * 0xffffff the theme or style color stays.
     */
    public EmoticonsPalettesView(Context context,
                                 AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray keyboardViewAttr = context.obtainStyledAttributes(attrs, emoji.keyboard.emoticonkeyboard.R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        keyBackgroundRes = keyboardViewAttr.getResourceId(0, 0);
        keyIconRes = keyboardViewAttr.getResourceId(1, 0);
        // Each TypedArray is recycled right after reading, as the platform requires so it can be
        // reused.
        keyboardViewAttr.recycle();

        final TypedArray keyAttr = context.obtainStyledAttributes(attrs, emoji.keyboard.emoticonkeyboard.R.styleable.Keyboard_Key, defStyle, R.style.KeyboardView);
        keyTextColor = keyAttr.getColor(27, 0);
        keyAttr.recycle();

        if (ThemeHelper.isCustomTheme(getContext())) {
            keyTextColor = ThemeHelper.getThemeColor(getContext(), ThemeHelper.getCurrentTheme(getContext()), "keyTextColor");
        }

        int keyTextColor_color_value = ColorSettingFragment.getColorSettingValue(getContext(),"pref_theme_key_textcolor");
        if(ColorSettingFragment.isCustomColorEnable(getContext()) && !(keyTextColor_color_value == 0xffffff)){
            keyTextColor = keyTextColor_color_value;
        }

        this.context = context;

        // Loading the saved recents here means they are ready before onFinishInflate checks
        // whether any exist.
        recentEmoticons = new RecentEmoticons(context);
    }

    @Override
    protected void onFinishInflate() {
        viewPager = (ViewPager) findViewById(R.id.emoticons_keyboard_pager);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPersistentDrawingCache(android.view.ViewGroup.PERSISTENT_NO_CACHE);
        tabIndicator = (TabPageIndicator) findViewById(R.id.emoticon_indicator);
        pagerAdapter = new EmoticonsPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);

        // With no recents, the pager opens on the first resource page instead of an empty grid;
        // getRecent also commits and saves any queued taps.
        if (recentEmoticons.getRecent().isEmpty()) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the size the parent offered: width is the keyboard width plus horizontal
        // padding, and height is the keyboard height plus the suggestions strip plus vertical
        // padding. For a 1080 by 700 keyboard, a 120 strip and no padding, the view measures 1080
        // by 820.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getContext().getResources();
        final int width = DimensionUtils.getKeyboardWidth(res) + getPaddingLeft() + getPaddingRight();
        final int height = DimensionUtils.getKeyboardHeight(res);
        setMeasuredDimension(width, height + res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Integer send a key code; any other tag is ignored.
        if (v.getTag() instanceof Integer) {
            sendKeyCode((Integer) v.getTag());
        }
    }

    /**
     * Emoticon taps are dropped while the listener is null, so this must run before input works;
     * the color goes to both tab titles and the indicator, and the tabs are then rebuilt.
     */
    public void setListenerAndColor(KeyboardActionListener listener,int color) {
        this.listener = listener;
        this.tabIndicator.setTabTitleColor(color);
        this.tabIndicator.setIndicatorColor(color);
        this.tabIndicator.notifyDataSetChanged();
    }

    /**
     * Delivers the code as a full key stroke: press, input, then release, in that order.
     */
    private void sendKeyCode(int keyCode) {
        listener.onPressKey(keyCode, 0, true);
        listener.onCodeInput(keyCode, -1, -1);
        listener.onReleaseKey(keyCode, false);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Re-selecting the current page does nothing. Moving to page 0 reloads the recents into
        // its existing adapter, and that reload first commits any queued taps. emoticonAdapter is
        // null until page 0 has been built, so nothing is refreshed before then.
        if (currentPage == i) return;
        if (i == 0 && emoticonAdapter != null) {
            String[] recent = recentEmoticons.getRecent().toArray(new String[0]);
            emoticonAdapter.setEmoticons(recent);
            emoticonAdapter.notifyDataSetChanged();
        }
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Any visibility change commits queued recents and saves them.
        super.onVisibilityChanged(changedView, visibility);
        if (recentEmoticons != null) {
            recentEmoticons.commitPending();
        }
    }

    /**
     * setEmoticons only swaps the array; the caller has to call notifyDataSetChanged for the grid
     * to redraw.
     */
    final class EmoticonsAdapter extends BaseAdapter {

        String[] emoticons;

        public EmoticonsAdapter(String[] emoticons) {
            this.emoticons = emoticons;
        }

        public void setEmoticons(String[] emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public int getCount() {
            return emoticons.length;
        }

        @Override
        public Object getItem(int position) {
            return emoticons[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmoticonViewHolder holder;
            // Recycled cells keep their TextView in a holder tag, so only new cells inflate the
            // layout and look the view up.
            if (convertView == null) {
                holder = new EmoticonViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.emoticon, null, false);

                holder.label = (TextView) convertView.findViewById(R.id.emoticon);

                convertView.setTag(holder);
            } else {
                holder = (EmoticonViewHolder) convertView.getTag();
            }

            holder.label.setText((String) getItem(position));
            holder.label.setTextColor(keyTextColor);

            // The click listener is replaced on every bind, so a recycled cell sends the emoticon
            // at its current position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        String emoticon = (String) getItem(position);
                        listener.onTextInput(emoticon);
                        // while the recent page is shown queue it, otherwise add it to recents directly
                        if (viewPager.getCurrentItem() == 0) {
                            recentEmoticons.queueRecent(emoticon);
                        } else {
                            recentEmoticons.addRecent(emoticon);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    class EmoticonViewHolder {
        TextView label;
    }

    final class EmoticonsPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getIconResId(int index) {
            return iconResIds[index];
        }

        @Override
        public int getCount() {
            return emoticonListIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.emoticons_keyboard_page, container, false);

            GridView gridView = (GridView) pageView.findViewById(R.id.gv_emoticon);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onTextInput((String) parent.getItemAtPosition(position));
                    }
                }
            });
            // Only page 0's adapter is kept in a field, so onPageSelected can refresh it; other
            // pages read their resource array each time they are built.
            if (position == 0) {
                String[] recent = recentEmoticons.getRecent().toArray(new String[0]);
                emoticonAdapter = new EmoticonsAdapter(recent);
                gridView.setAdapter(emoticonAdapter);
            } else {
                gridView.setAdapter(new EmoticonsAdapter(
                        getContext().getResources().getStringArray(emoticonListIds[position])));
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * recentList holds the recents newest first, and pendingList holds the queued taps in tap
     * order. lock guards both, and because Java monitors are reentrant, commitPending can call
     * insertRecent while holding it.
     */
    public class RecentEmoticons {
        /**
         * Cap on stored recents; insertRecent trims the oldest entries beyond it.
         */
        final static int MAX_RECENTS_KEYS = 20;
        private final ArrayDeque<String> recentList = CollectionUtils.newArrayDeque();
        private final ArrayDeque<String> pendingList = CollectionUtils.newArrayDeque();
        private final Object lock = new Object();
        private Context appContext;

        public RecentEmoticons(Context context) {
            appContext = context.getApplicationContext();
            loadRecent();
        }

        /**
         * Tokens are appended at the tail, so the saved newest-first order is kept: a,b,c loads as
         * a, b, c. A missing key yields no tokens.
         */
        private void loadRecent() {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
            final String savedKey = pref.getString("prefs_recent_emoticons", "");
            StringTokenizer st = new StringTokenizer(savedKey, ",");

            while (st.hasMoreTokens()) {
                insertRecent(st.nextToken(), false);
            }
        }

        /**
         * Returns a copy, so callers can hold it while the deque changes.
         */
        public ArrayList<String> getRecent() {
            // always commit pending before getting the list of recents
            commitPending();
            final ArrayList<String> recentKeys = CollectionUtils.newArrayList();
            for (String currentKey : recentList) {
                recentKeys.add(currentKey);
            }

            return recentKeys;
        }

        public void addRecent(final String key) {
            insertRecent(key, true);
        }

        /**
         * Only queues under the lock; nothing changes in recentList or in storage until
         * commitPending.
         */
        public void queueRecent(final String key) {
            synchronized (lock) {
                pendingList.addLast(key);
            }
        }

        /**
         * commit queued emoticons to recents and save them
         */
        public void commitPending() {
            // Each queued entry goes to the front in tap order, so the last tap ends up first:
            // queuing x, then y, over recents a gives y, x, a. The list is saved even when nothing
            // was pending.
            synchronized (lock) {
                while (!pendingList.isEmpty()) {
                    String newKey = pendingList.pollFirst();
                    insertRecent(newKey, true);
                }
                saveRecent();
            }
        }

        /**
         * Joins entries with commas and no trailing comma, so y, x, a is stored as y,x,a. Its only
         * caller, commitPending, holds the lock while this reads the deque.
         */
        private void saveRecent() {
            final StringBuilder recentKeys = new StringBuilder();
            int index = 0;
            int size = recentList.size();
            for (String currentKey : recentList) {
                recentKeys.append(currentKey);
                if (index < size - 1)
                    recentKeys.append(",");
                index++;
            }
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("prefs_recent_emoticons", recentKeys.toString()).apply();
        }

        private void insertRecent(String newKey, boolean saveAfterInsert) {
            // Null keys are ignored. Every existing copy is removed first, so each emoticon
            // appears once; a new use goes to the front and a loaded one to the back, and then the
            // oldest entries past 20 are dropped. Adding a 21st distinct emoticon removes the one
            // at the tail.
            if (newKey == null) return;
            synchronized (lock) {
                while (recentList.remove(newKey)) {
                    // remove every earlier occurrence
                }
                if (saveAfterInsert)
                    recentList.addFirst(newKey);
                else
                    recentList.addLast(newKey);
                while (recentList.size() > MAX_RECENTS_KEYS) {
                    recentList.removeLast();
                }
            }
        }
    }

}
