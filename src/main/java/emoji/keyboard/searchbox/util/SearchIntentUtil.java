/*
 * Builds the intent that opens SearchActivity for a query; the class only holds this static
 * helper, and its private constructor keeps it from being instantiated.
 */
package emoji.keyboard.searchbox.util;

import android.content.Context;
import android.content.Intent;

import emoji.keyboard.searchbox.SearchActivity;

/**
 * The intent of the search screen for a query.
 */
public final class SearchIntentUtil {

    private SearchIntentUtil() {
    }

    public static Intent buildSearchIntent(String query, Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SearchActivity.EXTRA_QUERY, query);
        // NEW_TASK lets a context that is not an activity, such as a service or the application,
        // start the search screen with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
