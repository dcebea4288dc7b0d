/*
 * Checks custom keyboard backgrounds. Each image row starts an image pick and then a crop whose
 * aspect, output size and output file depend on the orientation, and the crop's result stores that
 * file path. The reset row opens a choice dialog whose positive button clears the chosen images.
 * Each test commits its preferences before building the screen, so the screen starts from those
 * values.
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
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.android.inputmethod.latin.settings.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Keyboard background images, picked, cropped per orientation, stored and reset. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBackgroundSettingsTest {
    /**
     * The default preferences of the shared application, where the screen writes the keys checked
     * here.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Picks an image for the row and crops it; returns the crop request. */
    private static Intent pickAndCrop(KeyboardBackgroundSettings activity, int row) {
        // Intents started for a result are read from the shadow in order, so the pick is read
        // before the crop.
        ShadowActivity shadow = shadowOf(activity);
        clickRow(activity, row);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The Uri returned as the pick result must come back as the crop's data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // An empty OK result completes the crop; the stored path is the requested output file, not
        // anything in this intent.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        return crop;
    }

    @Test
    public void pickedImagesAreCroppedStoredAndReset() {
        // Colours are stored first so the test can see choosing an image overwrite them.
        prefs.edit().putBoolean(KeyboardBackgroundSettings.KEY_USE_CUSTOM_WALLPAPER, true)
                .putInt(KeyboardColorSettings.KEY_KEYBOARD_BG, 0xFF336699)
                .putInt(KeyboardColorSettings.KEY_SUGGEST_BKCOLOR, 0xFF336699).commit();
        KeyboardBackgroundSettings activity = Robolectric.setupActivity(KeyboardBackgroundSettings.class);

        Intent crop = pickAndCrop(activity, 1);
        // Row 1 is portrait: aspect 3 by 2, output 800 by 300, written to the portrait file.
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(2, crop.getIntExtra("aspectY", 0));
        assertEquals(800, crop.getIntExtra("outputX", 0));
        assertEquals(300, crop.getIntExtra("outputY", 0));
        assertEquals(Uri.fromFile(new File(SettingsUtils.portraitBgFile)), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The portrait path is stored once the crop returns OK.
        assertEquals(SettingsUtils.portraitBgFile, prefs.getString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, null));
        // Picking an image also replaces both stored background colours with this value.
        assertEquals(16777215, prefs.getInt(KeyboardColorSettings.KEY_KEYBOARD_BG, 0));
        assertEquals(16777215, prefs.getInt(KeyboardColorSettings.KEY_SUGGEST_BKCOLOR, 0));

        crop = pickAndCrop(activity, 2);
        // Row 2 is landscape: aspect 4 by 1, output 960 by 250, written to the landscape file.
        assertEquals(4, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        assertEquals(960, crop.getIntExtra("outputX", 0));
        assertEquals(250, crop.getIntExtra("outputY", 0));
        assertEquals(Uri.fromFile(new File(SettingsUtils.landscapeBgFile)), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(SettingsUtils.landscapeBgFile, prefs.getString(KeyboardBackgroundSettings.KEY_LANDSCAPE_BG, null));

        // Reset "All" clears both images.
        clickRow(activity, 3);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reset).clickOnItem(2);
        press(reset, AlertDialog.BUTTON_POSITIVE);
        assertNull(prefs.getString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, null));
        assertNull(prefs.getString(KeyboardBackgroundSettings.KEY_LANDSCAPE_BG, null));
    }

    /** After a cancelled choice, OK on the preselected "Portrait" resets only the portrait image. */
    @Test
    public void aCancelledChoiceDoesNotCarryIntoTheNextReset() {
        // Both image paths are set up front, so a reset that also cleared landscape would show.
        prefs.edit().putBoolean(KeyboardBackgroundSettings.KEY_USE_CUSTOM_WALLPAPER, true)
                .putString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, "/p.png")
                .putString(KeyboardBackgroundSettings.KEY_LANDSCAPE_BG, "/l.png").commit();
        KeyboardBackgroundSettings activity = Robolectric.setupActivity(KeyboardBackgroundSettings.class);
        // clickRow returns the dialog the row opened, so that same dialog can be driven.
        AlertDialog reset = clickRow(activity, 3);
        shadowOf(reset).clickOnItem(1);
        // The negative button drops the pending choice of item 1.
        press(reset, AlertDialog.BUTTON_NEGATIVE);
        // A fresh click on the reset row opens a new dialog, pressed with no choice made, so its
        // preselected item applies.
        press(clickRow(activity, 3), AlertDialog.BUTTON_POSITIVE);
        assertNull(prefs.getString(KeyboardBackgroundSettings.KEY_PORTRAIT_BG, null));
        // Only the portrait key is cleared; the landscape path keeps its value.
        assertEquals("/l.png", prefs.getString(KeyboardBackgroundSettings.KEY_LANDSCAPE_BG, null));
    }
}
