/*
 * Stand-in for the shuffle promotion view, the ad unit that theme details insert as an extra page
 * when an ad loads. Ads can't be had here: start() loads nothing, so the callback is never told of
 * a result (no fill) and the details keep their own pages.
 */
package com.android.inputmethod.latin.kkuirearch.views;

import android.content.Context;
import android.view.View;

public class ShuffleView {

    public interface ShuffleCallback {
        void onShuffleResult(View view);
    }

    public ShuffleView(Context context) {
    }

    public void setCallback(ShuffleCallback callback) {
    }

    public void start() {
    }

    public void stop() {
    }
}
