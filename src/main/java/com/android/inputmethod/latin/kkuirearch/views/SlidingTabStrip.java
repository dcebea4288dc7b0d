/*
 * The strip keeps the pager's current position and scroll offset. It redraws on every change,
 * blending the indicator's position and colour linearly between the current tab and the next. A
 * colour comes from the custom colorizer when one is set; otherwise it comes from a built-in
 * colorizer that cycles through a colour list. The two setters replace each other: setting a
 * custom colorizer overrides the list, and setting the list drops the custom colorizer.
 */
package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside {@link SlidingTabLayout}: it draws the selected-tab indicator under
 * the current tab, sliding it toward the next one while the pager scrolls.
 */
class SlidingTabStrip extends LinearLayout {

    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    /**
     * Pixels, not dips: 3 dips at density 2.0 give 6 px, and at density 1.5 the 4.5 is truncated
     * to 4.
     */
    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint = new Paint();
    private final SimpleTabColorizer mDefaultTabColorizer = new SimpleTabColorizer();
    private SlidingTabLayout.TabColorizer mCustomTabColorizer;

    private int mSelectedPosition;
    /**
     * Runs from 0 (the current tab exactly) toward 1 (the next tab) while the pager scrolls.
     */
    private float mSelectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout without a background skips onDraw by default. Without this call the
        // indicator would never be drawn.
        setWillNotDraw(false);
        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS
                * getResources().getDisplayMetrics().density);
        // The default is a single colour, so every tab uses it until other colours are set.
        mDefaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Setting explicit colors drops any custom colorizer.
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null
                ? mCustomTabColorizer : mDefaultTabColorizer;
        if (childCount > 0) {
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(mSelectedPosition);
            // The indicator only moves while there is a next tab to move toward. The last tab
            // draws only at its own bounds.
            if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // The next colour is weighted by the offset, so at offset 0 the current tab's
                    // colour is used unchanged.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Linear interpolation: at offset 0.5, a current left of 0 and a next left of 200
                // give 100.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }
            mSelectedIndicatorPaint.setColor(color);
            // The bar fills the bottom mSelectedIndicatorThickness pixels of the strip.
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height,
                    mSelectedIndicatorPaint);
        }
    }

    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRation = 1f - ratio;
        // Each channel is a weighted mean. With ratio 0.25, a channel of 100 in color1 and 200 in
        // color2 gives 0.25 × 100 + 0.75 × 200 = 175.
        float r = ((color1 >> 16 & 0xff) * ratio) + ((color2 >> 16 & 0xff) * inverseRation);
        float g = ((color1 >> 8 & 0xff) * ratio) + ((color2 >> 8 & 0xff) * inverseRation);
        float b = ((color1 & 0xff) * ratio) + ((color2 & 0xff) * inverseRation);
        // Alpha is always forced to opaque, whatever the inputs' alpha.
        return 0xff000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mIndicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions wrap around the list: with two colours, position 3 uses index 1.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }
    }
}
