/*
 * Draws a stroked grey circle for each page of the attached ViewPager and a filled white circle
 * for the current page. The filled circle moves with the scroll offset. The indicator registers
 * itself as the pager's page-change listener and forwards every callback to an optional listener
 * of its own. The dot size and spacing all derive from a 3 dp radius.
 */
package com.brinefen.keyboard.views.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** One dot per page of a ViewPager; the dot of the current page is filled and follows the scroll. */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Every measurement derives from this: each dot gets a cell 4 radii wide, and the view is 4
     * radii tall.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Fraction of the way from mCurrentPage to the next page, from 0 up to 1, as reported by
     * onPageScrolled.
     */
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaintPage.setStyle(Paint.Style.STROKE);
        // The stroke is a third of the radius, about 1 dp.
        mPaintPage.setStrokeWidth(mRadius / 3);
        mPaintPage.setColor(Color.GRAY);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so it stops driving this view. A null viewPager
        // throws on the next line.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Receives every pager callback after this view has updated, since the indicator takes the
     * pager's listener slot for itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        invalidate();
    }

    public void setPageOffset(float offset) {
        mPageOffset = offset;
        invalidate();
    }

    /**
     * 0 without a pager or adapter, in which case onDraw draws nothing.
     */
    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One cell per page, and at least one cell. With 5 pages and a 6 px radius the width is 5
        // × 24 = 120 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(1, getCount()) * mRadius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 4;
        // Centre of the first dot, with the row centred. For a width of 200, no padding, 5 pages
        // and a spacing of 24: (200 − 120) / 2 + 12 = 52.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2
                + spacing / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
        }
        // Between pages the filled dot sits proportionally. Page 1 at offset 0.5 gives a centre of
        // left + 36.
        canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updated on every scroll frame so the filled dot follows the finger, not only on
        // selection.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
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
