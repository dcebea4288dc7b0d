package emoji.keyboard.searchbox;

import android.content.Context;

/**
 * The search box's controller that the application creates on first use and closes when it ends.
 */
public class SearchBoxController {
    /**
     * Cleared by close(), so the controller no longer holds the Context once it is closed.
     */
    private Context context;

    public SearchBoxController(Context context) {
        this.context = context;
    }

    public void close() {
        context = null;
    }
}
