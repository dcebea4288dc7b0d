/*
 * Builds a seven-page tabbed screen. init creates the child fragments once in onCreate, and
 * onCreateView hands that list to a ThemePagerAdapter inside a ViewPager linked to a
 * SlidingTabLayout. The tab callback shows update hints on tabs 1 to 3 based on shared-preference
 * flags. The page listener clears those flags when a tab is opened, records the page in mPosition,
 * and switches the host activity's top bar mode and floating button. mPosition then drives the
 * options menu, which adds a sort action only on the sticker page, while a separate hint view
 * prompts the user to enable or select this keyboard.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.StickersSortActivity;
import com.android.inputmethod.latin.kkuirearch.adapter.ThemePagerAdapter;
import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.SlidingTabLayout;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the theme, emoji plugin, sticker, art and category pages in sliding tabs.
 */
public class ThemeManagerFragment extends BaseFragment {

    public static final String ACTION_GO_THEME_CHANGED = "emoji.keyboard.emoticonkeyboard.GO_THEME_CHANGED";
    public static final String ACTION_KAKA_THEME_CHANGED = "emoji.keyboard.emoticonkeyboard.KAKA_THEME_CHANGED";

    /**
     * Public counts and an id for use by other classes; nothing in this fragment reads them.
     */
    public static final int EMBEDDED_THEME_NUMBER = 5;
    public static final int EMBEDDED_L_THEME_NUMBER = 2;
    public static final int EMBEDDED_THEME_NUMBER_FOR_OLD_USER = 6;

    public static final int KAKA_KEYBOARD_THEME_ID = 17;

    public static final String GO_THEME_PACKAGE_PREFIX = "com.jb.gokeyboard.theme.";

