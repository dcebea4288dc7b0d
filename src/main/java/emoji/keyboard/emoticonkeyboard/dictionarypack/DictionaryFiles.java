/*
 * Keeps one boolean per word list id in a private SharedPreferences file, true when the list is
 * enabled.
 */
package emoji.keyboard.emoticonkeyboard.dictionarypack;

import android.content.Context;
import android.content.SharedPreferences;

/** Which word lists the user turned on: a preference per word list id. */
public final class DictionaryFiles {
    static final String STORE_NAME = "dictionary_pack_word_lists";

    private DictionaryFiles() {
    }

    public static SharedPreferences getStore(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static void enable(SharedPreferences store, String wordListId) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        store.edit().putBoolean(wordListId, true).apply();
    }

    public static void disable(SharedPreferences store, String wordListId) {
        store.edit().putBoolean(wordListId, false).apply();
    }
}
