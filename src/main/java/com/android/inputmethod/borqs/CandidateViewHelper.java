package com.android.inputmethod.borqs;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** What the candidate bar draws with: the background of the active candidate. */
public class CandidateViewHelper {
    private Drawable highlightDrawable;

    /**
     * The arguments are not kept; only the drawable set later is used.
     */
    public CandidateViewHelper(Context context, CandidatesContainer container, int style) {
    }

    public void setHighlightDrawable(Drawable drawable) {
        highlightDrawable = drawable;
    }

    /**
     * Null until set; the active candidate then has no background.
     */
    Drawable getHighlightDrawable() {
        return highlightDrawable;
    }
}
