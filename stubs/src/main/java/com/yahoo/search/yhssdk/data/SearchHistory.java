/* Part of the Yahoo search SDK stand-in: the local history of searched queries, newest first, in the SDK's
 * preferences. */
package com.yahoo.search.yhssdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SearchHistory {

    private static final String PREFS = "yssdk_settings";
    private static final String KEY_HISTORY = "history";
    private static final String KEY_LIMIT = "history_limit";

    private SearchHistory() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<String> get(Context context) {
        String saved = prefs(context).getString(KEY_HISTORY, "");
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    static void setLimit(Context context, int limit) {
        prefs(context).edit().putInt(KEY_LIMIT, limit).apply();
    }

    /** Puts the query first, once; keeps at most the limit (0: no history). */
    public static void add(Context context, String query) {
        if (TextUtils.isEmpty(query) || query.trim().isEmpty()) {
            return;
        }
        int limit = prefs(context).getInt(KEY_LIMIT, 5);
        List<String> history = get(context);
        history.remove(query.trim());
        history.add(0, query.trim());
        while (history.size() > limit) {
            history.remove(history.size() - 1);
        }
        prefs(context).edit().putString(KEY_HISTORY, TextUtils.join("\n", history)).apply();
    }
}
