package com.android.inputmethod.borqs;

/** Told what the user does on the candidate view. */
public interface CandidateViewListener {
    /**
     * index is the position in the whole candidate list, not in the page.
     */
    void onCandidateSelected(int index);

    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeUp();

    void onSwipeDown();
}
