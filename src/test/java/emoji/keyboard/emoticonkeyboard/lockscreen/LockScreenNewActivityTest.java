/*
 * Robolectric tests for the charging lock screen and the screen that turns it on. sendBattery
 * sends a sticky ACTION_BATTERY_CHANGED and then drains the main looper. Because it is sticky, an
 * activity set up afterward reads it when it registers, and a running activity gets it as an
 * update. The tests check the level text, the charging label and the progress bar. They also check
 * that the screen finishes on the unlock broadcast and on a swipe to page 0, and that the enable
 * button sets the preference and opens the lock screen.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import emoji.keyboard.emoticonkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The charging lock screen (battery page) and the ways it is dismissed. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void sendBattery(int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // With a scale of 100, the level reads directly as a percentage.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // Status follows the plug: a non-zero source means charging. For example, sendBattery(41,
        // 0) sends DISCHARGING and shows the not-charging label.
        battery.putExtra(BatteryManager.EXTRA_STATUS, plugged != 0
                ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBatteryAndFinishesOnUnlockBroadcast() {
        // Sent before setup, so the new activity picks up the sticky 40% value.
        sendBattery(40, BatteryManager.BATTERY_PLUGGED_AC);
        LockScreenNewActivity activity = Robolectric.setupActivity(LockScreenNewActivity.class);
        // Setting up the screen records in preferences that it is launching.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("lock_screen_launching", false));
        // Level 40 of scale 100 shows as "40%", and the progress bar holds 40.
        assertEquals("40%", ((TextView) activity.findViewById(R.id.battery_level)).getText().toString());
        assertEquals(app.getString(R.string.charging_lock_charging),
                ((TextView) activity.findViewById(R.id.charging_state)).getText().toString());
        BatteryProgressBar bar = (BatteryProgressBar) activity.findViewById(R.id.battery_progress);
        assertEquals(40, bar.getCurrentProgress());

        // An update while the screen is showing changes both the text and the charging label.
        sendBattery(41, 0);
        assertEquals("41%", ((TextView) activity.findViewById(R.id.battery_level)).getText().toString());
        assertEquals(app.getString(R.string.charging_lock_not_charging),
                ((TextView) activity.findViewById(R.id.charging_state)).getText().toString());

        app.sendBroadcast(new Intent(LockScreenService.unlockAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingToTheEmptyPageFinishes() {
        LockScreenNewActivity activity = Robolectric.setupActivity(LockScreenNewActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The pager opens on page 1, and page 0 is the empty page that dismisses the screen.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enableButtonSwitchesTheLockScreenOn() {
        EnableBoostChargeActivity activity = Robolectric.setupActivity(EnableBoostChargeActivity.class);
        activity.findViewById(R.id.enable).performClick();
        // The enable button writes true to the same preference the service reads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(LockScreenService.lockScreenEnablePref, false));
        assertEquals(LockScreenNewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
