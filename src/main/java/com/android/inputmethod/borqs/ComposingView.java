/*
 * A TextView that shows the composing pinyin; reset empties it.
 */
package com.android.inputmethod.borqs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The floating view of the composing pinyin. */
public class ComposingView extends TextView {
    public ComposingView(Context context) {
        super(context);
    }

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setText("");
    }
}
