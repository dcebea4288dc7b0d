/*
 * Drives the colour settings screen through PrefScreens the way a user would and checks what lands
 * in the default shared preferences. The test seeds a text colour and two background image paths,
 * then opens colour pickers by list position. It checks that the neutral button resets only the
 * text colour, that confirming a keyboard background colour removes both image paths, and that the
 * row at position 9 resets the gesture trail colour.
 */
package com.torlato.emoji.keyboard.kbd;

import static com.torlato.emoji.keyboard.kbd.PrefScreens.clickRow;
import static com.torlato.emoji.keyboard.kbd.PrefScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlato.emoji.keyboard.extras.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eight keyboard colours, chosen in ColorPickerDialog, and their reset. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardColorSettingsTest {
    /**
     * This is the same default preferences file the activity reads and writes, so values put here
     * before setupActivity are what the screen starts from.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void pickedColourIsStoredAndABackgroundColourClearsTheImages() {
        // commit writes synchronously, so these values are in place before the activity is
        // created.
        prefs.edit().putBoolean(KeyboardColorSettings.KEY_USE_CUSTOM_COLOR, true)
                .putInt(KeyboardColorSettings.KEY_TEXT_COLOR, 0xFF123456)
                .putString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, "/sdcard/p.png")
                .putString(KeyboardBackgroundSettings.KEY_LANDSCAPE_BG, "/sdcard/l.png").commit();
        KeyboardColorSettings activity = Robolectric.setupActivity(KeyboardColorSettings.class);

        // Rows: switch, text, keyboard background, ...; the picker opens on the stored colour.
        AlertDialog picker = clickRow(activity, 1);
        assertTrue(picker instanceof ColorPickerDialog);
        assertEquals(0xFF123456, ((ColorPickerDialog) picker).getColor());
        // The neutral button stores 16777215 as the text colour and leaves the stored portrait
        // image path in place, unlike a background colour.
        press(picker, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(16777215, prefs.getInt(KeyboardColorSettings.KEY_TEXT_COLOR, 0));
        assertEquals("/sdcard/p.png", prefs.getString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, null));

        picker = clickRow(activity, 2);
        int chosen = ((ColorPickerDialog) picker).getColor();
        press(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals(chosen, prefs.getInt(KeyboardColorSettings.KEY_KEYBOARD_BG, 0));
        assertNull(prefs.getString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, null));
        assertNull(prefs.getString(KeyboardBackgroundSettings.KEY_LANDSCAPE_BG, null));

        prefs.edit().putInt(KeyboardColorSettings.KEY_GESTURE_TRAIL_COLOR, 0xFF00FF00).commit();
        // Position 9 follows the switch and the eight colour rows; its positive button writes
        // 16777215 back, even over a trail colour put straight into preferences.
        press(clickRow(activity, 9), AlertDialog.BUTTON_POSITIVE);
        assertEquals(16777215, prefs.getInt(KeyboardColorSettings.KEY_GESTURE_TRAIL_COLOR, 0));
    }
}
