/*
 * Exercises LatinIME's key handling on an EditText through ImeTestRule. setUp builds the rule
 * without an input view, which the editing codes do not need; only the first test builds the full
 * view. Tests cover text and key codes reaching the editor, delete, cursor and line moves,
 * selection mode, clipboard codes and vibration settings.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typing from a panel through LatinIME into the editor, and the editing rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    private ImeTestRule t;

    @Before
    public void setUp() {
        t = new ImeTestRule(false);
    }

    @Test
    public void panelTextAndKeysReachTheEditor() {
        // Replaces the setUp instance because this test wants the full input view.
        t = new ImeTestRule();
        t.ime.onTextInput("hi");
        t.key(Constants.CODE_SPACE);
        // A code point sent as a key code is typed as that character, here one that takes two
        // chars in the editor.
        t.key(0x1F600);
        t.key(Constants.CODE_ENTER);
        assertEquals("hi \uD83D\uDE00\n", t.text());
        assertEquals(t.activity.getPackageName(), t.ime.getCurrentPackage());
    }

    @Test
    public void deleteTakesTheSelectionOrOneCodePoint() {
        // The text is four chars: a, a two-char emoji, b; two deletes remove b and then the whole
        // pair, leaving "a".
        t.ime.onTextInput("a\uD83D\uDE00b");
        t.key(Constants.CODE_DELETE);
        t.key(Constants.CODE_DELETE);
        assertEquals("a", t.text());
        t.ime.onTextInput("xyz");
        // The text is now "axyz"; deleting the selection 1 to 3 removes "xy", and delete at offset
        // 0 changes nothing.
        t.editText.setSelection(1, 3);
        t.key(Constants.CODE_DELETE);
        assertEquals("az", t.text());
        t.editText.setSelection(0);
        t.key(Constants.CODE_DELETE);
        assertEquals("az", t.text());
    }

    @Test
    public void cursorKeysMoveByOneToTheLineEndsAndTheTextEnds() {
        t.ime.onTextInput("ab\ncd\nef");
        // In "ab\ncd\nef" the first newline is at 2 and the second at 5. From 4, line start goes
        // to 3; left gives 2; right then line end gives 5; text start gives 0 and left stays 0;
        // text end gives 8 and right stays 8.
        t.editText.setSelection(4);
        t.key(Constants.CODE_LINE_START);
        assertEquals(3, t.editText.getSelectionStart());
        t.key(Constants.CODE_CURSOR_LEFT);
        assertEquals(2, t.editText.getSelectionStart());
        t.key(Constants.CODE_CURSOR_RIGHT);
        t.key(Constants.CODE_LINE_END);
        assertEquals(5, t.editText.getSelectionStart());
        t.key(Constants.CODE_TEXT_START);
        assertEquals(0, t.editText.getSelectionStart());
        t.key(Constants.CODE_CURSOR_LEFT);
        assertEquals(0, t.editText.getSelectionStart());
        t.key(Constants.CODE_TEXT_END);
        assertEquals(8, t.editText.getSelectionEnd());
        t.key(Constants.CODE_CURSOR_RIGHT);
        assertEquals(8, t.editText.getSelectionEnd());
    }

    @Test
    public void selectionModeMovesOnlyTheSelectionEnd() {
        t.ime.onTextInput("hello world");
        // The anchor stays at 6: text end selects up to 11 ("world") and left shrinks the end to
        // 10 ("worl"); selection off collapses to the end at 10, and the next left moves the caret
        // to 9.
        t.editText.setSelection(6);
        t.key(Constants.CODE_SELECTION_ON);
        t.key(Constants.CODE_TEXT_END);
        assertEquals("world", selected());
        t.key(Constants.CODE_CURSOR_LEFT);
        assertEquals("worl", selected());
        t.key(Constants.CODE_SELECTION_OFF);
        assertEquals("", selected());
        assertEquals(10, t.editText.getSelectionStart());
        t.key(Constants.CODE_CURSOR_LEFT);
        assertEquals(9, t.editText.getSelectionEnd());
        assertEquals(9, t.editText.getSelectionStart());
    }

    @Test
    public void copyCutPasteAndSelectAllActOnTheEditorAndClipboard() {
        final ClipboardManager clipboard =
                (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy takes "one"; cut takes " two" (3 to 7) leaving "one"; PASTE and MENU_PASTE each
        // insert the clip once, giving "one two two".
        t.ime.onTextInput("one two");
        t.editText.setSelection(0, 3);
        t.key(Constants.CODE_COPY);
        assertEquals("one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        t.editText.setSelection(3, 7);
        t.key(Constants.CODE_CUT);
        assertEquals("one", t.text());
        assertEquals(" two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        t.key(Constants.CODE_PASTE);
        t.key(Constants.CODE_MENU_PASTE);
        assertEquals("one two two", t.text());
        t.key(Constants.CODE_SELECT_ALL);
        assertEquals("one two two", selected());
        t.key(Constants.CODE_CUT);
        assertEquals("", t.text());
        t.ime.onTextInput("abc");
        t.key(Constants.CODE_COPY_ALL);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Nothing selected: copy leaves the clipboard as it was.
        t.key(Constants.CODE_MENU_COPY);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With a fresh clip on the clipboard, selecting "b" in "abc" and MENU_COPY replaces it.
        // mClipArray is static, so it can also hold entries from earlier work and is only checked
        // from below.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "x"));
        t.editText.setSelection(1, 2);
        t.key(Constants.CODE_MENU_COPY);
        assertEquals("b", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(LatinIME.mClipArray.size() >= 3);
    }

    @Test
    public void keysVibrateOnlyWhileVibrateIsOn() {
        final Vibrator vibrator = (Vibrator) t.ime.getSystemService(Context.VIBRATOR_SERVICE);
        // With no preference set, a key vibrates for 20 ms; with vibrate_on and a 35 ms duration,
        // 35 ms. With vibrate_on false no new vibration happens, so the last duration stays 35
        // while the letter is still typed.
        t.key('a');
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit()
                .putBoolean("vibrate_on", true).putInt("pref_vibration_duration_settings", 35).commit();
        t.key('b');
        assertEquals(35, shadowOf(vibrator).getMilliseconds());
        PreferenceManager.getDefaultSharedPreferences(t.ime).edit()
                .putBoolean("vibrate_on", false).putInt("pref_vibration_duration_settings", 50).commit();
        t.key('c');
        assertEquals(35, shadowOf(vibrator).getMilliseconds());
        assertEquals("abc", t.text());
    }

    /**
     * Selected text, empty when start equals end; assumes start is not after end.
     */
    private String selected() {
        return t.text().substring(t.editText.getSelectionStart(), t.editText.getSelectionEnd());
    }
}
