/*
 * Robolectric tests for the dictionary pack provider, the client registry and locale matching.
 * setUp installs DictionaryProvider under the app's authority and registers a listener that
 * records each callback as a string in events. wordLists reads the client's word-list table and
 * encodes each row as id/locale/status/hasSize. The main test registers an unknown client by
 * broadcast, then marks a word list used and unused and checks the preference store, the status
 * column and the recorded events. Each test unregisters the listener at its end, because setUp
 * adds it again before the next test.
 */
package emoji.keyboard.emoticonkeyboard.dictionarypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Online dictionaries: the dictionary pack registers an unknown client with its word-list
 * table, and a word list is enabled and disabled for the client.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryPackTest {
    private Application app;
    private String client;
    /**
     * Callbacks are appended in the order they arrive, so tests can check them by index. For
     * example, index 0 is "metadata true" and index 1 is "main:pt_br true".
     */
    private final List<String> events = new ArrayList<String>();
    private final DictionaryPackManager.DictionaryPackListener listener =
            new DictionaryPackManager.DictionaryPackListener() {
                @Override
                public void downloadedMetadata(boolean succeeded) {
                    events.add("metadata " + succeeded);
                }

                @Override
                public void updateCycleCompleted() {
                    events.add("cycle");
                }

                @Override
                public void wordListDownloadFinished(String wordListId, boolean succeeded) {
                    events.add(wordListId + " " + succeeded);
                }
            };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this, content resolver queries on the authority would not reach the provider.
        Robolectric.setupContentProvider(DictionaryProvider.class, app.getString(R.string.authority));
        client = app.getString(R.string.dictionary_pack_client_id);
        DictionaryPackManager.registerListener(listener);
    }

    private List<String> wordLists() {
        List<String> rows = new ArrayList<String>();
        // try-with-resources closes the cursor. The query asks for every column of the client's
        // list, with no selection or sort.
        try (Cursor c = app.getContentResolver().query(DictionaryProvider.listUri(app, client), null, null, null, null)) {
            while (c.moveToNext()) {
                // A row becomes, for example, "main:pt_br/pt_BR/4/true", where the last field only
                // says whether filesize is above zero.
                rows.add(c.getString(c.getColumnIndex("id")) + "/" + c.getString(c.getColumnIndex("locale")) + "/"
                        + c.getInt(c.getColumnIndex("status")) + "/" + (c.getInt(c.getColumnIndex("filesize")) > 0));
            }
        }
        return rows;
    }

    @Test
    public void anUnknownClientIsRegisteredAndItsWordListsTurnOnAndOff() {
        assertFalse(DictionaryPackClients.isClientKnown(app, client));
        // Before registration, the client has no word-list rows.
        assertTrue(wordLists().isEmpty());

        // setPackage makes the broadcast explicit to this app, so its own receiver gets it. The
        // looper idle that follows lets that receiver run before the checks.
        app.sendBroadcast(new Intent("com.torlato.emoji.keyboard.dictionarypack.aosp.UNKNOWN_CLIENT")
                .setPackage(app.getPackageName()).putExtra("client", client));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DictionaryPackClients.isClientKnown(app, client));
        // Registration has fired exactly one callback: metadata downloaded successfully.
        assertEquals("[metadata true]", events.toString());
        List<String> lists = wordLists();
        // Registration fills the table with six word lists, including pt_BR at status 4.
        assertEquals(6, lists.size());
        assertTrue(lists.toString(), lists.contains("main:pt_br/pt_BR/4/true"));

        // The store flag and markAsUsed together move the list from status 4 to 3, and report a
        // successful finish for it.
        DictionaryFiles.enable(DictionaryFiles.getStore(app), "main:pt_br");
        DictionaryPackManager.markAsUsed(app, client, "main:pt_br", 1, 4, true);
        assertTrue(DictionaryFiles.getStore(app).getBoolean("main:pt_br", false));
        assertTrue(wordLists().contains("main:pt_br/pt_BR/3/true"));
        assertEquals("main:pt_br true", events.get(1));

        DictionaryFiles.disable(DictionaryFiles.getStore(app), "main:pt_br");
        // Unmarking with the same version 1 puts the status back to 4 and clears the store flag.
        DictionaryPackManager.markAsUnused(app, client, "main:pt_br", 1, 3);
        assertFalse(DictionaryFiles.getStore(app).getBoolean("main:pt_br", true));
        assertTrue(wordLists().contains("main:pt_br/pt_BR/4/true"));

        // A version the table does not hold changes nothing.
        DictionaryPackManager.markAsUsed(app, client, "main:pt_br", 2, 4, true);
        assertTrue(wordLists().contains("main:pt_br/pt_BR/4/true"));
        // The last recorded event is an unsuccessful finish for this word list.
        assertEquals("main:pt_br false", events.get(events.size() - 1));
        DictionaryPackManager.unregisterListener(listener);
    }

    @Test
    public void localeMatchLevels() {
        // Region case differences still count as a full match. A bare language matches at language
        // level, and a different language does not match.
        assertEquals(DictionaryLocaleUtils.LOCALE_FULL_MATCH, DictionaryLocaleUtils.getMatchLevel("pt_BR", "pt_br"));
        assertEquals(DictionaryLocaleUtils.LOCALE_LANGUAGE_MATCH, DictionaryLocaleUtils.getMatchLevel("en_US", "en"));
        assertEquals(DictionaryLocaleUtils.LOCALE_NO_MATCH, DictionaryLocaleUtils.getMatchLevel("en_US", "fr"));
        assertEquals("NO_MATCH", DictionaryLocaleUtils.matchLevelToString(DictionaryLocaleUtils.LOCALE_NO_MATCH));
        // Undoes the setUp registration so the listener does not carry over to other tests.
        DictionaryPackManager.unregisterListener(listener);
    }
}
