package com.miriria.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that moves to its next page every interval while auto scroll is on, wrapping from the
 * last page to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Posts run on the main thread, where setCurrentItem must be called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;
    private boolean mBorderAnimation = true;
    private boolean mAutoScroll;

    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page nothing moves, but the loop keeps rescheduling
            // while auto scroll is on.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= getAdapter().getCount()) {
                    // Wrapping back to page 0 is animated only when border animation is on.
                    setCurrentItem(0, mBorderAnimation);
                } else {
                    setCurrentItem(next, true);
                }
            }
            // The runnable reposts itself. stopAutoScroll clears the flag and removes any pending
            // post, which ends the loop.
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The interval is in milliseconds. A post already pending keeps its old delay; the new one
     * applies from the next step.
     */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    /** Whether the jump from the last page back to the first is animated. */
    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing the pending post first keeps repeated starts from running two loops, which
        // would double the pace.
        mHandler.removeCallbacks(mScroll);
        mHandler.postDelayed(mScroll, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScroll);
    }
}
