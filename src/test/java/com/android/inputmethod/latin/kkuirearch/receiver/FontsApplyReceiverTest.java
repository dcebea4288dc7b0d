/*
 * Checks that the font-apply broadcast adds a font app's bundled TTF entries to the font page's
 * JSON list and then starts the home screen. apply() sends the broadcast, runs the main looper so
 * the receiver handles it, and parses the list file back with Gson. Within a test the file
 * persists, so a later apply() starts from what the earlier one wrote.
 */
package com.android.inputmethod.latin.kkuirearch.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.extras.AppFontConfig;
import com.android.inputmethod.latin.kkuirearch.fragments.FontSettingFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A font app applies its fonts, delivered through the manifest: its assets/fonts/*.ttf join
 * the font page's list file, then the home opens on the font page.
 */
@RunWith(RobolectricTestRunner.class)
public class FontsApplyReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** The font app: this app itself, as Robolectric holds the assets of no other package. */
    private final String fontApp = context.getPackageName();

    private AppFontConfig[] apply() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(context, FontsApplyReceiver.class));
        intent.putExtra("keyboard_fonts_apply_from", fontApp);
        // Without the idle() below, the receiver has not run yet and the file would still hold
        // only what was there before.
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        try (FileInputStream in = context.openFileInput(FontSettingFragment.FONT_LIST_FILE)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, AppFontConfig[].class);
        }
    }

    @Test
    public void theAppsFontsJoinTheListBeforeTheSelectedOne() throws Exception {
        // Seeds the list with one selected font from a file, so the test can see where the app's
        // fonts are placed relative to it.
        AppFontConfig chosen = new AppFontConfig();
        chosen.type = FontSettingFragment.GRID_TYPE_FONT_FROM_FILE;
        chosen.path = "/sdcard/a.ttf";
        chosen.name = "a";
        chosen.selected = true;
        try (FileOutputStream out = context.openFileOutput(FontSettingFragment.FONT_LIST_FILE, Context.MODE_PRIVATE)) {
            out.write(new Gson().toJson(new AppFontConfig[] {chosen}).getBytes(StandardCharsets.UTF_8));
        }

        AppFontConfig[] fonts = apply();

        assertTrue(fonts.length > 1);
        AppFontConfig first = fonts[0];
        assertEquals(FontSettingFragment.GRID_TYPE_FONT_FROM_APP, first.type);
        assertEquals(fontApp, first.packageName);
        // App fonts are stored as asset-relative paths under fonts/, not as absolute file paths.
        assertTrue(first.path.startsWith("fonts/") && first.path.endsWith(".ttf"));
        assertFalse(first.selected);
        // The seeded entry keeps its selection and ends up last, after the newly added app fonts.
        assertTrue(fonts[fonts.length - 1].selected);

        // The home is started from the application context, so it is read from the application's
        // shadow rather than from an activity's.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KKEmojiSetupActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_FontApply", false));
    }

    @Test
    public void applyingTwiceAddsEachFontOnce() throws Exception {
        // The second apply reads the list the first one wrote; an equal length means fonts already
        // in the list are not appended again.
        int once = apply().length;
        assertEquals(once, apply().length);
    }
}
