/*
 * Shows the wallpaper, colour and font settings pages as three tabs of a ViewPager under a
 * TabLayout, inside the view that BaseFragment builds. The pages array starts with new instances
 * and is then kept pointing at the fragments the child FragmentManager really holds, so
 * page-selection calls, back presses and activity results all reach the live pages. Activity
 * results are passed on to every added child fragment. Back presses go to the shown page.
 */
package com.brinefen.keyboard.app.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.fragments.ColorSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.FragmentBackPressed;
import com.android.inputmethod.latin.kkuirearch.fragments.WallpaperSettingFragment;
import com.brinefen.keyboard.app.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.torlato.emoji.keyboard.R;

/**
 * The home's wallpaper item: the wallpaper, colour and font pages in three tabs. The argument
 * "ItemNumber" picks the tab (0 wallpaper, 1 colour, 2 font).
 */
public class ImeSetupFragment extends BaseFragment {

    /**
     * The adapter's instantiateItem overwrites these entries with the fragments it returns, which
     * can be restored instances rather than the ones created here.
     */
    private final Fragment[] pages = {
            new WallpaperSettingFragment(), new ColorSettingFragment(), new FontSettingFragment()};
    private final int[] titles = {
            R.string.ime_setup_tab_wallpaper, R.string.ime_setup_tab_color, R.string.ime_setup_tab_font};
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must be a ViewGroup. Adding at index 0 puts the content before any
        // children the base already holds.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_ime_setup, container, false);
        root.addView(contentView, 0);

        viewPager = (ViewPager) contentView.findViewById(R.id.ime_setup_pager);
        // A limit equal to the page count keeps all three pages alive, so no entry of pages goes
        // stale while switching tabs.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Records the fragment actually in use, which is then reached by the page listener
                // and by onBackPressed.
                pages[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) contentView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // The pages refresh their grid from the preferences when they come into view.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Each page must extend
            // com.android.inputmethod.latin.kkuirearch.fragments.BaseFragment, or this cast throws
            // ClassCastException.
            @Override
            public void onPageSelected(int position) {
                ((com.android.inputmethod.latin.kkuirearch.fragments.BaseFragment) pages[position]).onPageSelected();
            }
        });

        Bundle args = getArguments();
        // With no arguments, or no "ItemNumber" key, getInt gives 0, so the wallpaper tab shows.
        // Out-of-range values leave the pager where it is.
        int tab = args != null ? args.getInt("ItemNumber") : 0;
        if (tab >= 0 && tab < pages.length) {
            viewPager.setCurrentItem(tab);
        }
        return root;
    }

    /**
     * The pages start their pickers and crops through this fragment (getParentFragment()), so the
     * results arrive here and go on to the pages; their request codes differ.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragments that are listed but not added are skipped, so each page must ignore request
        // codes that are not its own.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page.isAdded()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Back goes first to the page shown, which may leave a mode of its own. */
    @Override
    public boolean onBackPressed() {
        if (viewPager != null) {
            // getCurrentItem indexes pages directly. The page decides whether the press is
            // consumed. Otherwise false lets the caller handle back.
            Fragment page = pages[viewPager.getCurrentItem()];
            if (page instanceof FragmentBackPressed) {
                return ((FragmentBackPressed) page).onBackPressed();
            }
        }
        return false;
    }
}
