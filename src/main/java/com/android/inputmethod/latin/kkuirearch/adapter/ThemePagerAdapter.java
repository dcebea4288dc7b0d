/*
 * Serves the caller's fragment list as pager pages and titles them by position from a fixed table,
 * so the list must be in that table's order.
 */
package com.android.inputmethod.latin.kkuirearch.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlato.emoji.keyboard.R;

import java.util.List;

/**
 * The pages of the theme hub, titled in ThemeManagerFragment's fixed tab order: local, featured,
 * popular, emoji style, stickers, art, category.
 */
public class ThemePagerAdapter extends FragmentPagerAdapter {

    /**
     * Seven titles; page i is titled by TITLES[i] whatever fragment sits there.
     */
    private static final int[] TITLES = {
            R.string.local_theme_page_title,
            R.string.featured_theme_page_title,
            R.string.popular_theme_page_title,
            R.string.emoji_style_page_title,
            R.string.sticker_page_title,
            R.string.art_page_title,
            R.string.category_theme_page_title,
    };

    private final Activity mActivity;
    private final List<Fragment> mFragments;

    public ThemePagerAdapter(Activity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mActivity = activity;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for a page the fragment manager does not already hold, so list order decides
        // which fragment a position shows.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the seventh get an empty title instead of running past the table.
        return position < TITLES.length ? mActivity.getString(TITLES[position]) : "";
    }
}
