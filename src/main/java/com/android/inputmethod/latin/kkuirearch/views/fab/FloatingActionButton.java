package com.android.inputmethod.latin.kkuirearch.views.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The round action button of the settings pages: a button whose label the page sets
 * (preview, more themes, more art).
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from a layout file.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
