package emoji.keyboard.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box of a search bar (the GIF gallery's query field): an EditText.
 */
public class QueryTextView extends EditText {

    public QueryTextView(Context context) {
        super(context);
    }

    public QueryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three constructors match EditText's, so the view inflates from XML with or without a
     * default style.
     */
    public QueryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
