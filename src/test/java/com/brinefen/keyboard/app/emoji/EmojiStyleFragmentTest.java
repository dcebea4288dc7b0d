/*
 * Checks the emoji style page opened from the setup activity: its grid lists the built-in style
 * plus each installed style package, and a tap stores the style value and its package in the
 * default shared preferences. Both tests build the activity with the from_emoji_view extra and let
 * the main looper run briefly so the pager fragment lays out. They then read the grid from that
 * fragment, while frame callbacks stay paused throughout.
 */
package com.brinefen.keyboard.app.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.app.ImeSetupPagerFragment;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The emoji style page, the built-in style and the installed style packages. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStyleFragmentTest {

    /**
     * Package name of the one style package the first test installs; it is also the stored
     * kbd_emoji_pkg value that test expects.
     */
    private static final String GALAXY = "com.torlato.emoji.keyboard.style.galaxyemoji";

    @Before
    public void pauseFrames() {
        // The setup banner and button pulse without end: frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    private static GridView openStylePage() {
        KKEmojiSetupActivity activity = Robolectric.buildActivity(KKEmojiSetupActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("from_emoji_view", true)).setup().get();
        // Advances the paused main looper by 100 ms and runs what falls due, so the pager fragment
        // and its grid exist before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The fragment in content_frame is cast to ImeSetupPagerFragment; any other fragment there
        // fails the cast here.
        ImeSetupPagerFragment pager = (ImeSetupPagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        return pager.getView().findViewById(R.id.emoji_gridview);
    }

    @Test
    public void tappingAStyleStoresItAndItsPackage() {
        PackageInfo galaxy = new PackageInfo();
        galaxy.packageName = GALAXY;
        // The package is installed before the page opens, so the page's package query can see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(galaxy);

        GridView grid = openStylePage();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The built-in style, then the one style package installed.
        assertEquals(2, grid.getAdapter().getCount());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Position 1 is the installed package; a null view is passed, so only the position and id
        // reach the listener.
        grid.performItemClick(null, 1, 1);
        assertEquals("9", prefs.getString("kbd_emoji_style", null));
        assertEquals(GALAXY, prefs.getString("kbd_emoji_pkg", null));

        // Position 0 switches back to the built-in style, whose stored package is the app's own.
        grid.performItemClick(null, 0, 0);
        assertEquals("2", prefs.getString("kbd_emoji_style", null));
        assertEquals("com.torlato.emoji.keyboard", prefs.getString("kbd_emoji_pkg", null));
    }

    @Test
    public void withoutStylePackagesOnlyTheBuiltInStyleShows() {
        // No package is installed in this test, so the grid holds the built-in entry alone.
        assertEquals(1, openStylePage().getAdapter().getCount());
    }
}
