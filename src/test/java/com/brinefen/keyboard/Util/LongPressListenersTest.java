/*
 * Checks that the long-hold listener fires once the finger has stayed down for the whole hold,
 * timed on the main looper's clock. It must not fire when the finger lifts early or moves too far.
 * touch() sends events straight to a plain view at a fixed height of 10. advance() moves the
 * looper clock so that posted callbacks run.
 */
package com.brinefen.keyboard.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The home title's long hold (LongPressListeners), which fires only after the whole hold. */
@RunWith(RobolectricTestRunner.class)
public class LongPressListenersTest {

    private final View view = new View(RuntimeEnvironment.getApplication());
    private int fired;

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firesAfterTheHoldUnlessReleasedOrMoved() {
        // A 10 s hold; the callback counts how often it fires.
        LongPressListeners.setLongPressListener(new Handler(Looper.getMainLooper()), view, 10000L, v -> {
            fired++;
            return true;
        });

        touch(MotionEvent.ACTION_DOWN, 10);
        // 9900 ms is just short of the hold; the next 200 ms passes 10 000 ms, so it fires once.
        advance(9900);
        assertEquals(0, fired);
        advance(200);
        assertEquals(1, fired);
        touch(MotionEvent.ACTION_UP, 10);

        touch(MotionEvent.ACTION_DOWN, 10);
        advance(5000);
        // Lifting after 5 s cancels the pending call, so another 10 s brings no second one.
        touch(MotionEvent.ACTION_UP, 10);
        advance(10000);
        assertEquals(1, fired);

        // A small move keeps the hold; a move past the slop ends it.
        touch(MotionEvent.ACTION_DOWN, 10);
        // The first move is 30 px from the down point and the second 90 px.
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_MOVE, 100);
        advance(11000);
        assertEquals(1, fired);
    }
}