    /**
     * Set in onAttach and used by every callback below. onPageSelected casts it to
     * KKEmojiSetupActivity, so the host must be that type.
     */
    private Activity mActivity;
    private ViewPager mViewPager;
    /**
     * The list order fixes each page's index, and both switch statements in onCreateView depend on
     * those indexes.
     */
    private List<Fragment> fragments;
    /**
     * Index of the selected page, 0 until the first page change. onCreateOptionsMenu and
     * onPrepareOptionsMenu read it to tell whether the sticker page is showing.
     */
    private int mPosition;
    private TextView mActivateView;
    /**
     * These hint views are assigned only when the tab callback runs for positions 1, 2 and 3, and
     * onPageSelected hides them when their tab opens.
     */
    private ImageView mPopularThemeUpdateHint;
    private ImageView mFeaturedThemeUpdateHint;
    private ImageView mEmojiPluginUpdateHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView, so the list already exists when the pager adapter
        // is built.
        init();
    }

    private void init() {
        fragments = new ArrayList<>();
        Fragment localThemeFragment = new LocalThemeFragment();

        // The featured and popular pages are the same fragment class, told apart only by the API
        // string resource and the tag passed in.
        Fragment featuredThemeFragment = OnlineThemeFragment.newInstance(
                getString(R.string.online_theme_featured_info_api), "featuredThemeFragment");
        Fragment popularThemeFragment = OnlineThemeFragment.newInstance(
                getString(R.string.online_theme_popular_info_api), "popularThemeFragment");
        Fragment emojiPluginFragment = new EmojiSettingFragment();
        Fragment stickersFragment = StickerGalleryFragment.newInstance();
        Fragment artFragment = new ArtSettingsFragment();
        Fragment categoryFragment =
                CategoryFragment.newInstance(getString(R.string.online_theme_category_info_api));
        // Resulting indexes: local 0, featured 1, popular 2, emoji plugin 3, stickers 4, art 5,
        // category 6.
        fragments.add(localThemeFragment);
        fragments.add(featuredThemeFragment);
        fragments.add(popularThemeFragment);
        fragments.add(emojiPluginFragment);
        fragments.add(stickersFragment);
        fragments.add(artFragment);
        fragments.add(categoryFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the outer container. The tabbed layout is inserted as its first
        // child, and the container, not the inflated view, is what this method returns.
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_with_sliding_tab, container, false);
        if (parent != null)
            parent.addView(view, 0);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the seven pages belong to this fragment rather than to
        // the activity.
        mViewPager.setAdapter(new ThemePagerAdapter(mActivity, getChildFragmentManager(), fragments));
        SlidingTabLayout slidingTab = (SlidingTabLayout) view.findViewById(R.id.indicator_tab);
        slidingTab.setTabViewIds(R.layout.sliding_tab_indicator, android.R.id.text1);
        slidingTab.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        // Called for each tab view as it is built. Every hint flag defaults to true, so a hint
        // shows until its page has been opened once.
        slidingTab.setTabViewCallBack(new SlidingTabLayout.TabViewCallback() {
            @Override
            public void setTabView(View tabView, int position) {
                switch (position) {
                    case 1:
                        mFeaturedThemeUpdateHint =
                                (ImageView) tabView.findViewById(R.id.online_theme_update_hint);
                        if (PreferenceManager
                                .getDefaultSharedPreferences(mActivity)
                                .getBoolean("pref_online_theme_update", true)) {
                            mFeaturedThemeUpdateHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        mPopularThemeUpdateHint =
                                (ImageView) tabView.findViewById(R.id.online_theme_update_hint);
                        if (PreferenceManager
                                .getDefaultSharedPreferences(mActivity)
                                .getBoolean("pref_online_popular_theme_update", true)) {
                            mPopularThemeUpdateHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        mEmojiPluginUpdateHint =
                                (ImageView) tabView.findViewById(R.id.online_theme_update_hint);
                        // The emoji plugin hint also requires the plugin to be enabled, and the
                        // same check guards clearing it in onPageSelected.
                        if (EventTracker.isEmojiPluginEnabled(mActivity) && PreferenceManager
                                .getDefaultSharedPreferences(mActivity)
                                .getBoolean("pref_emoji_plugin_update", true)) {
                            mEmojiPluginUpdateHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        slidingTab.setViewPager(mViewPager);
        slidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is stored first, because invalidateOptionsMenu makes the menu
                // callbacks rebuild the menu using mPosition.
                mPosition = position;
                mActivity.invalidateOptionsMenu();

                String eventName = "";
                KKEmojiSetupActivity kkEmojiSetupActivity = (KKEmojiSetupActivity) mActivity;
                switch (position) {
                    case 0:
                        eventName = "";
                        showPlayBtn();
                        kkEmojiSetupActivity.setTopBarMode(0);
                        break;
                    case 1:
                        eventName = "";
                        // Storing false keeps this hint hidden when the tabs are built again. The
                        // popular and emoji plugin cases below follow the same pattern with their
                        // own keys.
                        mFeaturedThemeUpdateHint.setVisibility(View.GONE);
                        PreferenceManager
                                .getDefaultSharedPreferences(mActivity)
                                .edit()
                                .putBoolean("pref_online_theme_update", false)
                                .apply();
                        showMoreThemeBtn();
                        kkEmojiSetupActivity.setTopBarMode(0);
                        break;
                    case 2:
                        eventName = "";
                        mPopularThemeUpdateHint.setVisibility(View.GONE);
                        PreferenceManager
                                .getDefaultSharedPreferences(mActivity)
                                .edit()
                                .putBoolean("pref_online_popular_theme_update", false)
                                .apply();
                        showMoreThemeBtn();
                        kkEmojiSetupActivity.setTopBarMode(0);
                        break;
                    case 3:
                        eventName = "EmojiPluginAndArtFragment_Plugin";
                        if (EventTracker.isEmojiPluginEnabled(mActivity)) {
                            mEmojiPluginUpdateHint.setVisibility(View.GONE);
                            PreferenceManager
                                    .getDefaultSharedPreferences(mActivity)
                                    .edit()
                                    .putBoolean("pref_emoji_plugin_update", false)
                                    .apply();
                        }
                        showPlayBtn();
                        kkEmojiSetupActivity.setTopBarMode(2);
                        break;
                    case 4:
                        eventName = "NavigationDrawer_Sticker_Gallery";
                        hideFABtn();
                        kkEmojiSetupActivity.setTopBarMode(12);
                        break;
                    case 5:
                        eventName = "EmojiPluginAndArtFragment_Art";
                        showMoreArtBtn();
                        kkEmojiSetupActivity.setTopBarMode(7);
                        break;
                    case 6:
                        eventName = "";
                        hideFABtn();
                        kkEmojiSetupActivity.setTopBarMode(0);
                        break;
                    default:
                        break;
                }
                // Runs for every page. eventName stays empty for pages 0, 1, 2 and 6.
                EventTracker.logEvent(mActivity.getApplication(),eventName);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        Bundle args = getArguments();
        // The arguments must carry ItemNumber to pick the first page shown. A missing key gives 0,
        // the local theme page.
        mViewPager.setCurrentItem(args.getInt("ItemNumber"));
        // Turns on onCreateOptionsMenu and onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        initActivateView(view);
        return parent;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The sticker page is found by comparing the adapter's page title with the sticker title
        // string, not by index. On that page the sort item gets a custom action view, and the
        // application box and search items are removed.
        if(mActivity.getString(R.string.sticker_page_title).equals(mViewPager.getAdapter().getPageTitle(mPosition))) {
            inflater.inflate(R.menu.menu_stickers_gallery, menu);
            View actionView = LayoutInflater.from(mActivity).inflate(R.layout.menu_sticker_gallery_view, null);
            menu.findItem(R.id.action_sort).setActionView(actionView);
            menu.removeItem(R.id.action_application_box);
            menu.removeItem(R.id.menu_search);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The click listener goes on the action view made in onCreateOptionsMenu. Tapping it opens
        // StickersSortActivity.
        if(mActivity.getString(R.string.sticker_page_title).equals(mViewPager.getAdapter().getPageTitle(mPosition)))
            menu.findItem(R.id.action_sort).getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mActivity, StickersSortActivity.class);
                    startActivity(i);
                }
            });
    }

    @Override
    public void onDestroy() {
        // Drops the list of child fragments when this fragment is destroyed.
        if(fragments != null && !fragments.isEmpty()) {
            fragments.clear();
            fragments = null;
        }
        System.gc();
        super.onDestroy();
    }

    private void initActivateView(View view) {
        mActivateView = (TextView) view.findViewById(R.id.activate_keyboard_hint);
        // The hint stays hidden only when this keyboard is both enabled and the current one; if
        // either check fails it is shown.
        if (SetupActivity.isThisImeEnabled(mActivity,mImm) && SetupActivity.isThisImeCurrent(mActivity,mImm)) {
            mActivateView.setVisibility(View.GONE);
        } else {
            mActivateView.setVisibility(View.VISIBLE);
        }

        mActivateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the keyboard is not enabled this opens its settings; if enabled but not
                // current it opens the picker. If both hold neither happens, but the event is
                // still logged.
                if (!SetupActivity.isThisImeEnabled(mActivity,mImm)) {
                    // IME is not enabled. Show IME settings.
                    showIMESettings(false);
                } else if (!SetupActivity.isThisImeCurrent(mActivity,mImm)) {
                    // IME is not activated. Show IME chooser dialog.
                    showIMEPicker();
                }
                Utils.logFacebookEvent(mActivity,"ACTIVATE_KEYBOARD_MainActivity");
            }
        });
    }

    /**
     * Does nothing until initActivateView has set mActivateView.
     */
    public void hideActivateView() {
        if (mActivateView != null) {
            mActivateView.setVisibility(View.GONE);
        }
    }

}
