package com.brinefen.keyboard.views.pageindicator;

import android.graphics.drawable.Drawable;

/** A pager adapter whose tabs show an icon: a drawable when it gives one, else the drawable of the resource id. */
public interface IconPagerAdapter {

    /**
     * Return 0 for no resource. With no drawable either, the tab shows the page title.
     */
    int getIconResId(int index);

    default Drawable getIconDrawable(int index) {
        return null;
    }
}
