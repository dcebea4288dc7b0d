/*
 * Tests the top menu shown over LatinIME's keyboard frame through ImeTestRule. showMenu shows the
 * input window, sends the key that opens the menu, takes the menu as the frame's last child and
 * lays it out; each entry tap closes the menu, so every step reopens it. The second test moves to
 * the quick-response page, types a response, edits the list from its settings screen and opens the
 * top-bar guide.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.app.setting.TopBarSettingsActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The top menu (TopMenuPopupViewPager with TopMenuPopup and the quick responses), shown over
 * LatinIME's keyboard frame.
 */
@RunWith(RobolectricTestRunner.class)
public class TopMenuPopupViewPagerTest {
    // Positions of the entries in the menu grid.
    private static final int SETTING = 0;
    /**
     * Copy, paste and vibrate sit at grid positions 2, 3 and 9.
     */
    private static final int COPY = 2;
    private static final int PASTE = 3;
    private static final int VIBRATE = 9;

    /**
     * Each test sets this field first, as showMenu reads it.
     */
    private ImeTestRule t;

    @Test
    public void menuEntriesOpenSettingsCopyPasteAndToggleVibrate() {
        t = new ImeTestRule();
        TopMenuPopupViewPager menu = showMenu();

        tapEntry(menu, SETTING);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_TopMenu_setting", false));
        assertFalse(menu.isShowing());

        t.ime.onTextInput("copy me");
        // "copy me" selected from 5 to 7 is "me", which copy must put on the clipboard.
        t.editText.setSelection(5, 7);
        menu = showMenu();
        tapEntry(menu, COPY);
        assertFalse(menu.isShowing());
        final ClipboardManager clipboard =
                (ClipboardManager) t.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy also shows the edit panel in place of the keyboard.
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.edit_panel_view).getVisibility());

        // With the caret at 0, paste inserts "me" before the text, giving "mecopy me".
        t.editText.setSelection(0);
        menu = showMenu();
        tapEntry(menu, PASTE);
        assertFalse(menu.isShowing());
        assertEquals("mecopy me", t.text());
        assertEquals(View.VISIBLE, t.inputView.findViewById(R.id.clip_board_view).getVisibility());

        // With a default of true, a false after the first tap proves the tap turned vibration off;
        // the second tap turns it back on.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(t.ime);
        menu = showMenu();
        tapEntry(menu, VIBRATE);
        assertFalse(prefs.getBoolean("vibrate_on", true));
        assertFalse(menu.isShowing());
        menu = showMenu();
        tapEntry(menu, VIBRATE);
        assertTrue(prefs.getBoolean("vibrate_on", false));
    }

    @Test
    public void quickResponsesAreTypedAndEditedAndTheGuideOpensTheTopBarSettings() {
        t = new ImeTestRule();
        final TopMenuPopupViewPager menu = showMenu();
        final ViewPager pager = (ViewPager) menu.findViewById(R.id.vp_top_menu);
        // Page 1 of the menu's pager is the quick-response list.
        pager.setCurrentItem(1);
        layOut(menu);
        final ListView list = (ListView) menu.findViewById(R.id.lv_response);
        final String[] defaults = t.ime.getResources().getStringArray(R.array.quick_response);
        // The list holds every default response plus a footer row at position defaults.length.
        assertEquals(defaults.length + 1, list.getAdapter().getCount());
        row(list, 1).performClick();
        assertEquals(defaults[1], t.text());

        // The footer opens the settings that edit the list; the list follows the change.
        row(list, defaults.length).performClick();
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickResponseSettingsActivity.class.getName(), intent.getComponent().getClassName());
        final QuickResponseSettingsActivity settings =
                Robolectric.buildActivity(QuickResponseSettingsActivity.class, intent).setup().get();
        ((EditText) settings.findViewById(R.id.quick_response_input)).setText("See you");
        settings.findViewById(R.id.quick_response_add).performClick();
        final ListView settingsList = (ListView) settings.findViewById(R.id.quick_response_list);
        // Adding "See you" then removing the first entry leaves the count at defaults.length + 1,
        // with "See you" last and defaults[1] first.
        shadowOf(settingsList).performItemClick(0);
        // The menu's list follows the settings screen's change without being rebuilt here.
        assertEquals(defaults.length, list.getAdapter().getCount() - 1);
        assertEquals("See you", ((TextView) row(list, defaults.length - 1).findViewById(R.id.tv_response))
                .getText().toString());
        assertEquals(defaults[1], ((TextView) row(list, 0).findViewById(R.id.tv_response)).getText().toString());

        menu.findViewById(R.id.btn_try).performClick();
        final Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopBarSettingsActivity.class.getName(), guide.getComponent().getClassName());
        // Opening the guide also hides the title of the guide bar.
        assertEquals(View.GONE, menu.findViewById(R.id.tri_bar_title).getVisibility());
    }

    /** -3 (back to the keyboard area) shows the menu over the keyboard frame. */
    private TopMenuPopupViewPager showMenu() {
        // The menu's pages come when it is in a window.
        t.showWindow();
        // The window must be shown first, as the menu builds its pages only once attached.
        t.key(Constants.CODE_SWITCH_ALPHA);
        final View frame = t.inputView.findViewById(R.id.main_keyboard_frame);
        // The menu is added on top of the keyboard frame, so it is the frame's last child.
        final View menu = ((android.view.ViewGroup) frame).getChildAt(((android.view.ViewGroup) frame).getChildCount() - 1);
        assertTrue(menu instanceof TopMenuPopupViewPager);
        assertTrue(((TopMenuPopupViewPager) menu).isShowing());
        layOut(menu);
        return (TopMenuPopupViewPager) menu;
    }

    /**
     * Exact 1080 by 800 measure and layout give the menu and its pages real sizes in Robolectric.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
    }

    /**
     * Builds the cell from the adapter rather than the grid's children; the click is taken by the
     * cell's image view.
     */
    private static void tapEntry(TopMenuPopupViewPager menu, int position) {
        final GridView grid = (GridView) menu.findViewById(R.id.top_menu_gridView);
        final View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.item_image_view).performClick();
    }

    /**
     * Asks the adapter for a fresh row view, so rows not laid out in the list can still be read
     * and clicked.
     */
    private static View row(ListView list, int position) {
        final Adapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }
}
