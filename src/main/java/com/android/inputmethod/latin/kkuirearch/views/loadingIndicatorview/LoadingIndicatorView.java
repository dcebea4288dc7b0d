/*
 * A repeating animator drives a phase from 0 to 1. Each update stores the phase and redraws, and
 * onDraw turns the phase into three dot radii. Attach, detach and visibility changes all pass
 * through updateAnimation, so the animator runs only while the view is attached and shown.
 */
package com.android.inputmethod.latin.kkuirearch.views.loadingIndicatorview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A loading indicator: three dots that beat in turn while the view is shown. */
public class LoadingIndicatorView extends View {

    private static final int DOTS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The animator's value is the phase, linear over 900 ms and repeated forever.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mPhase;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mAnimator.setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = getWidth() / (float) DOTS;
        // The dots are 80% of the smaller of their slot and the height. For width 300 and height
        // 60 the spacing is 100, maxRadius is 24, and the centres are at x = 50, 150 and 250.
        float maxRadius = Math.min(spacing, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot is shifted a third of a cycle, so the peaks come in turn. The radius swings
            // between half of maxRadius and all of it.
            float beat = (float) Math.abs(Math.sin(Math.PI * (mPhase + i / (float) DOTS)));
            canvas.drawCircle(spacing * (i + 0.5f), getHeight() / 2f, maxRadius * (0.5f + 0.5f * beat), mPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before the view leaves the window stops the redraws of a view that is no
        // longer shown.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            // The isStarted check keeps a running animation from restarting at phase 0 on every
            // visibility change.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }
}
