/*
 * Hosts the sticker panel: a ViewPager of sticker pages under a tab indicator, plus an add button
 * that opens the setup activity. loadTabs fills three lists in order: a recents tab, the bundled
 * local tab, installed packs read as JSON from preferences, then online packs not yet installed.
 * tabIcons stays index-aligned with stickers followed by onlineTabs, because the pager count is
 * their sum and getIcon indexes tabIcons by position. Positions below stickers.size() become
 * StickerPageViews wired with the shared listener and RecentStickerManager; the rest are online
 * pages. RecentStickerManager keeps a bounded recents list in preferences, with taps queued and
 * merged on page change.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.android.inputmethod.latin.utils.DimensionUtils;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miriria.promotion.entity.StickerInfo;
import com.miriria.promotion.entity.StickerList;
import com.miriria.promotion.entity.StickerTabInFo;
import com.miriria.promotion.helper.PromotionHelper;
import com.miriria.widget.pageindicator.ExpandedTabPageIndicator;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.emoticonkeyboard.sticker.StickerPackChecker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StickerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = StickerView.class.getSimpleName();
    private Context context;
    /**
     * Index 0 is the recents tab, index 1 the local tab, then one entry per installed pack.
     */
    private List<StickerInfo> stickers;
    private List<StickerTabInFo> onlineTabs;
    /**
     * One icon per tab in pager order: all stickers entries first, then one per onlineTabs entry.
     */
    private List<Drawable> tabIcons;
    private ExpandedTabPageIndicator tabIndicator;
    private ViewPager pager;
    private StickerPagerAdapter pagerAdapter;
    private KeyboardActionListener keyboardListener;
    private ImageView addButton;
    private View pageContainer;

    /**
     * Single instance handed to every page, so recents queued on one page show on the recents
     * page.
     */
    private RecentStickerManager recentManager;

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Created here because onFinishInflate already reads the recent list.
        recentManager = new RecentStickerManager(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tabs must be built before the adapter is created, because the adapter keeps the stickers
        // list and reads its size for the count.
        loadTabs();
        pager = (ViewPager) findViewById(R.id.sticker_pager);
        pager.setOffscreenPageLimit(0);
        pager.setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        pagerAdapter = new StickerPagerAdapter(stickers);
        pager.setAdapter(pagerAdapter);
        tabIndicator = (ExpandedTabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(pager);
        tabIndicator.setOnPageChangeListener(this);
        // With no recents the panel opens on the local tab instead of an empty recents page.
        if (recentManager.getRecentList().isEmpty()) {
            pager.setCurrentItem(1);
        }
        addButton = (ImageView) findViewById(R.id.add_btn);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KKEmojiSetupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_sticker_view", true);
                getContext().startActivity(intent);
                // Tapping clears the "updated" flag, so onVisibilityChanged stops showing the
                // highlighted icon and shake.
                addButton.setImageResource(R.drawable.art_plus_bg);
                sharedPreferences.edit()
                        .putBoolean("pref_online_sticker_updated", false).apply();

                // The listener only exists after setup, so the event is skipped before that.
                if (keyboardListener != null) {
                    EventTracker.trackEvent(((LatinIME) keyboardListener).getApplication(),
                            "Sticker_View_Add_Btn");
                }
            }
        });

        pageContainer = findViewById(R.id.ll_sticker_page);
    }

    private void loadTabs() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }

        if (tabIcons == null) {
            tabIcons = new ArrayList<>();
        }

        if (onlineTabs == null) {
            onlineTabs = new ArrayList<>();
        }
        // Cleared rather than replaced, so refresh rebuilds the same list objects in place.
        stickers.clear();
        tabIcons.clear();
        onlineTabs.clear();
        addRecentTab();
        addLocalTab();
        List<StickerInfo> localStickers = getStickers();
        if (localStickers != null) {
            for (StickerInfo localSticker : localStickers) {
                // The tab icon comes from the pack's own package; when that lookup returns null,
                // the default icon from this app's package is used.
                Drawable tabIcon = StickerPackChecker.getDrawable(getContext(),
                        localSticker.getPackage_name(),
                        "ic_keyboard_sticker_tab_light");
                if (tabIcon != null) {
                    tabIcons.add(tabIcon);
                } else {
                    tabIcons.add(StickerPackChecker.getDrawable(getContext(),
                            getContext().getPackageName(),
                            "ic_keyboard_default_sticker_tab_light"));
                }
            }
            stickers.addAll(localStickers);
        }

        List<StickerTabInFo> stickerTabList = getStickerTabList();
        if (stickerTabList != null) {
            for (StickerTabInFo stickerTab : stickerTabList) {
                // Online tabs whose package is already installed are skipped, since they appear
                // among the installed packs.
                if (!PromotionHelper.isAppInstalled(getContext(), stickerTab.getPackage_name())) {
                    Drawable tabIcon = getResources().getDrawable(
                            R.drawable.ic_keyboard_default_sticker_download_tab_light);
                    tabIcons.add(tabIcon);
                    onlineTabs.add(stickerTab);
                }
            }
        }
    }

    /**
     * The empty title and package are what StickerPageView uses to recognise the recents page.
     */
    private void addRecentTab() {
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setTitle("");
        tabIcons.add(getResources().getDrawable(R.drawable.ic_emoji_recent_light));
        stickerInfo.setPackage_name("");
        stickers.add(stickerInfo);
    }

    private void addLocalTab() {
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setTitle(getContext().getString(R.string.local_sticker_name));
        tabIcons.add(StickerPackChecker.getDrawable(getContext(), getContext().getPackageName(),
                "ic_keyboard_sticker_tab_light"));
        stickerInfo.setPackage_name(getContext().getPackageName());
        stickers.add(stickerInfo);
    }

    /**
     * Parses the stored JSON array of installed packs; an empty string or a parse error yields
     * null, and then only the two fixed tabs are shown.
     */
    private List<StickerInfo> getStickers() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        String installed_sticker =
                sharedPreferences.getString("pref_sticker_installed_list", "");
        if (!TextUtils.isEmpty(installed_sticker)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(installed_sticker,
                        new TypeToken<List<StickerInfo>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same pattern for the cached online list: only its tab list is used, and any failure yields
     * null, so no online tabs.
     */
    private List<StickerTabInFo> getStickerTabList() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        String stickerListChache =
                sharedPreferences.getString("pref_online_sticker_info_cache", "");
        if (!TextUtils.isEmpty(stickerListChache)) {
            try {
                Gson gson = new Gson();
                StickerList stickerList = gson.fromJson(stickerListChache,
                        new TypeToken<StickerList>() {
                        }.getType());
                return stickerList != null ? stickerList.getSticker_tab_list() : null;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean updated = sharedPreferences.getBoolean("pref_online_sticker_updated", false);
        // Set elsewhere when new online stickers exist; shows the highlighted add icon with a
        // shake until the add button is tapped.
        if (updated) {
            addButton.setImageResource(R.drawable.art_plus_new_bg);
            Animation animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.shake_x_slow);
            if (animation != null) {
                addButton.startAnimation(animation);
            }
        } else {
            addButton.setImageResource(R.drawable.art_plus_bg);
        }

        pageContainer.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds tabs and installs a fresh adapter; with getItemPosition returning POSITION_NONE,
     * every page is recreated from the new lists.
     */
    public void refresh() {
        loadTabs();
        pagerAdapter = new StickerPagerAdapter(stickers);
        pager.setAdapter(pagerAdapter);
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Resources res = getContext().getResources();
        // Sized to the keyboard plus the suggestion strip above it, plus padding, so the panel
        // takes the same space as keyboard and strip together.
        int width = DimensionUtils.getKeyboardWidth(res) +
                getPaddingLeft() + getPaddingRight();
        int height = DimensionUtils.getKeyboardHeight(res);
        setMeasuredDimension(width, height + res.getDimensionPixelSize(R.dimen.suggestions_strip_height) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Merges recents queued on other pages, then reloads the selected page, found through the
        // id instantiateItem gave it, so the recents tab shows fresh sends.
        if (recentManager != null) {
            recentManager.flushPending();
        }
        StickerPageView gv_sticker = (StickerPageView) pager.findViewById(position);
        if (gv_sticker != null) {
            gv_sticker.loadStickers();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    final class StickerPagerAdapter extends PagerAdapter
            implements ExpandedTabPageIndicator.IconPagerAdapter {
        private List<StickerInfo> stickers;

        public StickerPagerAdapter(List<StickerInfo> stickers) {
            this.stickers = stickers;
        }

        @Override
        public Drawable getIcon(int position) {
            return tabIcons.get(position);
        }

        /**
         * With stickers empty the count is 0 even if online tabs exist; otherwise it is, e.g., 2
         * fixed + 3 installed + 2 online = 7.
         */
        @Override
        public int getCount() {
            if (stickers == null || stickers.isEmpty()) return 0;

            return stickers.size() + onlineTabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Since getCount is stickers.size() plus onlineTabs.size(), this is position <
            // stickers.size().
            if (position < getCount() - onlineTabs.size()) {
                view =
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.sticker_page, container, false);
                ((StickerPageView) view).setId(position);
                ((StickerPageView) view).setKeyboardActionListener(keyboardListener);
                ((StickerPageView) view).setRecentManager(recentManager);
                ((StickerPageView) view).setStickerTab(stickers.get(position).getTitle());
                ((StickerPageView) view).setStickerPkg(stickers.get(position).getPackage_name());
                container.addView(view);
            } else {
                view =
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.sticker_online_page, container, false);
                // Offsets past the sticker tabs: with 5 entries in stickers, position 6 maps to
                // onlineTabs index 1.
                int realIndex = position - stickers.size();
                ((StickerOnlinePageView) view)
                        .setPlayUrl(onlineTabs.get(realIndex).getPlay_url());
                ((StickerOnlinePageView) view)
                        .setImageUrl(onlineTabs.get(realIndex).getImg_url());
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every existing page count as stale whenever the adapter is notified.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Must run after inflation, since it uses tabIndicator; only tabs 0 and 1, recents and local,
     * get the icon color.
     */
    public void setup(final KeyboardActionListener listener, int iconColor) {
        keyboardListener = listener;
        tabIndicator.setIndicatorColor(iconColor);
        tabIndicator.notifyDataSetChanged();
        tabIndicator.setTabIconColor(0, iconColor);
        tabIndicator.setTabIconColor(1, iconColor);
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        // Only views tagged with an Integer key code trigger a key press.
        if (tag instanceof Integer) {
            pressKey(((Integer) tag).intValue());
        }
    }

    /**
     * Replays a full key press, then code input, then release, so the listener sees the same order
     * as a real tap.
     */
    private void pressKey(int primaryCode) {
        keyboardListener.onPressKey(primaryCode, 0, true);
        keyboardListener.onCodeInput(primaryCode, -1, -1);
        keyboardListener.onReleaseKey(primaryCode, false);
    }

    /**
     * The recents list is a deque of at most MAX_RECENTS entries, newest first, stored as one
     * comma-joined preference string; new entries are queued under lock and merged by
     * flushPending.
     */
    public static class RecentStickerManager {
        private static final int MAX_RECENTS = 18;

        /**
         * Holds the entries currently shown, ordered newest first.
         */
        private final ArrayDeque<String> recentStickers = CollectionUtils.newArrayDeque();

        /**
         * Taps not yet merged, in the order they were made.
         */
        private final ArrayDeque<String> pendingStickers = CollectionUtils.newArrayDeque();

        private final Object lock = new Object();

        private Context context;

        public RecentStickerManager(Context context) {
            // Uses the application context so the manager does not keep a view's context.
            this.context = context.getApplicationContext();
            loadRecent();
        }

        /**
         * Tokens are appended at the back in stored order, so the stored first entry stays first;
         * commas inside entries would split them.
         */
        public void loadRecent() {
            if (!recentStickers.isEmpty()) {
                recentStickers.clear();
            }
            String packAndNames = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "prefs_recent_stickers", "");
            StringTokenizer tokenizer = new StringTokenizer(packAndNames, ",");
            while (tokenizer.hasMoreTokens()) {
                insertRecent(tokenizer.nextToken(), false);
            }
        }

        public ArrayList<String> getRecentList() {
            // Merges queued taps first, so the copy includes them.
            flushPending();
            ArrayList<String> recent = CollectionUtils.newArrayList();
            for (String item : recentStickers) {
                recent.add(item);
            }
            return recent;
        }

        /**
         * Enqueues under the lock without touching the deque or preferences.
         */
        public void queueRecent(String packageName) {
            synchronized (lock) {
                pendingStickers.addLast(packageName);
            }
        }

        /**
         * Each queued entry is moved to the front in turn, so queued A then B ends as B, A, older
         * ones. It saves even when nothing was queued.
         */
        public void flushPending() {
            synchronized (lock) {
                while (!pendingStickers.isEmpty()) {
                    insertRecent(pendingStickers.pollFirst(), true);
                }
                saveRecent();
            }
        }

        /**
         * Joins entries with commas and no trailing comma, e.g. "a,b,c".
         */
        private void saveRecent() {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            int size = recentStickers.size();
            for (String packageName : recentStickers) {
                sb.append(packageName);
                if (i < size - 1) {
                    sb.append(",");
                }
                i++;
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("prefs_recent_stickers", sb.toString()).apply();
        }

        /**
         * Drops every existing copy first, so an entry appears once; then trims from the back, so
         * with 18 stored a new front entry evicts the oldest, and entries past 18 read on load are
         * discarded.
         */
        private void insertRecent(String packageName, boolean fromFront) {
            if (packageName == null) return;
            synchronized (lock) {
                while (recentStickers.remove(packageName)) ;
                if (fromFront) {
                    recentStickers.addFirst(packageName);
                } else {
                    recentStickers.addLast(packageName);
                }
                while (recentStickers.size() > MAX_RECENTS) {
                    recentStickers.removeLast();
                }
            }
        }
    }
}
