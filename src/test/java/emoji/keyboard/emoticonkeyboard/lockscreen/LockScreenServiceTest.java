/*
 * Robolectric tests for the lock screen service. start creates it and delivers a start command, as
 * the system would, then drains the main looper. send broadcasts a bare action and drains the
 * looper, and nextStarted returns the class of the next queued activity or null. runServiceHandler
 * reaches the service's private handler by reflection, moves its looper forward by a duration,
 * then drains the main looper; this drives the timed checks. tearDown clears the billing flag and
 * destroys any started service, so neither leaks into the next test.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.inputmethod.latin.kkuirearch.BoostMemoryActivity;
import com.android.inputmethod.latin.kkuirearch.MoveToInternalStorageActivity;
import com.android.inputmethod.latin.kkuirearch.utils.MemoryManager;
import com.miriria.billing.BillingHelper;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The lock screen service (started the way Android starts it) opens the lock screen on
 * power, offers it while charging a low battery, runs the memory check every 30 minutes, and asks
 * to move the app off external storage once the keyboard is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Kept so tearDown can destroy the service. It stays null in tests that never call start.
     */
    private ServiceController<LockScreenService> controller;

    private LockScreenService start() {
        // Start flags 0 and start id 1.
        controller = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent intent = shadowApp.getNextStartedActivity();
        // Returns null when no activity was queued, so tests can assert that nothing opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @After
    public void tearDown() {
        BillingHelper.setPurchasedForTesting(false);
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void powerConnectedOpensTheLockScreenWhenEnabled() {
        // commit writes the preference synchronously, before the service starts.
        prefs.edit().putBoolean(LockScreenService.lockScreenEnablePref, true).commit();
        start();
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(LockScreenNewActivity.class.getName(), nextStarted());
    }

    @Test
    public void purchasedUserNeverGetsTheLockScreen() {
        // Even with the lock screen enabled, neither power nor screen-off opens anything for a
        // purchased user.
        BillingHelper.setPurchasedForTesting(true);
        prefs.edit().putBoolean(LockScreenService.lockScreenEnablePref, true).commit();
        start();
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStarted());
    }

    @Test
    public void lowBatteryWhileChargingOffersTheChargeScreenThreeTimes() {
        // The lock screen is off, so only the low-battery offer can open a screen.
        prefs.edit().putBoolean(LockScreenService.lockScreenEnablePref, false).commit();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 20);
        // Sticky and sent before start, so the service can read level 20 when it starts.
        app.sendStickyBroadcast(battery);
        start();
        send(Intent.ACTION_POWER_CONNECTED);
        // Connecting power alone opens nothing while the lock screen is off.
        assertNull(nextStarted());

        // Each of the first three screen-ons opens the offer.
        for (int i = 0; i < 3; i++) {
            send(Intent.ACTION_SCREEN_ON);
            assertEquals(EnableBoostChargeActivity.class.getName(), nextStarted());
        }
        // A fourth screen-on opens nothing, and the stored count stops at 3.
        send(Intent.ACTION_SCREEN_ON);
        assertNull(nextStarted());
        assertEquals(3, prefs.getInt("launch_count", 0));
    }

    @Test
    public void lockScreenDefaultsOnForOldInstallsAndTurnsOnLaterForNewOnes() {
        // With an initial version of 395 the lock screen counts as on. With 400 it counts as off
        // until the timed check turns it on.
        prefs.edit().putInt(app.getString(emoji.keyboard.emoticonkeyboard.R.string.pref_initial_version), 395).commit();
        assertTrue(LockScreenService.isLockScreenEnabled(app));

        prefs.edit().putInt(app.getString(emoji.keyboard.emoticonkeyboard.R.string.pref_initial_version), 400).commit();
        assertFalse(LockScreenService.isLockScreenEnabled(app));
        // The remote delay is 0 hours: the first check, 10 seconds after start, switches it on.
        LockScreenService service = start();
        // Advances the service's looper 10 seconds, to the first check.
        runServiceHandler(service, Duration.ofSeconds(10));
        assertTrue(LockScreenService.isLockScreenEnabled(app));
        assertTrue(prefs.getBoolean("bool_show_charge_screen_item", false));
    }

    @Test
    public void keyboardChosenWhileOnExternalStorageAsksToMoveTheApp() {
        start();
        // Sets FLAG_EXTERNAL_STORAGE on the package's stored info, so the app appears to live on
        // external storage.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/com.android.inputmethod.latin.LatinIME");
        // Notifies observers of the default-input-method URI, then drains the looper so the
        // service's reaction runs.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent move = shadowApp.getNextStartedActivity();
        assertEquals(MoveToInternalStorageActivity.class.getName(), move.getComponent().getClassName());

        // The same intent the service sent launches the move dialog.
        MoveToInternalStorageActivity activity = Robolectric.buildActivity(MoveToInternalStorageActivity.class, move).setup().get();
        activity.findViewById(R.id.dialog_btn_yes).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Yes opens the app's details settings, addressed by a package: URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    private void setAvailableMemory(long megabytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Converts megabytes to bytes. For example, 100 becomes 104,857,600.
        info.availMem = megabytes * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private void runServiceHandler(LockScreenService service, Duration duration) {
        // Reads the private field named handler, so renaming that field breaks this helper.
        Handler handler = ReflectionHelpers.getField(service, "handler");
        // Moves that looper's clock forward and runs every message due within the duration.
        shadowOf(handler.getLooper()).idleFor(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memoryCheckEveryThirtyMinutesOpensTheBoostScreen() {
        long total = MemoryManager.getTotalMemory();
        // A tenth of total memory free is low enough to trigger the boost screen.
        setAvailableMemory(total / 10);
        LockScreenService service = start();

        // After 29 minutes the check has not run yet. One more minute reaches 30, and the boost
        // screen opens.
        runServiceHandler(service, Duration.ofMinutes(29));
        assertNull(nextStarted());
        runServiceHandler(service, Duration.ofMinutes(1));
        assertEquals(BoostMemoryActivity.class.getName(), nextStarted());

        // Under the threshold, or with auto clean off, the check opens nothing.
        setAvailableMemory(total / 2);
        runServiceHandler(service, Duration.ofMinutes(30));
        assertNull(nextStarted());
        setAvailableMemory(total / 10);
        // Memory is low again, but auto clean is off, so the next check still opens nothing.
        prefs.edit().putBoolean("setting_auto_clean_enable", false).commit();
        runServiceHandler(service, Duration.ofMinutes(30));
        assertNull(nextStarted());
    }
}
