package com.android.inputmethod.latin.kkuirearch.views.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that may load more items at its end; the sticker gallery shows its whole list at once and
 * tells it there is nothing more to load.
 */
public class PagingListView extends ListView {

    private boolean mHasMoreItems;

    public PagingListView(Context context) {
        super(context);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
    }
}
