package com.brinefen.keyboard.views.pageindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/** Tabs that share the width equally, each showing the icon its adapter provides, in a colour set per tab. */
public class ExpandedTabPageIndicator extends TabPageIndicator {

    /** Gives the icon of each page's tab. */
    public interface IconProvider {
        Drawable getIcon(int index);
    }

    public ExpandedTabPageIndicator(Context context) {
        this(context, null);
    }

    public ExpandedTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the base constructor, so the tabs get equal weights. No pager is set yet, so
        // no tabs are built here.
        setFixed(true);
    }

    @Override
    protected Drawable getTabIcon(PagerAdapter adapter, int index) {
        // An adapter without IconProvider falls back to the IconPagerAdapter lookup, or to titles.
        return adapter instanceof IconProvider ? ((IconProvider) adapter).getIcon(index) : super.getTabIcon(adapter, index);
    }

    /** Colours the icon of one tab. */
    public void setTabColor(int index, int color) {
        TextView tab = getTab(index);
        // getChildAt returns null past the last tab, so such indexes are ignored.
        if (tab == null) {
            return;
        }
        setTabIconColor(tab, color);
    }
}
