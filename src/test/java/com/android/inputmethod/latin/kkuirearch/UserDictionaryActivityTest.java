/*
 * Covers UserDictionaryActivity, which lists one locale's words, and
 * UserDictionaryAddWordActivity, the editor that adds, renames or deletes a word and its shortcut.
 * Before each test, UserDictionaryTestProvider is installed, and words() queries
 * UserDictionary.Words.CONTENT_URI to read rows back as "word/shortcut" strings for one locale.
 * The main test runs the full cycle: save a new word, see it listed under a locale subtitle, click
 * it to get an edit intent carrying the word and shortcut, rename it, then delete it. The second
 * test checks that a new word has no delete button and that saving an empty word stores nothing.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.UserDictionary;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.inputmethod.latin.userdictionary.UserDictionaryTestProvider;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The personal dictionary screens list, add, edit and delete the user's words of a locale. */
@RunWith(RobolectricTestRunner.class)
public class UserDictionaryActivityTest {

    @Before
    public void setUp() {
        UserDictionaryTestProvider.install();
    }

    /**
     * Opens the editor with locale, word and shortcut extras, where a null word and shortcut mean
     * a new entry. It then idles the main looper so work posted during setup has run before the
     * fields are edited.
     */
    private UserDictionaryAddWordActivity editor(String locale, String word, String shortcut) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDictionaryAddWordActivity.class)
                .putExtra("locale", locale).putExtra("word", word).putExtra("shortcut", shortcut);
        UserDictionaryAddWordActivity activity =
                Robolectric.buildActivity(UserDictionaryAddWordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Selects only the rows whose LOCALE equals the argument and formats the WORD and SHORTCUT
     * columns as "word/shortcut", for example "Torlato/tl". A null shortcut prints as "null"
     * through string concatenation. No sort order is given, so with several rows the order is the
     * provider's.
     */
    private List<String> words(String locale) {
        List<String> result = new ArrayList<String>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                UserDictionary.Words.CONTENT_URI, new String[] {UserDictionary.Words.WORD, UserDictionary.Words.SHORTCUT},
                UserDictionary.Words.LOCALE + "=?", new String[] {locale}, null)) {
            while (c.moveToNext()) {
                result.add(c.getString(0) + "/" + c.getString(1));
            }
        }
        return result;
    }

    @Test
    public void addListEditAndDeleteAWord() {
        UserDictionaryAddWordActivity add = editor("en_US", null, null);
        ((EditText) add.findViewById(R.id.user_dictionary_add_word_text)).setText("Torlato");
        ((EditText) add.findViewById(R.id.user_dictionary_add_shortcut)).setText("tl");
        add.findViewById(R.id.user_dictionary_save).performClick();
        assertTrue(add.isFinishing());
        // List.toString renders the single row as "[Torlato/tl]".
        assertEquals("[Torlato/tl]", words("en_US").toString());

        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), UserDictionaryActivity.class)
                .putExtra("locale", "en_US");
        UserDictionaryActivity list = Robolectric.buildActivity(UserDictionaryActivity.class, listIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar subtitle shows the display name of the "en_US" locale extra.
        assertEquals("English (United States)",
                ((Toolbar) list.findViewById(R.id.toolbar)).getSubtitle().toString());
        ListView listView = (ListView) list.findViewById(R.id.user_dict_list);
        // populateItems lays out the list's rows so getChildAt(0) returns a real row view.
        shadowOf(listView).populateItems();
        assertEquals(1, listView.getCount());
        assertEquals("Torlato", ((TextView) listView.getChildAt(0).findViewById(android.R.id.text1)).getText());
        // Clicking row 0 starts the editor with that row's word and shortcut as extras.
        shadowOf(listView).performItemClick(0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(UserDictionaryAddWordActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Torlato", edit.getStringExtra("word"));
        assertEquals("tl", edit.getStringExtra("shortcut"));

        // Opens the editor by hand with the same extras the list's edit intent carried.
        UserDictionaryAddWordActivity change = editor("en_US", "Torlato", "tl");
        ((EditText) change.findViewById(R.id.user_dictionary_add_word_text)).setText("Torlatos");
        change.findViewById(R.id.user_dictionary_save).performClick();
        // Renaming replaces the row rather than adding a second one, so the locale still holds one
        // entry.
        assertEquals("[Torlatos/tl]", words("en_US").toString());

        UserDictionaryAddWordActivity delete = editor("en_US", "Torlatos", "tl");
        delete.findViewById(R.id.user_dictionary_delete).performClick();
        assertTrue(words("en_US").isEmpty());
    }

    @Test
    public void aNewWordHasNoDeleteButtonAndAnEmptyWordIsNotSaved() {
        UserDictionaryAddWordActivity add = editor("fr", null, null);
        // isShown is false when the button or any of its parents is not visible.
        assertFalse(add.findViewById(R.id.user_dictionary_delete).isShown());
        add.findViewById(R.id.user_dictionary_save).performClick();
        // Saving with an empty word field leaves the "fr" locale without rows.
        assertTrue(words("fr").isEmpty());
    }
}
