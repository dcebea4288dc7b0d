/*
 * Opens the home activity on its key-tone page and drives the sound grid with item clicks, reading
 * the default preferences after each one. A named cell stores its name with sound on, and the
 * first cell stores sound off. The custom cell leaves the stored name alone until a file is chosen
 * through the picker activity. The activity stores the picker's result as the custom path, and
 * only then does the custom cell take effect.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.torlato.emoji.keyboard.R;
import com.torlato.emoji.keyboard.extras.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

/** The key-tone page of the home: sound off, a named sound, and a custom .ogg file. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingFragmentTest {

    @Test
    public void theChosenSoundIsStored() {
        // Pausing the choreographer stops frame callbacks from running on their own, so only the
        // looper idling below advances the page's animations.
        ShadowChoreographer.setPaused(true);
        KKEmojiSetupActivity activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("from_TopMenu_key_tone", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = activity.findViewById(R.id.sound_gridview);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(19, grid.getAdapter().getCount());

        // Each click passes a freshly bound cell view and its position to the grid's item
        // listener, as a user tap would; the first cell turns sound off.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertFalse(prefs.getBoolean("sound_on", true));
        assertEquals("Sound Off", prefs.getString("pref_key_sound_name", null));

        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
        assertTrue(prefs.getBoolean("sound_on", false));
        assertEquals("Piano", prefs.getString("pref_key_sound_name", null));

        // "Customize" needs a file first: its file button opens the picker for .ogg files
        View custom = grid.getAdapter().getView(SoundSettingFragment.CUSTOMIZE_SOUND_POSITION, null, grid);
        grid.performItemClick(custom, 2, 2);
        // The stored name is still the earlier one, so the custom cell had no effect while no file
        // path was stored.
        assertEquals("Piano", prefs.getString("pref_key_sound_name", null));
        custom.findViewById(R.id.select_file_indicator).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(Arrays.asList(".ogg"), pick.intent.getStringArrayListExtra("accepted_file_extensions"));
        // Delivers RESULT_OK with a "file_path" extra as the reply to the recorded picker request;
        // the idle that follows lets the path be written before it is read.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", "/sdcard/click.ogg"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("/sdcard/click.ogg", prefs.getString("pref_key_custom_sound_path", null));

        // A new cell view is bound after the path is stored, so the second click uses the cell as
        // it is bound now.
        custom = grid.getAdapter().getView(SoundSettingFragment.CUSTOMIZE_SOUND_POSITION, null, grid);
        grid.performItemClick(custom, 2, 2);
        assertEquals("Customize", prefs.getString("pref_key_sound_name", null));
        assertTrue(prefs.getBoolean("sound_on", false));
    }
}
