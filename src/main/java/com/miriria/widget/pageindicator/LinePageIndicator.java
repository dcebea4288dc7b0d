/*
 * Registers itself as the page-change listener of a ViewPager, draws one centred row of lines, and
 * passes every callback on to an optional listener. The current page is set by onPageSelected or
 * setCurrentItem, and each change calls invalidate so that onDraw repaints. In remove mode the row
 * has two fewer lines, and the pager index is shifted down by one to pick the lit line.
 */
package com.miriria.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of short lines, one per page of a ViewPager, the current one highlighted. With
 * setRemoveFirstAndLast the pager's first and last pages (copies for endless scrolling) get no
 * line of their own.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mRemoveFirstAndLast;
    private int mCurrentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share one colour and the unselected one is translucent; the strokes are two
        // density-independent pixels thick.
        mPaintUnselected.setColor(0x88FFFFFF);
        mPaintSelected.setColor(0xFFFFFFFF);
        float density = getResources().getDisplayMetrics().density;
        mPaintUnselected.setStrokeWidth(2 * density);
        mPaintSelected.setStrokeWidth(2 * density);
    }

    public void setRemoveFirstAndLast(boolean removeFirstAndLast) {
        mRemoveFirstAndLast = removeFirstAndLast;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager first so its page changes stop reaching this view;
        // viewPager itself must not be null.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        // Needs setViewPager first, or mViewPager is null here.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** The number of lines drawn. */
    int getLineCount() {
        int count = mViewPager == null || mViewPager.getAdapter() == null
                ? 0 : mViewPager.getAdapter().getCount();
        // Two pages are dropped in remove mode, floored at zero, so a pager of one or two pages
        // draws nothing.
        return mRemoveFirstAndLast ? Math.max(0, count - 2) : count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        if (count == 0) {
            return;
        }
        int selected = mRemoveFirstAndLast ? mCurrentPage - 1 : mCurrentPage;
        float density = getResources().getDisplayMetrics().density;
        float lineWidth = 12 * density;
        float gap = 4 * density;
        // Centres the row of count lines and count-1 gaps; 3 lines at density 1 span 3*12+2*4=44
        // px, so in a 100-px view the first line starts at 28.
        float left = (getWidth() - count * lineWidth - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (lineWidth + gap);
            canvas.drawLine(x, y, x + lineWidth, y, i == selected ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page and schedules a redraw before the outer listener hears the selection.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
