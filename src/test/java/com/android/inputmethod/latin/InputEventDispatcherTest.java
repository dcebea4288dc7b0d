/*
 * Checks which file the key-tone player opens. press writes the sound name, the sound flag and a
 * custom .ogg path to default preferences, records every data source ShadowMediaPlayer is asked
 * about, and plays the sound for key code 32. Only the "Customize" choice with sound on should
 * open the custom file.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The key-tone preview plays the chosen sound: a custom .ogg only when chosen and sound is on. */
@RunWith(RobolectricTestRunner.class)
public class InputEventDispatcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final List<DataSource> played = new ArrayList<>();

    private List<DataSource> press(String sound, boolean soundOn) throws Exception {
        // Creates an empty file so the stored path exists; on later calls it already exists and
        // createNewFile just returns false.
        File ogg = new File(context.getFilesDir(), "click.ogg");
        ogg.createNewFile();
        prefs.edit().putString("pref_key_sound_name", sound).putBoolean("sound_on", soundOn)
                .putString("pref_key_custom_sound_path", ogg.getAbsolutePath()).commit();
        played.clear();
        // The provider is consulted for each data source a MediaPlayer is given; MediaInfo(100, 0)
        // reports a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        InputEventDispatcher.getInstance().playSoundForKeyCode(32);
        return played;
    }

    @Test
    public void theCustomFilePlaysOnlyWhenChosenAndSoundIsOn() throws Exception {
        List<DataSource> custom = press("Customize", true);
        assertEquals(1, custom.size());
        assertEquals(DataSource.toDataSource(new File(context.getFilesDir(), "click.ogg").getAbsolutePath()),
                custom.get(0));

        // Sound off, the "Sound Off" name, or a built-in name such as Piano leave no recorded data
        // source.
        assertTrue(press("Customize", false).isEmpty());
        assertTrue(press("Sound Off", true).isEmpty());
        assertTrue(press("Piano", true).isEmpty());
    }
}
