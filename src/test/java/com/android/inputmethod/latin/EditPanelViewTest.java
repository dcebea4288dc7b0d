package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edit panel (EditPanelView) in LatinIME's input view edits the editor's text. */
@RunWith(RobolectricTestRunner.class)
public class EditPanelViewTest {

    @Test
    public void editPanelKeysMoveSelectCopyCutAndPaste() {
        final ImeTestRule t = new ImeTestRule();
        final ClipboardManager clipboard =
                (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        t.ime.onTextInput("ab\ncd");
        // The top menu's copy (-28) opens the panel.
        t.key(Constants.CODE_MENU_COPY);
        final View panel = t.inputView.findViewById(R.id.edit_panel_view);
        assertEquals(View.VISIBLE, panel.getVisibility());

        click(t, R.id.edit_panel_position_left);
        assertEquals(0, t.editText.getSelectionStart());
        touch(t, R.id.edit_panel_right_n);
        assertEquals(2, t.editText.getSelectionStart());
        touch(t, R.id.edit_panel_cursor_right);
        touch(t, R.id.edit_panel_cursor_right);
        assertEquals(4, t.editText.getSelectionStart());
        touch(t, R.id.edit_panel_cursor_left);
        touch(t, R.id.edit_panel_left_n);
        assertEquals(3, t.editText.getSelectionStart());

        // Selection on: the end key selects "cd"; copy puts it on the clipboard and the panel.
        click(t, R.id.edit_panel_selection);
        click(t, R.id.edit_panel_end);
        assertEquals("cd", t.text().substring(t.editText.getSelectionStart(), t.editText.getSelectionEnd()));
        click(t, R.id.edit_panel_copy);
        assertEquals("cd", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        final TextView copied = (TextView) t.inputView.findViewById(R.id.copied_text);
        assertEquals("cd", copied.getText().toString());

        click(t, R.id.edit_panel_cut);
        assertEquals("ab\n", t.text());
        touch(t, R.id.edit_panel_delete);
        assertEquals("ab", t.text());
        click(t, R.id.edit_panel_paste_all);
        click(t, R.id.edit_panel_position_space);
        // Tapping the copied text pastes it.
        copied.performClick();
        click(t, R.id.edit_panel_position_enter);
        assertEquals("abcd cd\n", t.text());

        click(t, R.id.edit_panel_select_all);
        assertEquals(0, t.editText.getSelectionStart());
        assertEquals(8, t.editText.getSelectionEnd());
        click(t, R.id.edit_panel_copy_all);
        assertEquals("abcd cd\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Back to the keyboard area.
        click(t, R.id.edit_panel_begin);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.keyboard_area).getVisibility());
    }

    @Test
    public void theCopiedTextFollowsTheClipboard() {
        final ImeTestRule t = new ImeTestRule();
        final ClipboardManager clipboard =
                (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "from another app"));
        final TextView copied = (TextView) t.inputView.findViewById(R.id.copied_text);
        assertEquals("from another app", copied.getText().toString());
        assertTrue(LatinIME.mClipArray.size() > 0);
    }

    /** A press of delete that the system cancels deletes once and does not start repeating. */
    @Test
    public void aCancelledPressOfDeleteDeletesOnlyOnce() throws InterruptedException {
        final ImeTestRule t = new ImeTestRule();
        final View delete = pressDelete(t);
        end(delete, MotionEvent.ACTION_CANCEL);
        // Past the repeat's start delay.
        Thread.sleep(700);
        assertEquals("abcde", t.text());
    }

    /** A held delete repeats through the UI thread, where the other keys are handled. */
    @Test
    public void aHeldDeleteRepeatsOnTheUiThread() throws InterruptedException {
        final ImeTestRule t = new ImeTestRule();
        final View delete = pressDelete(t);
        // Past the repeat's start delay, while the UI thread runs nothing.
        Thread.sleep(700);
        assertEquals("abcde", t.text());
        shadowOf(Looper.getMainLooper()).idle();
        end(delete, MotionEvent.ACTION_UP);
        assertTrue(t.text(), t.text().length() < 5);
    }

    /** Types "abcdef", opens the edit panel and puts a finger down on its delete key. */
    private static View pressDelete(ImeTestRule t) {
        t.ime.onTextInput("abcdef");
        t.key(Constants.CODE_MENU_COPY);
        final View delete = t.inputView.findViewById(R.id.edit_panel_delete);
        final long now = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return delete;
    }

    private static void end(View key, int action) {
        final long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static void click(ImeTestRule t, int id) {
        t.inputView.findViewById(id).performClick();
    }

    /** The repeating keys act on touch: one press on down, stop on up. */
    private static void touch(ImeTestRule t, int id) {
        final View key = t.inputView.findViewById(id);
        final long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
