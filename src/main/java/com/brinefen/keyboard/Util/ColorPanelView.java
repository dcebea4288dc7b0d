/*
 * Draws a solid color swatch inside a border. onSizeChanged derives an outer rectangle from the
 * padding and an inner rectangle inset by one pixel, and builds a PanelBackgroundDrawable sized to
 * the inner one. onDraw paints the border color over the outer rectangle, then the drawable, then
 * the current color over the inner rectangle, so a translucent color lets the drawable show
 * through. Both setters call invalidate to trigger a redraw.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {
    private int borderColor = 0xFF6E6E6E;
    private Paint borderPaint;
    private PanelBackgroundDrawable borderDrawable;
    private Paint colorPaint;

    private RectF outerBounds;
    private RectF innerBounds;

    /**
     * Static, so it is shared by all instances and overwritten with the display density each time
     * a view is constructed.
     */
    private static float density = 1;

    private int color = 0xFF000000;

    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint();
        colorPaint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
    }

    private void updateInnerBounds() {
        // The one-pixel inset leaves a ring of the border color visible: with w=100, h=40 and no
        // padding, outer is (0,0,100,40) and inner is (1,1,99,39).
        innerBounds = new RectF(outerBounds.left + 1, outerBounds.top + 1, outerBounds.right - 1, outerBounds.bottom - 1);
        // The size argument scales with screen density, so 5 becomes 10 pixels at density 2.0.
        borderDrawable = new PanelBackgroundDrawable((int) (5 * density));
        // Drawable bounds take integers, so the float edges are rounded to the nearest pixel.
        borderDrawable.setBounds(Math.round(innerBounds.left), Math.round(innerBounds.top),
                Math.round(innerBounds.right), Math.round(innerBounds.bottom));
    }

    public int getBorderColor() {
        return this.borderColor;
    }


    public int getColor() {
        return this.color;
    }

    /**
     * Expects onSizeChanged to have already set outerBounds and innerBounds, which happens during
     * layout before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw border
        RectF rect = innerBounds;
        borderPaint.setColor(borderColor);
        canvas.drawRect(outerBounds, borderPaint);

        if (borderDrawable != null) {
            borderDrawable.draw(canvas);
        }

        colorPaint.setColor(color);
        canvas.drawRect(rect, colorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered size whatever the measure mode, so the view fills the space its parent
        // gives it and measures 0 under an unspecified spec of 0.
        int width = MeasureSpec.getSize(widthMeasureSpec) + 0;
        int height = MeasureSpec.getSize(heightMeasureSpec) + 0;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outerBounds = new RectF();
        outerBounds.left = getPaddingLeft();
        outerBounds.right = w - getPaddingRight();
        outerBounds.top = getPaddingTop();
        outerBounds.bottom = h - getPaddingBottom();

        // Must come after the outer edges are set, because the inner rectangle and the drawable
        // bounds are derived from them.
        updateInnerBounds();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
