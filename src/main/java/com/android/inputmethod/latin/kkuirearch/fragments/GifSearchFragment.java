/*
 * Shows GIFs in a ViewPager, either as ten category pages under a sliding tab strip or as a single
 * page for one search term. editChanged switches mCurrentSearchCategory between the fixed category
 * array and a one-element array holding the search text, toggles the tab strip, and refreshes the
 * adapter. Because getItemPosition returns POSITION_NONE, each refresh rebuilds the pages. The tab
 * strip's visibility also serves as the mode flag: visible means category mode, which both
 * instantiateItem and isCloseGifSearchActivity check. The pager position in category mode is saved
 * when a search starts and restored when the search is cleared.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.GifSearchPageView;
import com.android.inputmethod.latin.kkuirearch.views.SlidingTabLayout;
import com.torlato.emoji.keyboard.R;

public class GifSearchFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Search keys by tab position. In category mode, position 0 gets an empty key instead.
     * getPageTitle's switch assumes this order and these ten entries.
     */
    public final static String[] GIF_SEARCH_CATEGORY = {
            "home",
            "reactions",
            "emoji sticker",
            "emotions",
            "memes",
            "animals",
            "anime",
            "art design",
            "decades",
            "holiday"
    };
    /**
     * Holds either GIF_SEARCH_CATEGORY itself or a one-element search array; editChanged tells
     * them apart by reference.
     */
    private String[] mCurrentSearchCategory;
    /**
     * Tab index saved on entering search mode and restored on leaving it.
     */
    private int mCurrentViewPagerItem = 0;

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTab;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gif_search_fragment, container, false);
        mViewPager = (ViewPager) v.findViewById(R.id.gif_search_fragment_viewpager);
        // Set before setAdapter because the adapter's getCount reads this array.
        mCurrentSearchCategory = GIF_SEARCH_CATEGORY;

        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        mViewPager.setAdapter(mGifPagerAdapter);
        mSlidingTab = (SlidingTabLayout) v.findViewById(R.id.gif_search_fragment_indicator_tab);
        mSlidingTab.setTabViewIds(R.layout.gif_search_sliding_tab_indicator, android.R.id.text1);
        mSlidingTab.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        mSlidingTab.setDistributeEvenly(true);
        // The tabs take their titles from the adapter's getPageTitle.
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);

        return v;
    }

    private PagerAdapter mGifPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentSearchCategory.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GifSearchPageView v = (GifSearchPageView) LayoutInflater.from(container.getContext()).inflate(R.layout.gif_search_page, container, false);
            // In category mode, page 0 gets an empty key. Otherwise a page uses its array entry,
            // which in search mode is the search term at position 0.
            if(mSlidingTab.getVisibility() == View.VISIBLE && position == 0) {
                v.setGifKey("");
            } else{
                v.setGifKey(mCurrentSearchCategory[position]);
            }
            container.addView(v);
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow GIF_SEARCH_CATEGORY order, and any position past 9 gets an empty
            // title.
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.gif_tab_title_home);
                    break;
                case 1:
                    title = getString(R.string.gif_tab_title_reactions);
                    break;
                case 2:
                    title = getString(R.string.gif_tab_title_stickers);
                    break;
                case 3:
                    title = getString(R.string.gif_tab_title_Emotions);
                    break;
                case 4:
                    title = getString(R.string.gif_tab_title_memes);
                    break;
                case 5:
                    title = getString(R.string.gif_tab_title_animals);
                    break;
                case 6:
                    title = getString(R.string.gif_tab_title_anime);
                    break;
                case 7:
                    title = getString(R.string.gif_tab_title_art_design);
                    break;
                case 8:
                    title = getString(R.string.gif_tab_title_decades);
                    break;
                case 9:
                    title = getString(R.string.gif_tab_title_holiday);
                    break;
            }
            return title;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create the pages, so a mode
            // switch builds pages with the new keys instead of keeping views set to old ones.
            return POSITION_NONE;
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Empty text restores category mode, and non-empty text shows that text as the only page. For
     * example, on tab 3 a search saves 3, a second search with the strip hidden leaves 3 in place,
     * and clearing returns to tab 3.
     */
    public void editChanged(String edit) {
        if(TextUtils.isEmpty(edit)) {
            mCurrentSearchCategory = GIF_SEARCH_CATEGORY;
            mSlidingTab.setVisibility(View.VISIBLE);
        } else {
            // The position is saved only when leaving category mode. A search that replaces
            // another search therefore does not overwrite the saved tab with 0.
            if(mSlidingTab.getVisibility() == View.VISIBLE) {
                mCurrentViewPagerItem = mViewPager.getCurrentItem();
            }
            mCurrentSearchCategory = new String[] {edit};
            mSlidingTab.setVisibility(View.GONE);
        }
        mGifPagerAdapter.notifyDataSetChanged();
        // The restore comes after the refresh, so the pager already has all ten pages. The
        // reference check is what identifies category mode.
        if(mCurrentSearchCategory == GIF_SEARCH_CATEGORY) {
            mViewPager.setCurrentItem(mCurrentViewPagerItem);
        }
    }

    /**
     * True when the tab strip is visible, meaning no search result is showing.
     */
    public boolean isCloseGifSearchActivity() {
        return mSlidingTab.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
