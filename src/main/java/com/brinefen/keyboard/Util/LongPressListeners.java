/*
 * Installs a touch listener on a view that fires the given long-click callback after a custom hold
 * time, posted through the caller's handler.
 */
package com.brinefen.keyboard.Util;

import android.os.Handler;
import android.view.View;

public class LongPressListeners {
    public static void setLongPressListener(Handler handler, View v, long longClickDuration, View.OnLongClickListener listener) {
        v.setOnTouchListener(new LongPressTouchListener(handler, longClickDuration, listener, v));
    }
}
