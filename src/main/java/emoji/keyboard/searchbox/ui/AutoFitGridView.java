package emoji.keyboard.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that fits as many columns as its width holds, each at least the column width of its
 * layout (android:columnWidth with numColumns auto_fit).
 */
public class AutoFitGridView extends GridView {

    /**
     * Both constructors force AUTO_FIT.
     */
    public AutoFitGridView(Context context) {
        super(context);
        setNumColumns(AUTO_FIT);
    }

    public AutoFitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super() has read the attributes, so any android:numColumns from the layout is
        // replaced by AUTO_FIT.
        setNumColumns(AUTO_FIT);
    }
}
