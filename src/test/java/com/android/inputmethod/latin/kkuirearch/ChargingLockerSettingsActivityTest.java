/*
 * Stores the lock-screen flag as off and opens the charging-locker settings. It then clicks the
 * first row of the preference list. This shows that the checkbox starts from the stored flag, and
 * that one click updates the checkbox, the stored flag and LockScreenService's own check.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.lockscreen.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Charging-locker settings, whose switch turns the lock screen on and off. */
@RunWith(RobolectricTestRunner.class)
public class ChargingLockerSettingsActivityTest {

    @Test
    public void switchFollowsAndSetsTheLockScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the false value is in place before the activity is
        // built.
        prefs.edit().putBoolean(LockScreenService.lockScreenEnablePref, false).commit();
        ChargingLockerSettingsActivity activity = Robolectric.setupActivity(ChargingLockerSettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        CheckBoxPreference enable = (CheckBoxPreference) fragment.findPreference("enable_charging_locker");
        assertFalse(enable.isChecked());

        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The enable switch is expected to be the first row. The click goes through the list, as a
        // user's tap would, instead of setting the preference directly.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(enable.isChecked());
        assertTrue(prefs.getBoolean(LockScreenService.lockScreenEnablePref, false));
        // The service's check reads the same state as the preference, so all three views must
        // agree after one click.
        assertTrue(LockScreenService.isLockScreenEnabled(activity));
    }
}
