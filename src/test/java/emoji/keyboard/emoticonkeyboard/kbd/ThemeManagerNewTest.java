/*
 * Robolectric tests for the theme-apply activity, which takes a package name from the ApplyTheme
 * extra. install adds a fake package with a fixed label to the package manager shadow, and apply
 * launches the activity with the extra. An installed theme package fills three preferences and
 * opens the setup home marked as coming from a theme apply. A package that is not a theme, a theme
 * package that is not installed, or no extra at all leaves the preferences empty and starts
 * nothing.
 */
package emoji.keyboard.emoticonkeyboard.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Theme apply, a theme package asking the keyboard to use it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerNewTest {
    /**
     * Intent extra key under which the activity reads the package to apply.
     */
    private static final String EXTRA = "emoji.keyboard.emoticonkeyboard.ApplyTheme";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is the label the package manager reports, so "Neon" becomes the stored
        // theme name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ThemeManagerNew apply(String pkg) {
        return Robolectric.buildActivity(ThemeManagerNew.class, new Intent().putExtra(EXTRA, pkg)).setup().get();
    }

    @Test
    public void installedThemePackageIsStoredAndTheHomeOpens() {
        install(app, "com.kkkeyboard.emoji.keyboard.theme.neon", "Neon");
        ThemeManagerNew activity = apply("com.kkkeyboard.emoji.keyboard.theme.neon");

        // The id, package and label are all stored as strings.
        assertEquals("17", prefs.getString("keyboard_theme_id", null));
        assertEquals("com.kkkeyboard.emoji.keyboard.theme.neon", prefs.getString("keyboard_theme_pkg", null));
        assertEquals("Neon", prefs.getString("keyboard_theme_name", null));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is told that it was opened by a theme apply.
        assertTrue(home.getBooleanExtra("from_theme_apply", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrNotThemePackagesChangeNothing() {
        // Installed, but not named as a theme package.
        install(app, "com.example.notatheme", "Other");
        apply("com.example.notatheme");
        apply("com.kkkeyboard.emoji.keyboard.theme.notinstalled");
        apply(null);

        // None of the three calls stored a package or started the home screen.
        assertNull(prefs.getString("keyboard_theme_pkg", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        // contains checks that the key was never written, not just that it is null.
        assertFalse(prefs.contains("keyboard_theme_id"));
    }
}
