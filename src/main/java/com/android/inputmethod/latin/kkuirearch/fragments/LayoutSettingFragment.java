/*
 * Shows four keyboard layout setting pages in a swipeable pager with a sliding tab strip, plus a
 * hint that leads the user to enable or switch to this input method. The child pages are built
 * once in onCreate into mFragments, which the inner adapter serves by position. The content view
 * inflated in onCreateView is kept in mContentView so that onActivityCreated can find the pager
 * and tab strip in it. The starting page comes from the "ItemNumber" argument, and each page
 * change logs an event named after that page.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.android.inputmethod.latin.kkuirearch.views.SlidingTabLayout;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class LayoutSettingFragment extends BaseFragment {
    private List<Fragment> mFragments;
private ViewPager mViewPager;
private TextView mActivateView;
private View mContentView;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
    
}

/**
 * List order fixes page positions: 0 top row, 1 relayout, 2 arrow keys, 3 resize; getPageTitle and
 * the onPageSelected switch use the same indexes, so all three must change together.
 */
private void init(){
    mFragments = new ArrayList<Fragment>();
    mFragments.add(new TopRowSettingFragment());
    mFragments.add(new RelayoutSettingFragment());
    mFragments.add(new ArrowKeysSettingFragment());
    mFragments.add(new ResizeSettingFragment());
    
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    // The tab content is added as the first child of the base view; if the base returns null, the
    // content is still inflated and the hint set up, but nothing is attached and null is returned.
    ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    mContentView = inflater.inflate(R.layout.fragment_with_sliding_tab, container, false);
    if(v != null) v.addView(mContentView, 0);
    initActivateView(mContentView);
    return v;
}

@Override
public void onActivityCreated(Bundle savedInstanceState){
    super.onActivityCreated(savedInstanceState);
    mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
    LayoutSettingAdapter adapter = new LayoutSettingAdapter(getChildFragmentManager());
    mViewPager.setAdapter(adapter);

 
    SlidingTabLayout mIndicator = (SlidingTabLayout) mContentView.findViewById(R.id.indicator_tab);
    mIndicator.setTabViewIds(R.layout.sliding_tab_indicator, android.R.id.text1);
    mIndicator.setSelectedIndicatorColors(getResources().getColor(R.color.white));
    mIndicator.setDistributeEvenly(false);
    mIndicator.setViewPager(mViewPager);
    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        @Override
        public void onPageSelected(int arg0) {
         
         // Any position past 3 logs only the bare "LayoutSettingFragment_" prefix.
         switch (arg0) {
         case 0:
            EventTracker.logEvent(getActivity().getApplication(), "LayoutSettingFragment_"+"TopRow");
             break;
         case 1:
                EventTracker.logEvent(getActivity().getApplication(), "LayoutSettingFragment_"+"Relayout");
             break;
         case 2:
                EventTracker.logEvent(getActivity().getApplication(), "LayoutSettingFragment_"+"ArrowKey");
                
             break;
         case 3:
                EventTracker.logEvent(getActivity().getApplication(), "LayoutSettingFragment_"+"Resize");
                
             break;
         default:
                EventTracker.logEvent(getActivity().getApplication(), "LayoutSettingFragment_");
            break;
         }
        }
     });
    
    // The fragment must be given arguments; a missing "ItemNumber" key yields 0, which opens the
    // top row page.
    Bundle b = getArguments();
    
    mViewPager.setCurrentItem(b.getInt("ItemNumber"));
    
}

@Override
public void onDestroy() {
    super.onDestroy();
    // Once cleared, getCount reports 0, so the adapter offers no pages after destruction.
    if(mFragments != null && !mFragments.isEmpty()){
     mFragments.clear();
    }
    
}

private class LayoutSettingAdapter extends FragmentPagerAdapter {

    public LayoutSettingAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in init; FragmentPagerAdapter asks for it only when the child
        // manager holds no fragment for that position yet.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return (mFragments != null && !mFragments.isEmpty()) ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a case get an empty title.
        CharSequence title = "";
        switch(position){
            case 0:
                title = getString(R.string.layout_setting_top_row_page_title);
                break;
            case 1:
                title = getString(R.string.layout_setting_one_hand_page_title);
                break;
            case 2:
             title = getString(R.string.layout_setting_arrow_key_page_title);
             break;
            case 3:
             title = getString(R.string.layout_setting_resize_page_title);
             break;                
            default:
                break;
        }
        return title;
    }
}

private void initActivateView(View contentView) {
    mActivateView = (TextView) contentView.findViewById(R.id.activate_keyboard_hint);
    // The hint is hidden only when this input method is both enabled and the current one;
    // otherwise it stays visible.
    if (SetupActivity.isThisImeEnabled(mActivity, mImm)
            && SetupActivity.isThisImeCurrent(mActivity, mImm))
        mActivateView.setVisibility(View.GONE);
    else {
        mActivateView.setVisibility(View.VISIBLE);
    }
    mActivateView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If not enabled, open the input method settings; if enabled but not current, show the
            // picker; if both hold, the click only logs.
            if (!SetupActivity.isThisImeEnabled(mActivity, mImm))
                showIMESettings(false);
            else {
                if (!SetupActivity.isThisImeCurrent(mActivity, mImm)) {
                    showIMEPicker();
                }
            }
          
            
            // Logged on every click, whichever branch ran.
            Utils.logEvent(
            		mActivity,
                    "ACTIVATE_KEYBOARD_MainActivity");
        }
    });
}

public void hideActivateView() {
    // Null check covers calls made before onCreateView has found the hint view.
    if (mActivateView != null)
        mActivateView.setVisibility(View.GONE);
}
}
