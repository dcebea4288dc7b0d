package com.brinefen.keyboard.Util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The checkerboard ColorPanelView draws under its colour, so a colour's transparency shows:
 * squares of the given size in white and light grey.
 */
public class PanelBackgroundDrawable extends Drawable {

    private final int mSquareSize;
    private final Paint mWhite = new Paint();
    private final Paint mGray = new Paint();

    public PanelBackgroundDrawable(int squareSize) {
        mSquareSize = Math.max(1, squareSize);
        mWhite.setColor(0xFFFFFFFF);
        mGray.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Rect square = new Rect();
        boolean rowWhite = true;
        for (int top = bounds.top; top < bounds.bottom; top += mSquareSize) {
            boolean white = rowWhite;
            for (int left = bounds.left; left < bounds.right; left += mSquareSize) {
                square.set(left, top, Math.min(left + mSquareSize, bounds.right),
                        Math.min(top + mSquareSize, bounds.bottom));
                canvas.drawRect(square, white ? mWhite : mGray);
                white = !white;
            }
            rowWhite = !rowWhite;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
