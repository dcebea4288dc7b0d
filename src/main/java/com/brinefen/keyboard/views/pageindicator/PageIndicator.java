package com.brinefen.keyboard.views.pageindicator;

import androidx.viewpager.widget.ViewPager;

/** An indicator that follows the pages of a ViewPager. */
public interface PageIndicator {
    /**
     * The indicators here add themselves as a page change listener of the pager.
     */
    void setViewPager(ViewPager viewPager);
}
