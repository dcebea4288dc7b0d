/*
 * Setup home page that hosts the theme and emoji style pages in a tabbed ViewPager on top of
 * BaseFragment's layout and button. onCreate builds the two child fragments. onCreateView places
 * its own layout beneath the base layout, opens the page named by the ItemNumber argument and then
 * sets up an activation banner. The banner stays visible while this input method is not both
 * enabled and current, pulses its icon, and on click runs the same enable or pick step as
 * BaseFragment. hideActivateView and onResume hide it once setup is complete.
 */
package com.brinefen.keyboard.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.fragments.ThemeManagerFragment;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.google.android.material.tabs.TabLayout;
import com.brinefen.keyboard.R;
import com.brinefen.keyboard.Util.AnalyticsLogger;
import com.brinefen.keyboard.app.emoji.EmojiStyleFragment;

import java.util.ArrayList;
import java.util.List;

public class ImeSetupPagerFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener
{

    public ViewPager viewPager;

    /**
     * Shared by reference with the adapter, so clearing it in onDestroy also empties what the
     * adapter counts.
     */
    private List<Fragment> fragments;
    private ThemeManagerFragment themeFragment;
    private EmojiStyleFragment emojiFragment;
    private TabLayout tabLayout;
    private ViewPagerAdapter pagerAdapter;
    private RelativeLayout bannerLayout;
    private ImageView bannerIcon;

