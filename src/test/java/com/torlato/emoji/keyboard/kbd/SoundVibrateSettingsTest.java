/*
 * Drives the sound and vibration screen through PrefScreens. The first test seeds a volume of 0.3
 * and vibration off, then checks the summaries and enabled states that follow. It moves the volume
 * slider, then uses the reset row to check that volume and vibration duration return to -1 and
 * vibration turns back on. The second test picks a bundled key sound from the chooser list, then a
 * custom .ogg file through the file picker, checking the stored names, the stored path and the
 * summary.
 */
package com.torlato.emoji.keyboard.kbd;

import static com.torlato.emoji.keyboard.kbd.PrefScreens.clickRow;
import static com.torlato.emoji.keyboard.kbd.PrefScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import com.torlato.emoji.keyboard.extras.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Sound and vibration settings, the volume and duration sliders, the key sound chooser. */
@RunWith(RobolectricTestRunner.class)
public class SoundVibrateSettingsTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void slidersShowTheirValuesAndResetStoresTheDefaults() {
        prefs.edit().putFloat("pref_keypress_sound_volume", 0.3f).putBoolean("vibrate_on", false).commit();
        SoundVibrateSettings activity = Robolectric.setupActivity(SoundVibrateSettings.class);
        Preference volume = activity.findPreference("pref_keypress_sound_volume");
        Preference duration = activity.findPreference("pref_vibration_duration_settings");
        // A stored volume of 0.3 shows as 30, and with nothing stored the duration summary reads
        // 20 ms.
        assertEquals("30", volume.getSummary().toString());
        assertEquals("20 ms", duration.getSummary().toString());
        // The duration row is disabled while vibrate_on is false, but volume stays enabled.
        assertFalse(duration.isEnabled());
        assertTrue(volume.isEnabled());

        AlertDialog slider = clickRow(activity, 2);
        SeekBar bar = (SeekBar) slider.findViewById(R.id.seek_bar_dialog_bar);
        assertEquals(30, bar.getProgress());
        bar.setProgress(70);
        // The value label follows the bar as it moves, before the dialog is confirmed.
        assertEquals("70", ((TextView) slider.findViewById(R.id.seek_bar_dialog_value)).getText().toString());
        press(slider, AlertDialog.BUTTON_POSITIVE);
        // Confirming divides the progress by 100, so 70 becomes 0.7, and the row summary follows.
        assertEquals(0.7f, prefs.getFloat("pref_keypress_sound_volume", 0), 0f);
        assertEquals("70", volume.getSummary().toString());

        // Row 5 is the reset row.
        press(clickRow(activity, 5), AlertDialog.BUTTON_POSITIVE);
        // The reset stores -1 for both volume and duration; for volume, the summary then reads
        // System default.
        assertEquals(-1f, prefs.getFloat("pref_keypress_sound_volume", 0), 0f);
        assertEquals(-1, prefs.getInt("pref_vibration_duration_settings", 0));
        assertTrue(prefs.getBoolean("vibrate_on", false));
        assertEquals("System default", volume.getSummary().toString());
        assertTrue(((CheckBoxPreference) activity.findPreference("vibrate_on")).isChecked());
        // Turning vibrate_on back on enables the duration row again.
        assertTrue(duration.isEnabled());
    }

    @Test
    public void keySoundIsChosenFromTheListOrAsAnOggFile() {
        SoundVibrateSettings activity = Robolectric.setupActivity(SoundVibrateSettings.class);
        Preference sound = activity.findPreference(SoundVibrateSettings.prefKeySoundEffect);
        // With no sound chosen, the summary shows defaultSoundName.
        assertEquals(SoundVibrateSettings.defaultSoundName, sound.getSummary().toString());

        // Item 2 of the chooser list stores sound2Name under prefKeySoundEffect and shows it as
        // the summary.
        shadowOf(clickRow(activity, 4)).clickOnItem(2);
        assertEquals(SoundVibrateSettings.sound2Name, prefs.getString(SoundVibrateSettings.prefKeySoundEffect, null));
        assertEquals(SoundVibrateSettings.sound2Name, sound.getSummary().toString());

        // Item 5 does not choose a sound directly but starts FilePickerActivity, limited to .ogg
        // files.
        shadowOf(clickRow(activity, 4)).clickOnItem(5);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> extensions = pick.getStringArrayListExtra("accepted_file_extensions");
        assertEquals(".ogg", extensions.get(0));
        // The returned path is stored under prefKeyUserOggPath, the effect becomes
        // customSoundName, and the summary shows the file name without its directory or extension.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", "/sdcard/sounds/click.ogg"));
        assertEquals(SoundVibrateSettings.customSoundName, prefs.getString(SoundVibrateSettings.prefKeySoundEffect, null));
        assertEquals("/sdcard/sounds/click.ogg", prefs.getString(SoundVibrateSettings.prefKeyUserOggPath, null));
        assertEquals("click", sound.getSummary().toString());
    }
}
