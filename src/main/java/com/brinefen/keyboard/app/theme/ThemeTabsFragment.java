/*
 * Shows four keyboard settings pages as scrollable tabs, and shows a setup hint with a pulsing
 * image while this input method is not both enabled and current. onCreate calls initFragments to
 * build the page list, and onCreateView later hands that list to a ThemePagerAdapter, so the list
 * must exist before the view is created. initViews reads the input method state to show or hide
 * the hint and starts the pulse; onResume and hideActivateView change that state again afterwards.
 * onDestroy clears the page list and stops the animator.
 */
package com.brinefen.keyboard.app.theme;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.setup.SetupActivity;
import com.google.android.material.tabs.TabLayout;
import com.brinefen.keyboard.R;
import com.brinefen.keyboard.app.BaseFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.ArrowKeysSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.RelayoutSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.ResizeSettingFragment;
import com.android.inputmethod.latin.kkuirearch.fragments.TopRowSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class ThemeTabsFragment extends BaseFragment {

    private RelativeLayout setupHint;
    private ImageView pulseImage;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Page list in tab order: index 0 is the top-row page and index 3 is the resize page. The
     * adapter reads it, and onDestroy empties it.
     */
    private List<Fragment> fragments;

    private AnimatorSet pulseAnimator;
    private String type;
    private Bundle arguments;

    /**
     * Expects an arguments bundle, because getArguments() is dereferenced without a check.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        arguments = getArguments();
        // When the key is absent, "hide" is used. The value goes into a new bundle, so the top-row
        // page receives only this key and none of the other arguments.
        type = arguments.getString("type", "hide");
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        Fragment topRowSetting = new TopRowSettingFragment();
        topRowSetting.setArguments(bundle);
        fragments.add(topRowSetting);
        fragments.add(new RelayoutSettingFragment());
        fragments.add(new ArrowKeysSettingFragment());
        fragments.add(new ResizeSettingFragment());
    }

    private void initViews(View view) {
        TextView backText = (TextView) view.findViewById(R.id.back_text);
        setupHint = (RelativeLayout) view.findViewById(R.id.setup_hint);
        pulseImage = (ImageView) view.findViewById(R.id.setup_pulse);
        ImageView settingView = (ImageView) view.findViewById(R.id.iv_settings);
        // The hint is hidden only when both checks pass. If the input method is enabled but not
        // current, the hint stays visible.
        if (SetupActivity.isThisImeEnabled(activity, inputMethodManager)&&SetupActivity.isThisImeCurrent(activity, inputMethodManager)) {
            setupHint.setVisibility(View.GONE);
        } else {
            setupHint.setVisibility(View.VISIBLE);
        }
        setupHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads the user through the next missing step: first the system input settings,
                // then the picker. When both steps are already done, a click does nothing.
                if (!SetupActivity.isThisImeEnabled(activity, inputMethodManager)) {
                    openImeSettings(false);
                } else if (!SetupActivity.isThisImeCurrent(activity, inputMethodManager)) {
                    showImePicker();
                }
            }
        });
        // Stops any animator from an earlier view creation before the field is replaced, so an old
        // pulse does not keep running.
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        pulseAnimator = new AnimatorSet();
        // Each cycle scales the image from 1x to 6x and fades it from alpha 1 to 0.3 over 1000 ms,
        // after a 500 ms start delay. A repeat count of -1 repeats without end, so only cancel()
        // stops it.
        ObjectAnimator scaleVerticalAnim = ObjectAnimator.ofFloat(pulseImage, "scaleY", 1, 6f);
        ObjectAnimator scaleHorizontalAnim = ObjectAnimator.ofFloat(pulseImage, "scaleX", 1, 6f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(pulseImage, "alpha", 1f, 0.3f);
        scaleVerticalAnim.setRepeatCount(-1);
        scaleVerticalAnim.setRepeatMode(ObjectAnimator.INFINITE);
        scaleHorizontalAnim.setRepeatCount(-1);
        scaleHorizontalAnim.setRepeatMode(ObjectAnimator.INFINITE);
        alphaAnim.setRepeatCount(-1);
        alphaAnim.setRepeatMode(ObjectAnimator.INFINITE);
        pulseAnimator.playTogether(scaleVerticalAnim, scaleHorizontalAnim, alphaAnim);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setStartDelay(500);
        pulseAnimator.start();
    }

    @Override
    public void hideActivateView() {
        if (setupHint != null) {
            setupHint.setVisibility(View.GONE);
        }
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_mian, menu);
        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_actionbar_theme_status_indicater, null);
        MenuItem auto_download = menu.findItem(R.id.auto_download);
        auto_download.setActionView(actionView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab content goes at index 0 of the base root, below the base root's other children.
        // The content is attached only when the base returns a non-null root, and that root is the
        // return value.
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_tabs, container, false);
        if (root != null) {
            root.addView(contentView, 0);
        }
        initViews(contentView);
        setHasOptionsMenu(true);

        viewPager = (ViewPager) contentView.findViewById(R.id.customKeys_viewPager);
        // Uses the child fragment manager, so the pages are nested inside this fragment's
        // lifecycle.
        ThemePagerAdapter themePagerAdapter = new ThemePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(themePagerAdapter);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tabs);
        tabLayout.setTabsFromPagerAdapter(themePagerAdapter);
        //tabLayout and viewPager联动(tabs滚动的tab点击后跟随)
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the adapter's getCount returns 0.
        if (null != fragments && !fragments.isEmpty()) {
            fragments.clear();
        }
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (setupHint != null) {
            if (SetupActivity.isThisImeEnabled(activity, inputMethodManager)&&SetupActivity.isThisImeCurrent(activity, inputMethodManager)) {
                setupHint.setVisibility(View.GONE);
            } else {
                setupHint.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ThemePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, for example after onDestroy has cleared it.
            // Otherwise it returns the list size, which is 4 after initFragments.
            return fragments == null || fragments.isEmpty() ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The cases 0 to 3 follow the order of the page list. Any other position gets an empty
            // title.
            switch (position) {
                case 0:
                    return getString(2131886616);
                case 1:
                    return getString(2131886613);
                case 2:
                    return getString(2131886612);
                case 3:
                    return getString(2131886615);
                default:
                    return "";
            }
        }
    }
}
