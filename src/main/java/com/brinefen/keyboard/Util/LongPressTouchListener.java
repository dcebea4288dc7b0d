/*
 * Detects a long press by timing. Action 0 records the touch point and posts a LongPressRunnable
 * after the delay. Actions 1 and 3, or an action-2 move beyond the slop, remove that post before
 * it runs. One runnable instance is reused for every gesture, so each removal targets the pending
 * post.
 */
package com.brinefen.keyboard.Util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {
    private int lastX;
    private int lastY;
    final View.OnLongClickListener listener;
    final Handler handler;
    final long delay;
    private Runnable pendingRunnable;
    private int touchSlop;
    final View view;

    LongPressTouchListener(Handler handler, long delay, View.OnLongClickListener listener, View view) {
        this.handler = handler;
        this.delay = delay;
        this.listener = listener;
        this.view = view;
        // The slop is fixed at 50 pixels on each axis and is measured from the starting point, not
        // from the previous move.
        this.touchSlop = 50;
        this.pendingRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case 0:
                // Clears any post left over from an earlier gesture before scheduling a new one.
                this.handler.removeCallbacks(this.pendingRunnable);
                this.lastX = x;
                this.lastY = y;
                this.handler.postDelayed(this.pendingRunnable, this.delay);
                break;
            case 1:
            case 3:
                this.handler.removeCallbacks(this.pendingRunnable);
                break;
            case 2:
                if (Math.abs(this.lastX - x) > this.touchSlop || Math.abs(this.lastY - y) > this.touchSlop) {
                    this.handler.removeCallbacks(this.pendingRunnable);
                    break;
                }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
