/*
 * Covers the font page of KKEmojiSetupActivity and FontPickerActivity. The first test opens the
 * page with "from_TopMenu_font" and picks a built-in font, then checks the AppFontConfig JSON and
 * the custom-font flag in preferences. It then opens the picker from the unnamed add tile, answers
 * it with a file font as the activity result, and checks that the file path replaces the app-font
 * record. A second tap on the add tile sends the unpaid user to BillingActivity. The other two
 * tests run the picker on its own: listing and returning a .ttf from its start folder, and closing
 * on back after recreation.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.FontPickerActivity;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.google.gson.Gson;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The font page of the home: a built-in font, a font picked from storage in FontPickerActivity
 * (one record from the picker to the keyboard's preferences), and the unpaid limit of one font.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSettingFragmentTest {

    /**
     * Set only by the first test; tile and tap read grid, so they work only after it is assigned.
     */
    private KKEmojiSetupActivity activity;
    private GridView grid;

    /**
     * Advances the paused main looper by 100 ms of fake time so posted work and short animations
     * complete.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds each tile's view to read its font_name text and returns the first matching position,
     * or -1 when no tile has that name.
     */
    private int tile(String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            if (((TextView) view.findViewById(R.id.font_name)).getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Passes a freshly built view, with the position used as both position and id, as an adapter
     * view does on a tap, then settles.
     */
    private void tap(int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
    }

    /**
     * Depth-first search for the first Button whose text equals the label; returns null if none
     * matches.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void builtInAndPickedFontsReachTheKeyboardPreferences() {
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("from_TopMenu_font", true)).setup().get();
        settle();
        grid = activity.findViewById(R.id.font_gridview);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        tap(tile("Pacifico"));
        // A built-in font is stored as AppFontConfig JSON holding the asset path
        // "fonts/pacifico.ttf" and this app's own package name.
        AppFontConfig chosen = new Gson().fromJson(prefs.getString("pref_key_use_app_font", null), AppFontConfig.class);
        assertEquals("fonts/pacifico.ttf", chosen.path);
        assertEquals(activity.getPackageName(), chosen.packageName);
        assertTrue(prefs.getBoolean("pref_key_use_custom_font", false));

        // the add tile has no name; it opens the picker
        tap(tile(""));
        // The add tile starts the picker for a result, so the test reads that request and answers
        // it itself with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FontPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        AppFontConfig picked = new AppFontConfig();
        picked.type = FontSettingFragment.GRID_TYPE_FONT_FROM_FILE;
        picked.path = "/sdcard/Fonts/Fancy.ttf";
        picked.name = "Fancy";
        // The result carries the AppFontConfig under "font_item", the key the picker itself sets,
        // as the picker test checks.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("font_item", picked));
        settle();
        assertEquals("/sdcard/Fonts/Fancy.ttf", prefs.getString("pref_key_select_font_file", null));
        // A file font is stored as a path in "pref_key_select_font_file", and the app-font record
        // is removed.
        assertNull(prefs.getString("pref_key_use_app_font", null));
        // The picked font now has its own tile, and that tile is marked as selected.
        assertTrue(grid.getAdapter().getView(tile("Fancy"), null, grid)
                .findViewById(R.id.selected_indicator).getVisibility() == View.VISIBLE);

        // unpaid, one picked font is the limit
        tap(tile(""));
        // With one picked font already present, the add tile opens billing instead of the picker.
        assertEquals(BillingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The picker's start folder: read once per process, on the storage of the first test that opened the picker. */
    private static File pickerRoot() throws Exception {
        // Reads the fragment's private static DEFAULT_INITIAL_DIRECTORY through reflection and
        // creates that folder, so files written there appear in the picker's first listing.
        Field field = FontPickerOnSDFragment.class.getDeclaredField("DEFAULT_INITIAL_DIRECTORY");
        field.setAccessible(true);
        File root = new File((String) field.get(null));
        root.mkdirs();
        return root;
    }

    @Test
    public void thePickerReturnsAFontFileFromStorage() throws Exception {
        File font = new File(pickerRoot(), "Fancy.ttf");
        // try-with-resources closes the stream, so the file is complete before the picker lists
        // the folder.
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[] {0, 1, 0, 0});
        }
        // A non-font file that the listing loop below must not find.
        new File(pickerRoot(), "notes.txt").createNewFile();
        FontPickerActivity picker = Robolectric.buildActivity(FontPickerActivity.class).setup().get();
        settle();

        ListView list = picker.findViewById(android.R.id.list);
        int fancy = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            File item = (File) list.getAdapter().getItem(i);
            // folders and .ttf files are listed; other files are not
            assertTrue(item.isDirectory() || item.getName().endsWith(".ttf"));
            // File.equals compares paths, so the listed entry matches the file written above.
            if (item.equals(font)) {
                fancy = i;
            }
        }
        // Tapping the font opens a confirm dialog, whose OK button is then found by its
        // R.string.dialog_ok label.
        list.performItemClick(null, fancy, fancy);
        settle();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.dialog_ok))
                .performClick();
        settle();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AppFontConfig result = (AppFontConfig) shadowOf(picker).getResultIntent().getSerializableExtra("font_item");
        assertEquals(font.getAbsolutePath(), result.path);
        // The name is the file name without its ".ttf" extension.
        assertEquals("Fancy", result.name);
        assertEquals(FontSettingFragment.GRID_TYPE_FONT_FROM_FILE, result.type);
        assertTrue(picker.isFinishing());
    }

    /** After the picker is recreated (a rotation), back at the storage root closes it. */
    @Test
    public void aRecreatedPickerStillClosesOnBack() {
        // recreate replaces the activity with a new instance, and controller.get() now returns
        // that instance.
        ActivityController<FontPickerActivity> controller = Robolectric.buildActivity(FontPickerActivity.class).setup();
        controller.recreate();
        settle();
        // The recreated picker is still at its storage root, so back finishes it rather than going
        // up a folder.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
