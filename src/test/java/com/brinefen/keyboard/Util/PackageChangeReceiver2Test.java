/*
 * Drives PackageChangeReceiver2 with package broadcasts and checks the theme state it keeps in
 * default shared preferences. deliver builds the system-style intent, runs it on each registered
 * receiver of that type whose filter names the action, then drains the main looper.
 * lastThemeChange reads the newest theme-changed broadcast the application sent. Each test seeds
 * the preferences, delivers one or two broadcasts and reads the preferences back.
 * ThemeResources.initPrefixes runs before each test, ahead of any delivery.
 */
package com.brinefen.keyboard.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** Theme package added, removed or replaced, delivered through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiver2Test {

    private static final String THEME = "com.kkkeyboard.emoji.keyboard.theme.ocean";

    /**
     * Each Robolectric test gets a fresh application, so these preferences hold only what the test
     * itself writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void knowThemePackages() {
        ThemeResources.initPrefixes();
    }

    /**
     * Hands the system's package broadcast to the receiver the manifest registered. Robolectric keeps
     * only the actions of a manifest filter, not its package: scheme, so it would not match the
     * intent's data itself.
     */
    private void deliver(String action, String pkg, boolean replacing) {
        // The data URI has the "package:<name>" form the system uses, and EXTRA_REPLACING tells
        // the receiver whether the removal belongs to an update.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        // A receiver runs only if it is a PackageChangeReceiver2 and its filter names the action,
        // so an action no filter lists reaches nothing and leaves the preferences untouched.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof PackageChangeReceiver2 && wrapper.getIntentFilter().hasAction(action)) {
                wrapper.getBroadcastReceiver().onReceive(context, intent);
            }
        }
        // Runs whatever the receiver posted to the main looper, so preferences and sent broadcasts
        // are final before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastThemeChange() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scanning from the end returns the newest theme-changed broadcast's "theme_pkg" extra, or
        // null when none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("emoji.keyboard.emoticonkeyboard.KAKA_THEME_CHANGED".equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("theme_pkg");
            }
        }
        return null;
    }

    @Test
    public void removingTheCurrentThemeFallsBackToTheDefault() {
        // The installed list is comma-terminated, and removal drops the entry with its comma:
        // "other.theme," + THEME + "," becomes "other.theme,".
        prefs.edit().putString("keyboard_theme_pkg", THEME).putString("keyboard_theme_id", "7")
                .putString("keyboard_theme_pkgs_installed", "other.theme," + THEME + ",").commit();

        deliver(Intent.ACTION_PACKAGE_REMOVED, THEME, false);

        assertEquals(context.getString(com.brinefen.keyboard.R.string.default_keyboard_theme_id),
                prefs.getString("keyboard_theme_id", null));
        assertFalse(prefs.contains("keyboard_theme_pkg"));
        assertEquals("other.theme,", prefs.getString("keyboard_theme_pkgs_installed", null));
        assertEquals(THEME, lastThemeChange());
    }

    @Test
    public void anUpdateKeepsTheThemeAndResetsAStyleWhosePackageIsGone() {
        prefs.edit().putString("keyboard_theme_pkg", THEME).putString("keyboard_theme_id", "7")
                .putString("kbd_emoji_style", "1").commit();

        // an update sends REMOVED with EXTRA_REPLACING, then REPLACED
        deliver(Intent.ACTION_PACKAGE_REMOVED, THEME, true);
        // REPLACED comes for this app's own package, not the theme's, as the second half of the
        // update.
        deliver(Intent.ACTION_PACKAGE_REPLACED, context.getPackageName(), true);

        assertEquals("7", prefs.getString("keyboard_theme_id", null));
        assertEquals(THEME, prefs.getString("keyboard_theme_pkg", null));
        // The style "1" is changed to "2" and the old value is kept under the before-reset key,
        // while theme id and package stay as they were.
        assertEquals("2", prefs.getString("kbd_emoji_style", null));
        assertEquals("1", prefs.getString("kbd_emoji_style_before_reset_to_native", null));
    }

    @Test
    public void otherPackagesChangeNothing() {
        // An unrelated package neither joins the installed list nor causes a theme-changed
        // broadcast.
        deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.notes", false);
        assertTrue(prefs.getString("keyboard_theme_pkgs_installed", "").isEmpty());
        assertEquals(null, lastThemeChange());
    }
}
