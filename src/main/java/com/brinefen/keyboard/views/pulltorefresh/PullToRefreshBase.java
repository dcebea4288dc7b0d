package com.brinefen.keyboard.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view: pulling it down at its top, or up at its end, by more than a threshold and letting go
 * starts a refresh, which the listener hears and onRefreshComplete ends. While pulled, the view follows the finger
 * at half its distance.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Hears both pulls. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase<?> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<?> refreshView);
    }

    /**
     * The wrapped view moves half the finger's distance. A 100 px pull moves it 50 px, and the
     * refresh threshold is checked against that halved value.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mRefreshDistance;
    private OnRefreshListener2 mOnRefreshListener;
    private float mInitialY;
    private boolean mBeingDragged;
    private boolean mPullingDown;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is 48 dp of view movement. At density 2 that is 96 px of translation, so
        // 192 px of finger travel.
        mRefreshDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        mRefreshableView = createRefreshableView(context, attrs);
        // The wrapped view is built from this view's own XML attributes, so it would carry the
        // same android:id. Clearing it leaves a single view with that id.
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the wrapped view from the same XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its start, so a pull down can begin. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its end, so a pull up can begin. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh: the view goes back to its place and a new pull can start. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mRefreshableView.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a refresh runs, every touch goes to the wrapped view. No new pull can start until
        // onRefreshComplete.
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // The finger must pass the touch slop before a drag starts, so taps and small
                // moves still reach the wrapped view.
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mBeingDragged = true;
                    mPullingDown = true;
                } else if (dy < -mTouchSlop && isReadyForPullUp()) {
                    mBeingDragged = true;
                    mPullingDown = false;
                }
                break;
            default:
                // Any other action (up, cancel, extra pointers) drops a drag that has not yet
                // taken over.
                mBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the wrapped view. Later events
        // arrive in onTouchEvent, so the direction stays fixed.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an active drag, this is ordinary LinearLayout handling.
        if (mRefreshing || !mBeingDragged) {
            return super.onTouchEvent(event);
        }
        // Distance is measured from the ACTION_DOWN point, not from where the drag began, so the
        // slop counts toward the pull.
        float distance = (event.getY() - mInitialY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The view never moves against the pull's direction. A pull down dragged back
                // above its start stays at 0.
                mRefreshableView.setTranslationY(mPullingDown ? Math.max(0, distance) : Math.min(0, distance));
                return true;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                // A refresh starts only when the view is released past the threshold on the pull's
                // own side. Anything else snaps the view back.
                if (Math.abs(distance) >= mRefreshDistance && (distance > 0) == mPullingDown) {
                    // The view stays shifted and refreshing until onRefreshComplete, even when no
                    // listener is set.
                    mRefreshing = true;
                    if (mOnRefreshListener != null) {
                        if (mPullingDown) {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    mRefreshableView.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mRefreshableView.setTranslationY(0);
                return true;
            default:
                // Other actions during a drag are consumed so the wrapped view never sees them.
                return true;
        }
    }
}
