/*
 * Exercises the font settings screen with the custom-font switch already on. The first test copies
 * a font from test resources into the cache directory and opens the file picker from row 3. It
 * feeds the font's path back as the picker's result, confirms the dialog that follows, and checks
 * the stored path, the removed app-font entry and the summary. The second test moves the seek bars
 * of the two size dialogs and checks that each stored size is 50 plus the progress, and that the
 * reset row puts them back to 100.
 */
package com.torlato.emoji.keyboard.kbd;

import static com.torlato.emoji.keyboard.kbd.PrefScreens.clickRow;
import static com.torlato.emoji.keyboard.kbd.PrefScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.keyboard.extras.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Fonts, a font file picked from storage, the two size dialogs and the reset. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardFontSettingsTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void fontFileFromStorageReplacesTheAppFont() throws Exception {
        File font = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Sample.ttf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf");
             FileOutputStream out = new FileOutputStream(font)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the name Sample.ttf
            // is what the summary later shows without its extension.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // pref_key_use_app_font holds a placeholder string so the test can see it removed once a
        // font file is chosen.
        prefs.edit().putBoolean(KeyboardFontSettings.KEY_USE_CUSTOM_FONT, true)
                .putString("pref_key_use_app_font", "{}").commit();
        KeyboardFontSettings activity = Robolectric.setupActivity(KeyboardFontSettings.class);

        clickRow(activity, 3);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(".ttf", pick.getStringArrayListExtra("accepted_file_extensions").get(0));
        // RESULT_OK with the file_path extra is what the activity reads as the picked file; it
        // then shows a dialog that the next line confirms.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", font.getPath()));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals(font.getPath(), prefs.getString(KeyboardFontSettings.KEY_SELECT_FONT_FILE, null));
        assertNull(prefs.getString("pref_key_use_app_font", null));
        // The summary is the file name with its directory and .ttf extension removed.
        assertEquals("Sample", activity.findPreference(KeyboardFontSettings.KEY_SELECT_FONT_FILE).getSummary().toString());
    }

    @Test
    public void sizeDialogsStoreFiftyPlusProgressAndResetRestoresHundred() {
        prefs.edit().putBoolean(KeyboardFontSettings.KEY_USE_CUSTOM_FONT, true).commit();
        KeyboardFontSettings activity = Robolectric.setupActivity(KeyboardFontSettings.class);

        // Row 5 opens the key size dialog with a portrait and a landscape seek bar; with nothing
        // stored, progress starts at 50, matching size 100 under size = 50 + progress.
        AlertDialog keys = clickRow(activity, 5);
        SeekBar portrait = (SeekBar) keys.findViewById(R.id.pseekbar);
        assertEquals(50, portrait.getProgress());
        portrait.setProgress(30);
        ((SeekBar) keys.findViewById(R.id.lseekbar)).setProgress(90);
        press(keys, AlertDialog.BUTTON_POSITIVE);
        // Progress 30 gives 50 + 30 = 80, and progress 90 gives 50 + 90 = 140.
        assertEquals(80, prefs.getInt(KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, 0));
        assertEquals(140, prefs.getInt(KeyboardFontSettings.KEY_FONT_SIZE_LAND, 0));
        // Both sizes are formatted as percentages into summary_font_size, portrait first.
        assertEquals(activity.getString(R.string.summary_font_size, "80%", "140%"),
                activity.findPreference(KeyboardFontSettings.KEY_FONT_SIZE).getSummary().toString());

        AlertDialog suggestions = clickRow(activity, 6);
        ((SeekBar) suggestions.findViewById(R.id.pseekbar)).setProgress(10);
        press(suggestions, AlertDialog.BUTTON_POSITIVE);
        // The suggestion dialog follows the same rule: 50 + 10 = 60.
        assertEquals(60, prefs.getInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, 0));

        // Row 7 is the reset; its positive button puts both the key size and the suggestion
        // portrait size back to 100.
        press(clickRow(activity, 7), AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, prefs.getInt(KeyboardFontSettings.KEY_FONT_SIZE_PORTRAIT, 0));
        assertEquals(100, prefs.getInt(KeyboardFontSettings.KEY_SUGGESTION_FONT_SIZE_PORTRAIT, 0));
    }
}
