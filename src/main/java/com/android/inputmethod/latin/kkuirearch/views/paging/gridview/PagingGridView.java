/*
 * The caller's adapter is wrapped, and the grid only ever sees the wrapper. The wrapper lays out
 * header views first, then the caller's items, then the loading cell while more items are expected
 * and at least one item exists. A scroll listener installed at construction calls onLoadMoreItems
 * when the last cell comes into view. It uses the LoadingView's loading flag as a lock so that
 * only one request is open at a time. setAdapter, setHasMoreItems and addHeaderView each refresh
 * the wrapper so that the grid's counts stay in step.
 */
package com.android.inputmethod.latin.kkuirearch.views.paging.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that asks its {@link PagingListener} for more items when the user scrolls to its end.
 * Header views come before the items and a {@link LoadingView} after them while more may come.
 */
public class PagingGridView extends GridView {

    public interface PagingListener {
        void onLoadMoreItems();
    }

    private final List<View> mHeaders = new ArrayList<>();
    private LoadingView mLoadingView;
    private PagingListener mPagingListener;
    private boolean mHasMoreItems;
    private ListAdapter mAdapter;
    private WrapperAdapter mWrapper;
    /**
     * Both start at -1, so the first scroll callback always counts as a move.
     */
    private int mLastVisibleEnd = -1;
    private int mLastTotalCount = -1;

    public PagingGridView(Context context) {
        super(context);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLoadingView = new LoadingView(getContext());
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Reaching the last cell asks for the next page once; notifyLoadComplete on the
                // loading view allows the next request. A relayout that moves nothing asks again
                // for nothing.
                int visibleEnd = firstVisibleItem + visibleItemCount;
                // totalItemCount counts the headers and the loading cell as well as the caller's
                // items.
                boolean moved = visibleEnd != mLastVisibleEnd || totalItemCount != mLastTotalCount;
                mLastVisibleEnd = visibleEnd;
                mLastTotalCount = totalItemCount;
                if (moved && mAdapter != null && mHasMoreItems && mPagingListener != null
                        && !mLoadingView.isLoading() && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Setting the flag before the call blocks further requests. The flag is
                    // cleared by notifyLoadComplete, showLoadingHint or showNetErrorHint.
                    mLoadingView.showLoading();
                    mPagingListener.onLoadMoreItems();
                }
            }
        });
        // The LoadingView constructor starts in the loading state. Clearing it here lets the first
        // request through.
        mLoadingView.notifyLoadComplete();
    }

    public void setPagingableListener(PagingListener listener) {
        mPagingListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
        // The loading cell is added or removed by this flag, so the grid must recount.
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null && mAdapter != null) {
            // The old adapter stops notifying, so its changes no longer refresh the new wrapper.
            mAdapter.unregisterDataSetObserver(mWrapper.mObserver);
        }
        mAdapter = adapter;
        mWrapper = adapter == null ? null : new WrapperAdapter();
        if (adapter != null) {
            // Changes to the caller's adapter are forwarded through the wrapper's observer to the
            // grid.
            adapter.registerDataSetObserver(mWrapper.mObserver);
        }
        super.setAdapter(mWrapper);
    }

    /** The adapter that was set, without the header and loading cells. */
    @Override
    public ListAdapter getAdapter() {
        // Positions in the grid's callbacks still count the headers. getItemAtPosition maps them.
        return mAdapter;
    }

    @Override
    public Object getItemAtPosition(int position) {
        return mWrapper == null || position < 0 ? null : mWrapper.getItem(position);
    }

    private class WrapperAdapter extends BaseAdapter {
        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private boolean showsLoading() {
            // An empty adapter shows no loading cell, so an empty grid has only its headers.
            return mHasMoreItems && mAdapter.getCount() > 0;
        }

        @Override
        public int getCount() {
            // With 2 headers, 10 items and more to come the count is 13: positions 0–1 are
            // headers, 2–11 are items 0–9, and 12 is the loading cell.
            return mHeaders.size() + mAdapter.getCount() + (showsLoading() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            int item = position - mHeaders.size();
            return item >= 0 && item < mAdapter.getCount() ? mAdapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            // These ids are grid positions, not the caller's ids.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - mHeaders.size();
            // Headers and the loading cell return IGNORE_ITEM_VIEW_TYPE, so the grid never
            // recycles them or hands them to the caller's adapter as convertView.
            return item >= 0 && item < mAdapter.getCount()
                    ? mAdapter.getItemViewType(item) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - mHeaders.size();
            // Headers and the loading cell cannot be clicked.
            return item >= 0 && item < mAdapter.getCount() && mAdapter.isEnabled(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mHeaders.size()) {
                return mHeaders.get(position);
            }
            int item = position - mHeaders.size();
            if (item < mAdapter.getCount()) {
                return mAdapter.getView(item, convertView, parent);
            }
            // Every position after the items returns the single shared LoadingView.
            return mLoadingView;
        }
    }
}
