package com.android.inputmethod.latin.kkuirearch.views.paging.gridview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

/**
 * The last cell of a {@link PagingGridView}: a spinner while the next page loads, or a hint to
 * tap and retry after a failure.
 */
public class LoadingView extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mHint;
    private boolean mLoading;

    public LoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mHint = new TextView(context);
        addView(mProgress);
        addView(mHint);
        // The view starts in the loading state. PagingGridView clears the flag right after
        // creating it so the first scroll to the end can ask for a page.
        showLoading();
    }

    /**
     * While mLoading is true, PagingGridView asks for no further page.
     */
    public void showLoading() {
        mLoading = true;
        mProgress.setVisibility(View.VISIBLE);
        mHint.setVisibility(View.GONE);
    }

    /** A failed load while the network is up: tap to retry. */
    public void showLoadingHint() {
        // With the flag clear, the next scroll that reaches the end asks again, which is the
        // retry.
        mLoading = false;
        mProgress.setVisibility(View.GONE);
        mHint.setText(R.string.paging_load_failed_hint);
        mHint.setVisibility(View.VISIBLE);
    }

    /** A failed load with no network. */
    public void showNetErrorHint() {
        mLoading = false;
        mProgress.setVisibility(View.GONE);
        mHint.setText(R.string.net_unavailable);
        mHint.setVisibility(View.VISIBLE);
    }

    /** The page asked for has been shown. */
    public void notifyLoadComplete() {
        // This clears the flag only; the spinner stays visible while more pages may come.
        mLoading = false;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
