/*
 * Supplies the pull logic in PullToRefreshBase with a GridView built from the same attributes,
 * plus the two edge checks that decide whether a drag may start a pull.
 */
package com.brinefen.keyboard.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

/** A GridView that refreshes when pulled past its first or last row. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        GridView grid = getRefreshableView();
        Adapter adapter = grid.getAdapter();
        // With no adapter or no items there is nothing to scroll, so a pull either way may start
        // at once.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = grid.getChildAt(0);
        // At the top only when adapter item 0 is shown and its top edge has not moved above the
        // top padding; with padding 0, a first child at top -10 blocks the pull.
        return grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        GridView grid = getRefreshableView();
        Adapter adapter = grid.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        // Mirrors the top check: the last shown item is the adapter's last, and the last child's
        // bottom lies inside the bottom padding.
        return grid.getLastVisiblePosition() == adapter.getCount() - 1 && last != null
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
