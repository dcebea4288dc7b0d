/*
 * Exercises VersionChecker's version record in default preferences, which application start fills
 * with the first-install and current version codes. checkVersionChange compares the stored current
 * code with the running one and moves the old code aside when they differ. Without remote version
 * info the update check is false and no upgrade screen starts. The last test builds
 * UpgradeAppWithinActivity directly from a NewVersionInfo extra, once optional and once with
 * isCompulsoryUpgrading set.
 */
package com.brinefen.keyboard.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.brinefen.keyboard.app.setup.UpgradeAppWithinActivity;
import com.brinefen.keyboard.entity.NewVersionInfo;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version check, the record of version changes, and the upgrade screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void aVersionChangeIsRecordedOnceAndRaisesWhatsNew() {
        // The application's start recorded this version as the first one.
        assertEquals(1, prefs.getInt("VersionChecker_first_install_version_code", -1));
        // A fresh install has no earlier version, so nothing new is announced.
        assertFalse(prefs.getBoolean("VersionChecker_show_whats_new", false));

        // Recording 0 as the current code makes the running code 1 look like an upgrade: 0 moves
        // to prev, 1 becomes current and the whats-new flag is raised.
        prefs.edit().putInt("VersionChecker_current_version_code", 0).apply();
        VersionChecker.checkVersionChange(app);
        assertEquals(0, prefs.getInt("VersionChecker_prev_version_code", -1));
        assertEquals(1, prefs.getInt("VersionChecker_current_version_code", -1));
        assertTrue(prefs.getBoolean("VersionChecker_show_whats_new", false));
    }

    @Test
    public void noUpgradeIsOfferedWithoutRemoteInfo() {
        // With no remote version info there is no update, and showUpdateDialog starts no activity.
        assertFalse(VersionChecker.checkForUpdate(app));
        VersionChecker.showUpdateDialog(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upgradeScreenOffersLaterOnlyWhenNotCompulsory() {
        NewVersionInfo info = new NewVersionInfo();
        info.setVersionName("2.0");
        info.setWhatsNew("New themes");
        // Without isCompulsoryUpgrading the upgrade is optional, so the later button shows.
        Intent intent = new Intent(app, UpgradeAppWithinActivity.class).putExtra("upgrade_info", info);
        Activity optional = Robolectric.buildActivity(UpgradeAppWithinActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.upgrade_later).getVisibility());
        // Upgrade now opens this app's own market details page.
        optional.findViewById(R.id.upgrade_now).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(optional).getNextStartedActivity().getDataString());

        Activity compulsory = Robolectric.buildActivity(UpgradeAppWithinActivity.class,
                new Intent(intent).putExtra("isCompulsoryUpgrading", true)).setup().get();
        assertEquals(View.GONE, compulsory.findViewById(R.id.upgrade_later).getVisibility());
    }
}
