/*
 * The delayed task that LongPressTouchListener posts: when it runs, it passes the listener's view
 * to the long-click callback, and does nothing if the callback is null.
 */
package com.brinefen.keyboard.Util;

class LongPressRunnable implements Runnable {
    final LongPressTouchListener touchListener;

    LongPressRunnable(LongPressTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        if (this.touchListener.listener != null) {
            this.touchListener.listener.onLongClick(this.touchListener.view);
        }
    }
}
