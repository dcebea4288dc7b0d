package com.brinefen.keyboard.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;

/**
 * Reads the old recent-keys string: a JSON array of {"Integer": code} and {"String": text} entries, as the
 * keyboard saved its recents before they moved to key specs.
 */
public final class RecentKeysParser {
    private static final String INTEGER = "Integer";
    private static final String STRING = "String";

    private RecentKeysParser() {
    }

    /** Each entry as an Integer code point or a String output text; nothing for a string that does not parse. */
    public static ArrayDeque<Object> parseRecentKeys(String recentKeys) {
        final ArrayDeque<Object> keys = new ArrayDeque<>();
        try {
            final JSONArray array = new JSONArray(recentKeys);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                if (item.has(INTEGER)) {
                    keys.add(item.getInt(INTEGER));
                } else if (item.has(STRING)) {
                    keys.add(item.getString(STRING));
                }
            }
        } catch (JSONException e) {
            // not a recent-keys array: nothing to migrate
        }
        return keys;
    }
}
