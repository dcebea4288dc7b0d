/*
 * Robolectric tests of LatinIME's clipboard history, the static mClipArray, with the newest clip
 * at index 0. Copies are made by setting the system clipboard. The tests check that the history is
 * saved when the service is destroyed and read back when a new one is created, including lock
 * flags; that a recopy moves a clip to the front; that unlocked clips past twelve drop off while
 * locked ones stay; and that an unreadable file gives an empty history.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Clipboard history, the rules LatinIME keeps mClipArray by and its file. */
@RunWith(RobolectricTestRunner.class)
public class ClipHistoryTest {
    private ImeTestRule t;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        t = new ImeTestRule(false);
        clipboard = (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private String textAt(int i) {
        return String.valueOf(LatinIME.mClipArray.get(i).mText);
    }

    @Test
    public void copiedTextIsSavedAndReadBackOnTheNextStart() {
        copy("first");
        copy("second");
        // Locks "first" (index 1), so the test can check the flag comes back from the file.
        LatinIME.mClipArray.get(1).mIsLocked = true;
        t.controller.destroy();
        // Clears the static list so whatever it holds after the next create comes only from the
        // saved file.
        LatinIME.mClipArray.clear();

        Robolectric.buildService(LatinIME.class).create();
        assertEquals(2, LatinIME.mClipArray.size());
        assertEquals("second", textAt(0));
        assertEquals("first", textAt(1));
        assertTrue(LatinIME.mClipArray.get(1).mIsLocked);
    }

    @Test
    public void aCopyAgainMovesToTheFrontAndOldUnlockedClipsGoBeyondTwelve() {
        for (int i = 0; i < 12; i++) {
            copy("c" + i);
        }
        // After twelve copies c11 is at index 0 and c0 at index 11.
        LatinIME.mClipArray.get(11).mIsLocked = true; // c0
        // Copying c5 again moves it to the front instead of adding an entry, so the size stays 12.
        copy("c5");
        assertEquals(12, LatinIME.mClipArray.size());
        assertEquals("c5", textAt(0));
        // "new" would make thirteen, so the oldest unlocked clip, c1, is dropped while the locked
        // c0 keeps index 11.
        copy("new");
        assertEquals(12, LatinIME.mClipArray.size());
        assertEquals("new", textAt(0));
        assertEquals("c0", textAt(11));
        assertFalse(contains("c1"));
        // A locked clip copied again stays where it is.
        copy("c0");
        assertEquals("new", textAt(0));
        assertEquals("c0", textAt(11));
    }

    @Test
    public void aBrokenFileStartsAnEmptyHistory() throws Exception {
        t.controller.destroy();
        final File file = new File(t.activity.getFilesDir(), LatinIME.CLIP_FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A truncated JSON array: reading it fails, the new service starts with an empty
            // history, and copying still adds entries.
            out.write("[{\"text\":".getBytes("UTF-8"));
        }
        Robolectric.buildService(LatinIME.class).create();
        assertEquals(0, LatinIME.mClipArray.size());
        copy("ok");
        assertEquals(1, LatinIME.mClipArray.size());
    }

    private boolean contains(String text) {
        for (LatinIME.ClipText clip : LatinIME.mClipArray) {
            // String.valueOf turns mText into a String for equals; a null mText becomes "null".
            if (text.equals(String.valueOf(clip.mText))) {
                return true;
            }
        }
        return false;
    }
}
