/*
 * Runs the font path end to end. A package whose apk holds a font under assets/fonts is installed,
 * and the search dialog scans installed packages into the font list. The font settings screen then
 * opens the font selector, where the pack's row is chosen and confirmed. The choice is stored as
 * JSON naming the package, and backing out returns the font name, which the settings screen shows
 * as the select-font summary. The steps run in this order because each reads what the previous one
 * wrote.
 */
package com.torlato.emoji.keyboard.kbd;

import static com.torlato.emoji.keyboard.kbd.PrefScreens.clickRow;
import static com.torlato.emoji.keyboard.kbd.PrefScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Fonts scanned from installed packages' assets/fonts into the font list file, then chosen. */
@RunWith(RobolectricTestRunner.class)
public class FontScanTest {
    /**
     * All steps share this application, so its preferences and package manager carry state from
     * one step to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a package whose apk holds assets/fonts/Clock.ttf. */
    private static void installFontPack(Application app) throws Exception {
        // The apk is written into the cache folder so the package's sourceDir can point at a real
        // zip file.
        File apk = new File(app.getCacheDir(), "fontpack.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
             InputStream font = FontScanTest.class.getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            zip.putNextEntry(new ZipEntry("assets/fonts/Clock.ttf"));
            byte[] buffer = new byte[4096];
            // Copies the font in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = font.read(buffer)) > 0; ) {
                zip.write(buffer, 0, n);
            }
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fontpack";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The label carries a trailing space; the selector row is later matched against "Font
        // Pack" without it.
        info.applicationInfo.nonLocalizedLabel = "Font Pack ";
        // Both source paths point at the built apk, whose assets hold the font.
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void scan() throws Exception {
        ActivityController<SearchFontDialogActivity> controller =
                Robolectric.buildActivity(SearchFontDialogActivity.class).setup();
        // Polls up to 500 times at 10 ms, about 5 seconds, draining the main looper each time
        // until the dialog is finishing; the assertion fails if it never does.
        for (int i = 0; i < 500 && !controller.get().isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void scannedFontIsListedChosenAndReturnedByName() throws Exception {
        installFontPack(app);
        scan();
        // The custom-font flag is committed before the settings screen is built, so the screen
        // reads it at creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(KeyboardFontSettings.KEY_USE_CUSTOM_FONT, true).commit();
        KeyboardFontSettings settings = Robolectric.setupActivity(KeyboardFontSettings.class);
        // Row 2 of the settings list starts SelectFontActivity for a result; clickRow is shared
        // with the other preference-screen tests.
        clickRow(settings, 2);
        Intent select = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SelectFontActivity.class.getName(), select.getComponent().getClassName());

        // The selector is launched with the exact intent the settings screen sent, so the same
        // extras reach it.
        ActivityController<SelectFontActivity> controller = Robolectric.buildActivity(SelectFontActivity.class, select).setup();
        ListView fonts = (ListView) controller.get().findViewById(R.id.font_list);
        int pack = -1;
        for (int i = 0; i < fonts.getAdapter().getCount(); i++) {
            View row = fonts.getAdapter().getView(i, null, fonts);
            // Rows are matched by package label, and the loop keeps the last match; its font name
            // must be the file name without the extension.
            if ("Font Pack".equals(((TextView) row.findViewById(R.id.package_name)).getText().toString())) {
                assertEquals("Clock", ((TextView) row.findViewById(R.id.font_name)).getText().toString());
                pack = i;
            }
        }
        assertTrue(pack >= 0);
        fonts.performItemClick(fonts.getAdapter().getView(pack, null, fonts), pack, pack);
        // The item click opens a confirmation dialog, and its positive button stores the choice.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        String chosen = PreferenceManager.getDefaultSharedPreferences(app).getString(SelectFontActivity.prefKeyUseAppFont, null);
        // The stored value is JSON text, and only its package field is checked, by substring.
        assertTrue(chosen.contains("\"packageName\":\"com.example.fontpack\""));

        // Backing out sets the activity result that carries the chosen font name.
        controller.get().onBackPressed();
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals("Clock", result.getStringExtra(SelectFontActivity.extraFontName));
        // Passing that result back to the settings screen, as the platform would, updates the
        // select-font summary.
        shadowOf(settings).receiveResult(select, Activity.RESULT_OK, result);
        Preference selectFont = settings.findPreference(KeyboardFontSettings.KEY_SELECT_FONT);
        assertEquals("Clock", selectFont.getSummary().toString());
    }
}
