/*
 * Starts the app the way the launcher does. The launch intent comes from the package manager, and
 * the activity class it names is loaded by reflection and built with that intent. The test checks
 * that this activity forwards to KKEmojiSetupActivity with ACTION_MAIN and finishes. Beforehand it
 * checks the state the application object set up at start: the data path and the recorded version
 * code.
 */
package com.brinefen.keyboard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.KeyboardApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start, from the launcher intent to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentOpensTheHomeAndFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's Application has set up the data path and the version record.
        assertTrue(context instanceof KeyboardApplication);
        assertNotNull(KeyboardApplication.dataPath);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The version record already holds the manifest's versionCode 1, written when the
        // application started.
        assertEquals(1, prefs.getInt("VersionChecker_current_version_code", -1));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry rather than being named here; the
        // unchecked cast expects an Activity.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // The first activity the launcher activity started is the home screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        // isFinishing is true because the activity called finish during setup.
        assertTrue(splash.isFinishing());
    }
}
