package com.brinefen.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an {@link EasyListAdapter}, for short lists that need no
 * scrolling or recycling.
 */
public class EasyLinearLayout extends LinearLayout {
    public EasyLinearLayout(Context context) {
        super(context);
    }

    public EasyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the rows with those of the adapter. */
    public void setAdapter(EasyListAdapter adapter) {
        // The old rows go first, so a second call replaces the rows instead of appending. Every
        // view is built anew.
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getView(i, this));
        }
    }
}
