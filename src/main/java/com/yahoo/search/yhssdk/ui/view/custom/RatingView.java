/*
 * An ImageView that draws one rectangular region of a sprite bitmap, stretched to fill its
 * measured size. The setters store the bitmap or region and request a new layout; onMeasure takes
 * the region's size, clamped to the bitmap, and keeps its aspect ratio as the width is resolved;
 * onDraw scales that region into the measured box.
 */
package com.yahoo.search.yhssdk.ui.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.search.yhssdk.util.SearchUtils;

public class RatingView extends ImageView {

    private Bitmap sprite;

    private Rect spriteRect;

    private Rect destRect;
    
    
    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setSprite(Drawable dr) {
        setSprite(SearchUtils.toBitmap(dr));
    }

    public void setSprite(Bitmap image) {
        this.sprite = image;
        requestLayout();
    }

    public void setSpriteRect(Rect r) {
        this.spriteRect = r;
        requestLayout();
    }

    public Bitmap getSprite() {
        return sprite;
    }

    public Rect getSpriteRect() {
        return spriteRect;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Without both a bitmap and a region the view takes only its suggested minimum size.
        if (sprite == null || spriteRect == null) {
            setMeasuredSize(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
            return;
        }
        
        int spriteWidth = spriteRect.right - spriteRect.left;

        int width = Math.min(sprite.getWidth(), spriteWidth);
        
        // Example: sprite 100x40, region 50x10, no padding; with an AT_MOST 200 spec the width is
        // 50, with an EXACTLY 100 spec it is 100.
        int scaledWidth = resolveSizeAndState(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 1);

        int spriteHeight = spriteRect.bottom - spriteRect.top;
        int height = Math.min(sprite.getHeight(), spriteHeight);
        int scaledHeight = 0;
        // Avoids dividing by zero for an empty region or bitmap; the mask drops state bits before
        // use. With width 50, height 10 and scaledWidth 100, scaledHeight is 20.
        if (width != 0 && scaledWidth != 0) {
            scaledHeight = (int)(height * 1.0f/ width * (scaledWidth & MEASURED_SIZE_MASK));
        }
        
        scaledHeight = resolveSizeAndState(scaledHeight, heightMeasureSpec, 0);
        setMeasuredSize(scaledWidth, scaledHeight);
    }    

    @Override
    public int getBaseline() {
        // Puts the baseline at the bottom edge, so baseline alignment lines up the bottom of the
        // image with neighbouring text.
        return getMeasuredHeight();
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (sprite == null ) {
            return;
        }
        
        // Created once and reused on every draw.
        if (destRect == null) {
            destRect = new Rect();
        }
        // Follows the latest measured size. A null spriteRect draws
        // the whole bitmap.
        destRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawBitmap(sprite, spriteRect, destRect, null);
        
    }

    /**
     * Wraps setMeasuredDimension so a subclass can change the final size that onMeasure records.
     */
    protected void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }


}
