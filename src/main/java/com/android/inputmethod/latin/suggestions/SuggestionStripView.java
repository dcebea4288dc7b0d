package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The suggestion strip above the keyboard; the pinyin engine hides it while it shows its own
 * candidates.
 */
public class SuggestionStripView extends LinearLayout {
    public SuggestionStripView(final Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the strip is inflated from XML; it adds nothing to
     * LinearLayout.
     */
    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
