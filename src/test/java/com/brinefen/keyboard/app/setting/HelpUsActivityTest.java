/*
 * Opens the help activity, clicks its preference rows by key, and checks that the rate row views
 * the store page for the app's package while the translation row views the URL held in
 * translation_help_url.
 */
package com.brinefen.keyboard.app.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page's rate and translation rows open their links. */
@RunWith(RobolectricTestRunner.class)
public class HelpUsActivityTest {

    /**
     * Finds rows by preference key rather than position and clicks each match with a freshly built
     * row view. After draining the main looper it returns the next started intent, or null if the
     * click started nothing.
     */
    private static Intent click(HelpUsActivity activity, String key) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateAndTranslationHelpOpenTheirLinks() {
        HelpUsActivity activity = Robolectric.buildActivity(HelpUsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent rate = click(activity, "pref_rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market URI carries the app's own package name as its id parameter.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        Intent translate = click(activity, "pref_translation_help");
        assertEquals(Intent.ACTION_VIEW, translate.getAction());
        assertEquals(activity.getString(R.string.translation_help_url), translate.getDataString());
    }
}
