package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView that also reports a tap on its empty space (no item under the finger), which the
 * font and wallpaper pages use to leave their delete mode.
 */
public class TouchGridView extends GridView {

    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

    private OnNoItemClickListener mOnNoItemClickListener;

    public TouchGridView(Context context) {
        super(context);
    }

    public TouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
        mOnNoItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, and only where pointToPosition finds no item, such as the
        // spacing or the area past the last cell. A drag that ends over empty space also counts.
        if (mOnNoItemClickListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
            mOnNoItemClickListener.onNoItemClick();
        }
        // The event always goes on to the GridView, so scrolling and item clicks work as before.
        return super.onTouchEvent(event);
    }
}
