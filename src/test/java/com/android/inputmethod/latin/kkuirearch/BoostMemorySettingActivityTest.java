/*
 * Checks that the boost settings screen starts with a threshold of 70 and auto-clean on, shows the
 * seek bar's value in a text label, and writes both settings to the default shared preferences.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Memory boost settings, the threshold and the auto-clean switch the service reads. */
@RunWith(RobolectricTestRunner.class)
public class BoostMemorySettingActivityTest {

    @Test
    public void thresholdAndAutoCleanAreStored() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        BoostMemorySettingActivity activity = Robolectric.setupActivity(BoostMemorySettingActivity.class);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seek_bar);
        TextView threshold = (TextView) activity.findViewById(R.id.memory_usage_over);
        // 70 is also the default passed to getInt below. The stored value is therefore proven only
        // because 85 differs from it.
        assertEquals(70, bar.getProgress());
        assertEquals("70", threshold.getText().toString());

        bar.setProgress(85);
        assertEquals("85", threshold.getText().toString());
        // setProgress alone only updates the label. The value is written once tracking stops, so
        // the listener's stop callback is called by hand.
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(85, prefs.getInt("memory_usage_threshold_value", 70));

        CheckBox autoClean = (CheckBox) activity.findViewById(R.id.chb_auto_clean);
        assertTrue(autoClean.isChecked());
        // The click goes to the row, not to the checkbox. The default of true in getBoolean means
        // a false result can only come from a write.
        activity.findViewById(R.id.rl_auto_clean).performClick();
        assertFalse(autoClean.isChecked());
        assertFalse(prefs.getBoolean("setting_auto_clean_enable", true));
    }
}