    private AnimatorSet bannerAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The base view holds the floating action button; inserting this layout at index 0 puts it
        // first in drawing order, below the base children.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        final View rootView = inflater.inflate(
                2131558532, container, false);
        if (root != null)
        {
            root.addView(rootView, 0);
        }

        setupViewPager(rootView);
        Bundle args = getArguments();
        if (args != null)
        {
            // ItemNumber 0 selects the theme page at index 0 and 3 selects the emoji page at index
            // 1, following the order in which initFragments added them; other values keep the
            // first page.
            if (args.getInt("ItemNumber") == 0)
            {
                viewPager.setCurrentItem(fragments.indexOf(themeFragment));
            } else if (3 == args.getInt("ItemNumber")) {
                viewPager.setCurrentItem(fragments.indexOf(emojiFragment));
            }
        }

        setupBanner(rootView);

        return root;
    }

    @Override
    public void onDestroy() {
        // Detaches the page listener, empties the shared fragment list and stops the banner pulse
        // without notifying its listeners.
        super.onDestroy();

        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (fragments != null) {
            fragments.clear();
        }
        if (bannerAnimator != null) {
            bannerAnimator.removeAllListeners();
            bannerAnimator.cancel();
        }
    }

    private void initFragments()
    {
        fragments = new ArrayList<>();
        themeFragment = new ThemeManagerFragment();
        // The theme hub reads ItemNumber as its tab: 0 local themes, 3 emoji styles.
        Bundle hubArgs = new Bundle();
        // Without arguments, the hub gets 0.
        hubArgs.putInt("ItemNumber", getArguments() != null ? getArguments().getInt("ItemNumber") : 0);
        themeFragment.setArguments(hubArgs);
        emojiFragment = new EmojiStyleFragment();
        fragments.add(themeFragment);
        fragments.add(emojiFragment);
    }

    private void setupViewPager(View root)
    {
        viewPager = (ViewPager) root.findViewById(R.id.fragment_view_pager);
        int count = fragments.size();
        // A limit equal to the page count keeps every page alive while swiping between them.
        viewPager.setOffscreenPageLimit(count);
        pagerAdapter = new ViewPagerAdapter(getActivity(),
                getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        tabLayout = (TabLayout) root.findViewById(R.id.tabDots);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // With autoRefresh true, the tabs are rebuilt from the adapter's titles whenever its data
        // changes.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setupBanner(View root)
    {
        TextView title = (TextView) root.findViewById(R.id.activate_view_text);
        bannerLayout = (RelativeLayout) root
                .findViewById(R.id.activate_view_layout);
        bannerIcon = (ImageView) root.findViewById(R.id.activate_view_icon);
        ImageView bannerBadge = (ImageView) root
                .findViewById(R.id.activate_view_badge);

        // Hidden only when both checks pass; if either step is missing, the banner is shown.
        if (SetupActivity.isThisImeEnabled(activity, inputMethodManager)
                && SetupActivity.isThisImeCurrent(activity, inputMethodManager))
        {
            bannerLayout.setVisibility(View.GONE);
        }
        else
        {
            bannerLayout.setVisibility(View.VISIBLE);
        }

        bannerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With both steps done, the click does nothing.
                if (!SetupActivity.isThisImeEnabled(activity, inputMethodManager))
                {
                    openImeSettings(false);
                }
                else if (!SetupActivity.isThisImeCurrent(activity, inputMethodManager))
                {
                    showImePicker();
                }
            }
        });

        // onCreateView can run again for the same fragment, so an earlier pulse is stopped before
        // a new one replaces it.
        if (bannerAnimator != null) {
            bannerAnimator.removeAllListeners();
            bannerAnimator.cancel();
        }
        bannerAnimator = new AnimatorSet();
        // The icon scales from 1 to 6 times its size while fading from alpha 1 to 0.3, then
        // reverses, repeating without end; each leg lasts 1000 ms, after an initial 500 ms delay.
        ObjectAnimator iconGrowY = ObjectAnimator.ofFloat(bannerIcon, "scaleY", 1,
                6);
        ObjectAnimator iconGrowX = ObjectAnimator.ofFloat(bannerIcon, "scaleX", 1,
                6);
        ObjectAnimator iconFade = ObjectAnimator.ofFloat(bannerIcon, "alpha", 1, 0.3f);
        iconGrowY.setRepeatCount(ValueAnimator.INFINITE);
        iconGrowY.setRepeatMode(ValueAnimator.REVERSE);
        iconGrowX.setRepeatCount(ValueAnimator.INFINITE);
        iconGrowX.setRepeatMode(ValueAnimator.REVERSE);
        iconFade.setRepeatCount(ValueAnimator.INFINITE);
        iconFade.setRepeatMode(ValueAnimator.REVERSE);
        bannerAnimator.playTogether(iconGrowY, iconGrowX, iconFade);
        bannerAnimator.setDuration(1000L);
        bannerAnimator.setStartDelay(500L);
        bannerAnimator.start();
    }

    @Override
    public void hideActivateView()
    {
        // The null checks cover a broadcast arriving before onCreateView has built the banner.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (bannerAnimator != null) {
            bannerAnimator.removeAllListeners();
            bannerAnimator.cancel();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (bannerLayout != null)
        {
            // Rechecked on each resume, since the user may have changed the input method settings
            // while away.
            if (SetupActivity.isThisImeEnabled(activity, inputMethodManager)
                    && SetupActivity.isThisImeCurrent(activity,
                    inputMethodManager))
            {
                bannerLayout.setVisibility(View.GONE);
            }
            else
            {
                bannerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Positions follow the fragment list: 0 is the theme page and 1 the emoji page. Each
        // updates the host navigation, rebuilds the FAB and logs a page event.
        switch (position) {
        case 0:
            // Any exception, such as the cast throwing for a host of another type, is swallowed
            // and skips the rest of that case.
            try
            {
                ((KKEmojiSetupActivity) getActivity()).updateNavigation(0);
                setupFab();
                AnalyticsLogger.logEvent2(getActivity(), "local_theme_page");
            }
            catch (Exception e)
            {
            }
            break;
        case 1:
            try
            {
                ((KKEmojiSetupActivity) getActivity()).updateNavigation(1);
                setupFab();
                AnalyticsLogger.logEvent2(getActivity(), "emoji_setting_page");
            }
            catch (Exception e)
            {
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

}
