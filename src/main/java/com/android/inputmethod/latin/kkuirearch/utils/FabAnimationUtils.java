package com.android.inputmethod.latin.kkuirearch.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The pulse that draws the eye to a page's action button until the user taps it once.
 */
public final class FabAnimationUtils {

    private FabAnimationUtils() {
    }

    /** A repeating grow-and-shrink of the view, not started; null when there is no view. */
    public static AnimatorSet createPulseAnimator(View view) {
        if (view == null) {
            return null;
        }
        // 1 to 1.15 to 1: each cycle ends at normal size, so the repeats have no jump.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        // One second per cycle for both scales, so they stay in step; the set repeats through its
        // children's infinite counts.
        set.setDuration(1000);
        return set;
    }
}
