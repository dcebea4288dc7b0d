/*
 * Draws a bar showing which page of an emoji category is visible, sliding between slots as the
 * pages scroll.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torlato.emoji.keyboard.R;

/**
 * A view that renders the current page position within an emoji category.
 */
public class EmojiCategoryPageIndicatorView extends LinearLayout {
    private final Paint paint = new Paint();
    private int pageCount = 0;
    private int selectedPage = 0;
    private float pageOffset = 0;

    public EmojiCategoryPageIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiCategoryPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = context.getResources();
        paint.setColor(res.getColor(R.color.emoji_category_page_id_view_foreground));
    }

    public void setPagePosition(int pagecount, int position, float positionoffset) {
        pageCount = pagecount;
        selectedPage = position;
        pageOffset = positionoffset;
        invalidate();
    }

    /**
     * Splits the width into pageCount equal slots and draws the bar in the slot at selectedPage
     * plus the fractional offset, over the top two-thirds of the height. For example, width 300
     * with 3 pages gives slots of 100; page 1 with offset 0.5 draws from 150 to 250. With zero or
     * one page it clears the canvas instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 1) {
            canvas.drawColor(0);
            return;
        }
        final float height = getHeight();
        final float width = getWidth();
        float w = width / pageCount;
        float x = selectedPage * w + pageOffset * w;
        canvas.drawRect(x, 0, x + w, height * 0.66f, paint);
    }
}
