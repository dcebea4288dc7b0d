/*
 * Robolectric tests of the clipboard history panel inside LatinIME's input view, driven through
 * ImeTestRule. Clips are added by setting the system clipboard; tiles are the clip_text_N views,
 * numbered from 1 with the newest clip first. Long-press menus come from ShadowPopupMenu, and
 * their actions are checked against LatinIME's static mClipArray and the tiles. The second test
 * checks that twelve tiles show the twelve newest clips and that each tile fits inside the panel.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** The clipboard history panel (ClipBoardView) in LatinIME's input view. */
@RunWith(RobolectricTestRunner.class)
public class ClipBoardViewTest {

    @Test
    public void tilesPasteAndTheLongPressMenuSharesDeletesLocksAndClearKeepsLocked() {
        final ImeTestRule t = new ImeTestRule();
        final ClipboardManager clipboard =
                (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "one"));
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "two"));
        // Each copy goes to the front of the history, so the tiles read three, two, one, with slot
        // 4 empty.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "three"));
        // The top menu's paste (-30) pastes and opens the panel.
        t.key(Constants.CODE_MENU_PASTE);
        final View panel = t.inputView.findViewById(R.id.clip_board_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("three", slot(t, 1).getText().toString());
        assertEquals("two", slot(t, 2).getText().toString());
        assertEquals("one", slot(t, 3).getText().toString());
        assertEquals("", slot(t, 4).getText().toString());

        // Tapping a tile pastes its clip after what is typed: "three" + "one".
        slot(t, 3).performClick();
        assertEquals("threeone", t.text());

        // Lock "two": the menu of an unlocked clip offers lock, delete and share.
        Menu menu = longPress(t, 2);
        assertTrue(menu.findItem(R.id.lock).isVisible());
        assertTrue(menu.findItem(R.id.delete).isVisible());
        assertTrue(menu.findItem(R.id.share).isVisible());
        assertFalse(menu.findItem(R.id.unlock).isVisible());
        // Slot 2 is index 1 in mClipArray, since slots count from 1 and the list from 0; locking
        // also shows that tile's lock icon.
        menu.performIdentifierAction(R.id.lock, 0);
        assertTrue(LatinIME.mClipArray.get(1).mIsLocked);
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.copy_item_image_2).getVisibility());
        menu = longPress(t, 2);
        assertTrue(menu.findItem(R.id.unlock).isVisible());
        // A locked clip's menu offers unlock and hides delete.
        assertFalse(menu.findItem(R.id.delete).isVisible());

        // Share "three" through the chooser.
        longPress(t, 1).performIdentifierAction(R.id.share, 0);
        final Application app = RuntimeEnvironment.getApplication();
        final Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("three", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete "one"; clear keeps only the locked "two".
        longPress(t, 3).performIdentifierAction(R.id.delete, 0);
        assertEquals(2, LatinIME.mClipArray.size());
        assertEquals("", slot(t, 3).getText().toString());
        t.inputView.findViewById(R.id.clip_board_clear_btn).performClick();
        assertEquals(1, LatinIME.mClipArray.size());
        assertEquals("two", slot(t, 1).getText().toString());
        assertEquals("", slot(t, 2).getText().toString());

        // Unlock it; back returns to the keyboard area.
        longPress(t, 1).performIdentifierAction(R.id.unlock, 0);
        assertFalse(LatinIME.mClipArray.get(0).mIsLocked);
        t.inputView.findViewById(R.id.clip_board_back_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.keyboard_area).getVisibility());
    }

    @Test
    public void twelveTilesShowTheNewestClips() {
        final ImeTestRule t = new ImeTestRule();
        final ClipboardManager clipboard =
                (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Thirteen copies and twelve tiles: clip 13 lands in slot 1 and clip 2 in slot 12, so clip
        // 1 has no tile.
        for (int i = 1; i <= 13; i++) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, "clip " + i));
        }
        assertEquals("clip 13", slot(t, 1).getText().toString());
        assertEquals("clip 2", slot(t, 12).getText().toString());

        // Shown in the panel, every tile has its share of the grid.
        t.key(Constants.CODE_MENU_PASTE);
        // The window is shown so the panel is laid out and the tiles have real sizes.
        t.showWindow();
        final View panel = t.inputView.findViewById(R.id.clip_board_view);
        final int[] panelAt = new int[2];
        final int[] tileAt = new int[2];
        // getLocationInWindow fills x at index 0 and y at index 1; each tile's bottom, its y plus
        // its height, must not pass the panel's bottom.
        panel.getLocationInWindow(panelAt);
        for (int i = 1; i <= 12; i++) {
            slot(t, i).getLocationInWindow(tileAt);
            assertTrue("tile " + i, slot(t, i).getHeight() > 0
                    && tileAt[1] + slot(t, i).getHeight() <= panelAt[1] + panel.getHeight());
        }
    }

    /**
     * Finds the tile by its resource name, clip_text_ followed by the slot number, in the input
     * view's package.
     */
    private static TextView slot(ImeTestRule t, int number) {
        final int id = t.inputView.getResources().getIdentifier(
                "clip_text_" + number, "id", t.inputView.getContext().getPackageName());
        return (TextView) t.inputView.findViewById(id);
    }

    /**
     * Long-pressing a tile opens its popup menu; the latest one ShadowPopupMenu has seen belongs
     * to that tile.
     */
    private static Menu longPress(ImeTestRule t, int number) {
        slot(t, number).performLongClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup.getMenu();
    }
}
