package com.brinefen.keyboard.Util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewPulseAnimator {
    /**
     * Scales the view up by 10% twice in each 1.2 s cycle and loops forever, waiting 0.5 s before
     * each cycle; callers must cancel the returned set.
     */
    public static AnimatorSet startPulse(View animationView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animationView,"scaleY", 1,1.1f,1,1.1f,1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animationView,"scaleX", 1,1.1f,1,1.1f,1);
        animatorSet.playTogether(scaleYAnimator,scaleXAnimator);
        // Restart when finished so the pulse keeps repeating
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each restart waits the start delay again, so the cycles are 500 ms apart.
                // Calling cancel also fires onAnimationEnd, but a cancelled set is not restarted.
                if (!cancelled) {
                    animatorSet.start();
                }
            }
        });
        animatorSet.setDuration(1200);
        animatorSet.setStartDelay(500); 
        animatorSet.start();
        return animatorSet;
    }
}
