/*
 * Shows the keyboard's sticker panel: a ViewPager of sticker pages with an icon tab strip, plus a
 * StickerRecentsManager that keeps recently used sticker keys in shared preferences.
 * updateStickers builds the tab data from preferences, in this order: the recents tab, the Imoji
 * trending tab, the app's own sticker pack, then installed packs. Online pack tabs are appended
 * later, when Glide finishes loading each icon. StickerPagerAdapter turns each position into a
 * page view. onFinishInflate must run before setKeyboardActionListener or updateStickerView,
 * because those use the pager and indicator it looks up.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.StickerOnlinePageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.Util.CollectionFactory;
import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.entity.StickerInfo;
import com.brinefen.keyboard.entity.StickerList;
import com.brinefen.keyboard.entity.StickerTabInFo;
import com.brinefen.keyboard.views.pageindicator.ExpandedTabPageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StickerView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = StickerView.class.getSimpleName();

    private Context mContext;

    private StickerPagerAdapter mStickerPagerAdapter;
    /**
     * Page data for every local tab. It has one entry per tab, in the same order as the first
     * entries of mStickerTabIcons. The list object is created once and then only cleared and
     * refilled, so an adapter holding it sees each refresh.
     */
    private List<StickerInfo> mStickerInfos;
    /**
     * Tab icons for local tabs first, then online tabs. The indicator reads them by page position
     * through getIcon, so the list must stay index-aligned with mStickerInfos followed by
     * mStickerTabInFos.
     */
    private List<Drawable> mStickerTabIcons;
    /**
     * Online packs that are not installed. Each is added together with its icon in the Glide
     * callback, which keeps the two lists aligned.
     */
    private List<StickerTabInFo> mStickerTabInFos;

    private ViewPager mViewPager;
    private ExpandedTabPageIndicator mPageIndicator;
    private KeyboardActionListener mKeyboardActionListener;

    private View mStickerView;
    private ImojiPageView mImojiPageView;

    /**
     * Shared with every StickerPageView and with the Imoji page view, so they all read and write
     * one recents store.
     */
    private  StickerRecentsManager mRecentsManager;

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.stickerViewStyle);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mRecentsManager =  new StickerRecentsManager(context);
    }

    private List<StickerTabInFo> getStickerTabList() {
        // Reads the cached online pack catalogue as JSON. It returns null when nothing is cached,
        // when parsing fails, or when the parsed object is null.
        String cache = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_online_sticker_info_cache", "");

        List<StickerTabInFo> stickerTabInFoList = null;

        if (!TextUtils.isEmpty(cache)) {
            try {
                Gson gson = new Gson();

                Type stickerInfoListType = new TypeToken<StickerList>() {
                }.getType();

                StickerList stickerInfoList = gson.fromJson(cache, stickerInfoListType);

                // A JSON literal of null makes Gson return null, so this guard leaves the result
                // null instead of throwing.
                if (stickerInfoList != null) {
                    stickerTabInFoList = stickerInfoList.getSticker_tab_list();
                }
            } catch (Exception e) {
            }
        }

        return stickerTabInFoList;
    }

    private List<StickerInfo> getStickers() {
        // The installed pack list is stored as a JSON array of StickerInfo. An empty preference or
        // a parse error yields null, which updateStickers treats as having no installed packs.
        String stickerList = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pref_sticker_installed_list", "");

        if (!TextUtils.isEmpty(stickerList)) {
            try {
                Gson gson = new Gson();

                Type stickerInfoListType = new TypeToken<List<StickerInfo>>() {
                }.getType();

                return gson.fromJson(stickerList, stickerInfoListType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Adds page 1. Its empty package name marks it as the trending tab, and the adapter inflates
     * the Imoji category page for that position whatever this entry holds.
     */
    private void initImojiTrending() {
        StickerInfo ImojiStickerInfo = new StickerInfo();
        ImojiStickerInfo.setTitle(getContext().getString(R.string.sticker_imoji_trending));
        mStickerTabIcons.add(getResources().getDrawable(R.drawable.ic_keyboard_imoji_trending_tab_light));
        ImojiStickerInfo.setPackage_name("");
        mStickerInfos.add(ImojiStickerInfo);
    }

    /**
     * Adds page 2, the app's own sticker pack, keyed by this app's package name. Its icon comes
     * from the theme resources of that package.
     */
    private void initLocal() {
        StickerInfo localStickerInfo = new StickerInfo();
        localStickerInfo.setTitle(getContext().getString(R.string.sticker_local));
        mStickerTabIcons.add(ThemeResources.getThemeDrawable(getContext(), getContext().getPackageName(), "ic_keyboard_sticker_tab_light"));
        localStickerInfo.setPackage_name(getContext().getPackageName());
        mStickerInfos.add(localStickerInfo);
    }

    /**
     * Adds page 0, the recents tab. Its title and package are empty and only the clock icon
     * identifies it.
     */
    private void initRecent() {
        StickerInfo localStickerInfo = new StickerInfo();
        localStickerInfo.setTitle("");
        mStickerTabIcons.add(getResources().getDrawable(R.drawable.ic_keyboard_clock_normal_holo_light));
        localStickerInfo.setPackage_name("");
        mStickerInfos.add(localStickerInfo);
    }

    /**
     * Replays a full key stroke (press, code input, release) so the listener handles the code as
     * if a key had been tapped.
     */
    private void registerCode(int keyCode) {
        mKeyboardActionListener.onPressKey(keyCode, 0, true);
        mKeyboardActionListener.onCodeInput(keyCode, -1, -1, false);
        mKeyboardActionListener.onReleaseKey(keyCode, false);
    }

    /**
     * Rebuilds all three lists in place. The three init calls must stay in this order, because the
     * adapter, setCurrentItem(2) and the tab tinting all assume recents at 0, trending at 1 and
     * local at 2.
     */
    private void updateStickers() {
        if (mStickerInfos == null) {
            mStickerInfos = new ArrayList<>();
        }

        if (mStickerTabIcons == null) {
            mStickerTabIcons = new ArrayList<>();
        }

        if (mStickerTabInFos == null) {
            mStickerTabInFos = new ArrayList<>();
        }

        mStickerInfos.clear();
        mStickerTabIcons.clear();
        mStickerTabInFos.clear();

        initRecent();
        initImojiTrending();
        initLocal();

        // Installed packs follow the fixed tabs. One icon is added per pack before addAll, so both
        // lists grow by the same count in the same order.
        List<StickerInfo> stickers = getStickers();

        if (stickers != null) {
            for (StickerInfo info : stickers) {
                // Each pack supplies its own tab icon from its package's theme resources. When
                // that lookup returns null, the app's default sticker icon keeps the icon list
                // aligned.
                Drawable iconDrawable = ThemeResources.getThemeDrawable(getContext(), info.getPackage_name(), "ic_keyboard_sticker_tab_light");

                if (iconDrawable != null) {
                    mStickerTabIcons.add(iconDrawable);
                } else {
                    mStickerTabIcons.add(ThemeResources.getThemeDrawable(getContext(), getContext().getPackageName(), "ic_keyboard_default_sticker_tab_light"));
                }
            }

            mStickerInfos.addAll(stickers);
        }

        // Online tabs are appended asynchronously, so right after this method returns, getCount
        // covers only local tabs plus any online tab whose icon has already loaded.
        List<StickerTabInFo> stickerTabInFoList = getStickerTabList();

        if (stickerTabInFoList != null) {
            for (final StickerTabInFo tabInFo : stickerTabInFoList) {
                // A pack that is already installed was listed above as a local tab, so it is
                // skipped to avoid showing it twice.
                if (Utils.isPackageInstalled(getContext(), tabInFo.getPackage_name())) {
                    continue;
                }

                // Online tabs are added only once their icon has been loaded
                Drawable error = getResources().getDrawable(R.drawable.ic_vector_sticker_default);
                // The default drawable serves as both placeholder and error image, and its
                // intrinsic size fixes the size requested for the loaded icon.
                DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext()).load(tabInFo.getIcon_url());
                requestBuilder.placeholder(error);
                requestBuilder.error(error);
                requestBuilder.dontAnimate();
                requestBuilder.into(new SimpleTarget<GlideDrawable>(error.getIntrinsicWidth(), error.getIntrinsicHeight()) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        // The load can finish before the pager is set up or after it is rebuilt, so
                        // the tab is appended to the lists and only existing views are notified.
                        if (mStickerTabIcons != null && mStickerTabInFos != null) {
                            // contains relies on StickerTabInFo.equals. It stops a tab from being
                            // appended twice when more than one load completes for the same info.
                            if (!mStickerTabInFos.contains(tabInFo)) {
                                mStickerTabIcons.add(resource);
                                mStickerTabInFos.add(tabInFo);


                                if (mStickerPagerAdapter != null) {
                                    mStickerPagerAdapter.notifyDataSetChanged();
                                }
                                if (mPageIndicator != null) {
                                    mPageIndicator.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        // Pending keys are committed on every page change, so the recents page reflects stickers
        // picked on the page being left.
        if (null != mRecentsManager) {
            mRecentsManager.flushPendingRecentKeys();
        }

        // Only StickerPageView pages get their position as view id in instantiateItem, which is
        // why the page is found by its index here.
        StickerPageView view = (StickerPageView) mViewPager.findViewById(i);
        if (view != null) {
            view.updateStickers();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Integer key code produce input. Taps on other views are
        // ignored.
        if (v.getTag() instanceof Integer) {
            registerCode((Integer) v.getTag());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Lists must be filled before the adapter is built, because the adapter keeps a reference
        // to mStickerInfos and sizes itself from it.
        updateStickers();

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
        mStickerPagerAdapter = new StickerPagerAdapter(mStickerInfos);
        mViewPager.setAdapter(mStickerPagerAdapter);

        mPageIndicator = (ExpandedTabPageIndicator) findViewById(R.id.sticker_tabs);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnPageChangeListener(this);

        // With no recents, the empty recents tab is skipped and the pager opens on page 2, the
        // app's own pack. getKeyList also flushes pending keys first.
        if (mRecentsManager.getKeyList().isEmpty()){
            mViewPager.setCurrentItem(2);
        }

        mStickerView = findViewById(R.id.sticker_view);
        mImojiPageView = (ImojiPageView) findViewById(R.id.imoji_page_view);
        mImojiPageView.setRecentManager(mRecentsManager);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Any visibility change resets the panel to the pager view and hides the Imoji detail
        // view, so the panel reopens on the tab list.
        mImojiPageView.setVisibility(GONE);
        mStickerView.setVisibility(VISIBLE);
    }

    /**
     * Requires onFinishInflate to have run, since mPageIndicator and mImojiPageView are read here.
     */
    public void setKeyboardActionListener(KeyboardActionListener listener, int mBackgroundColor) {
        mKeyboardActionListener = listener;

        mPageIndicator.setIndicatorColor(mBackgroundColor);
        mPageIndicator.notifyDataSetChanged();
        // Only the three fixed tabs (recents, trending, local) are tinted.
        mPageIndicator.setTabColor(0, mBackgroundColor);
        mPageIndicator.setTabColor(1, mBackgroundColor);
        mPageIndicator.setTabColor(2, mBackgroundColor);

        mImojiPageView.setColor(mBackgroundColor);
        mImojiPageView.setKeyboardActionListener(listener);
    }

    /**
     * A new adapter is set instead of notifying the old one, so the pager drops its current pages
     * and rebuilds them from the refreshed lists.
     */
    public void updateStickerView() {
        updateStickers();
        mStickerPagerAdapter = new StickerPagerAdapter(mStickerInfos);
        mViewPager.setAdapter(mStickerPagerAdapter);
        mPageIndicator.notifyDataSetChanged();

    }

    /**
     * Maps pager positions to page views. Positions below mStickerInfos.size() are local tabs,
     * with position 1 as the Imoji trending page. Higher positions are online pack pages taken
     * from the outer mStickerTabInFos.
     */
    final class StickerPagerAdapter extends PagerAdapter implements ExpandedTabPageIndicator.IconProvider {
        /**
         * Holds the same list object as the outer field of the same name, so refills done in
         * updateStickers show up here without a new adapter.
         */
        private List<StickerInfo> mStickerInfos;

        public StickerPagerAdapter(List<StickerInfo> stickerInfos) {
            mStickerInfos = stickerInfos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 1 is always the trending page, whatever the info list holds at that index.
            if (position == 1) {
                final ImojiCategoryPageView stickersImoji;

                stickersImoji = (ImojiCategoryPageView) LayoutInflater.from(getContext()).inflate(R.layout.sticker_imoji_page_view, container, false);

                stickersImoji.setImojiPageView(mImojiPageView);
                stickersImoji.setStickerView(mStickerView);

                container.addView(stickersImoji);

                return stickersImoji;
            } else if (position < getCount() - mStickerTabInFos.size()) {
                StickerPageView stickersPage = (StickerPageView) LayoutInflater.from(getContext()).inflate(R.layout.keyboard_sticker_page_view, container, false);

                // The id equals the position so onPageSelected can find this page with
                // findViewById.
                stickersPage.setId(position);
                stickersPage.setKeyboardActionListener(mKeyboardActionListener);
                    stickersPage.setRecentManager(mRecentsManager);
                stickersPage.setStickerTab(mStickerInfos.get(position).getTitle());
                stickersPage.setStickerPkg(mStickerInfos.get(position).getPackage_name());
                container.addView(stickersPage);

                return stickersPage;
            } else {
                StickerOnlinePageView stickerOnlinePageView = (StickerOnlinePageView) LayoutInflater.from(getContext()).inflate(R.layout.keyboard_sticker_online_page_view, container, false);
                // Converts to an index into the online list. For example, with 5 local tabs and 2
                // online ones, getCount is 7, and positions 5 and 6 map to online indexes 0 and 1.
                position = position - mStickerInfos.size();
                stickerOnlinePageView.setPlayUrl(mStickerTabInFos.get(position).getPlay_url());
                stickerOnlinePageView.setImageUrl(mStickerTabInFos.get(position).getImg_url());
                stickerOnlinePageView.setPackageName(mStickerTabInFos.get(position).getPackage_name());
                stickerOnlinePageView.setmDownloads(mStickerTabInFos.get(position).getDownloads());
                stickerOnlinePageView.setmTopImageUrl(mStickerTabInFos.get(position).getTop_img_url());
                stickerOnlinePageView.setmBottomImageUrl(mStickerTabInFos.get(position).getBottom_img_url());
                stickerOnlinePageView.setmIsInstall(mStickerTabInFos.get(position).isInstalled());
                stickerOnlinePageView.setDirectGooglePlay(mStickerTabInFos.get(position).getDirect_google_play());
                container.addView(stickerOnlinePageView);

                return stickerOnlinePageView;
            }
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
        public int getCount() {
            // When there are no local tabs the count is 0 and online tabs are not shown either.
            // Otherwise it is local tabs plus online tabs.
            return mStickerInfos == null || mStickerInfos.isEmpty() ? 0 : mStickerInfos.size() + mStickerTabInFos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
            // notifyDataSetChanged, so pages are rebuilt when an online tab is appended.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Drawable getIcon(int index) {
            // Indexes the icon list by page position, which works only while icons stay aligned
            // with local tabs followed by online tabs.
            return mStickerTabIcons.get(index);
        }
    }

    /**
     * Keeps at most MAX_SIZE sticker keys, most recent first. Keys are persisted as one
     * comma-joined string.
     */
    public static class StickerRecentsManager {

        public static final String PREF_RECENTS_STICKERS       = "prefs_recent_stickers";
        private static final int MAX_SIZE = 18;
        private static final String DELIMITER = ",";

        /**
         * The committed recents list, ordered from front (newest) to back. It is guarded by LOCK
         * together with mPendingKeys.
         */
        private final ArrayDeque<String> mKeys = CollectionFactory.newArrayDeque();
        /**
         * Keys recorded with addPendingKey. They reach mKeys only on flushPendingRecentKeys.
         */
        private final ArrayDeque<String> mPendingKeys = CollectionFactory.newArrayDeque();
        private final Object LOCK = new Object();

        private Context mContext;

        public StickerRecentsManager(Context context){
            mContext = context.getApplicationContext();
            loadRecents();
        }

        /**
         * Removes every existing copy of the key first, so each key appears once. A true flag puts
         * it at the front, as for a new use. A false flag appends it, which keeps the stored order
         * during loading. Example: for [a,b,c], addKey("b", true) gives [b,a,c].
         */
        private void addKey(final String key, final boolean allowDuplicates) {
            if (key == null) {
                return;
            }

            // LOCK is reentrant, so calls from flushPendingRecentKeys, which already holds it, do
            // not block.
            synchronized (LOCK) {
                while (mKeys.remove(key));
                if (allowDuplicates) {
                    mKeys.addFirst(key);
                }
                else {
                    mKeys.addLast(key);
                }

                // Trims from the back, so the oldest keys drop first. A 19th key pushes out the
                // last one.
                while (mKeys.size() > MAX_SIZE) {
                    mKeys.removeLast();
                }
            }
        }

        /**
         * Writes the keys front to back with commas only between them. For example, [b,a,c] is
         * stored as "b,a,c".
         */
        private void saveRecentKeys() {
            final StringBuilder builder = new StringBuilder();
            final int size = mKeys.size();
            int i = 0;
            for (String key : mKeys) {
                builder.append(key);
                if (i < size - 1) {
                    builder.append(DELIMITER);
                }
                i++;
            }

            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
            .putString(PREF_RECENTS_STICKERS, builder.toString()).apply();
        }

        public void addKeyFirst(final String key) {
            addKey(key, true);
        }

        /**
         * Queues the key without changing the visible order, so using a sticker does not reorder
         * the recents page while it is showing.
         */
        public void addPendingKey(final String key) {
            synchronized (LOCK) {
                mPendingKeys.addLast(key);
            }
        }

        /**
         * Pending keys are moved in arrival order, each to the front, so the last one queued ends
         * first. Pending [x,y] on [a] gives [y,x,a]. The list is saved even when nothing was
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
         * Returns a copy of the current keys after committing pending ones, so callers can hold
         * the list without seeing later changes.
         */
        public ArrayList<String> getKeyList() {
            flushPendingRecentKeys();
            final ArrayList<String> stickers = CollectionFactory.newArrayList();
            for (String key : mKeys) {
                stickers.add(key);
            }
            return stickers;
        }

        /**
         * Rebuilds mKeys from preferences. Appending each token keeps the saved newest-first
         * order, and MAX_SIZE still caps the count.
         */
        public void loadRecents() {
            if (!mKeys.isEmpty()) {
                mKeys.clear();
            }
            final String recentKeysString = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                    PREF_RECENTS_STICKERS
                    , "");

            // StringTokenizer skips empty tokens, so an empty string or repeated commas add no
            // empty keys.
            final StringTokenizer tokenizer = new StringTokenizer(recentKeysString, DELIMITER);
            while (tokenizer.hasMoreTokens()) {
                final String key = tokenizer.nextToken();
                addKey(key, false);
            }
        }
    }

}
