/*
 * Checks the top-bar settings: turning on top_bar_hide_all through its list row stores the flag,
 * disables the bar's item preferences, sets the new-hint flag and shows the soft keyboard. It also
 * checks that the free variant's premium button starts the billing activity.
 */
package com.brinefen.keyboard.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.android.inputmethod.latin.kkuirearch.TopBarSettingsFreeActivity;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top-bar settings, previewed on the screen's edit box, and the free screen's upgrade button. */
@RunWith(RobolectricTestRunner.class)
public class TopBarSettingsActivityTest {

    @Test
    public void hidingTheBarTurnsItsItemsOffAndShowsTheKeyboard() {
        TopBarSettingsActivity activity = Robolectric.buildActivity(TopBarSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preferences live in a framework PreferenceFragment inside R.id.contents, reached
        // through the platform fragment manager rather than the support one.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.contents);
        CheckBoxPreference hideAll = (CheckBoxPreference) fragment.findPreference("top_bar_hide_all");
        assertTrue(fragment.findPreference("top_bar_gif").isEnabled());
        // no voice input here: the mic item is off
        assertFalse(fragment.findPreference("top_bar_mic").isEnabled());

        ListView list = activity.findViewById(android.R.id.list);
        // The click goes through the ListView, matching the row by identity with the preference
        // object, so the preference's own click handling and change listeners run as they would on
        // a tap.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == hideAll) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Runs whatever the click posted to the main looper before the checks read the results.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("top_bar_hide_all", false));
        // Every item toggle must end up disabled; the key is the assertion message, so a failure
        // names the item.
        for (String key : new String[] {"top_bar_settings", "top_bar_theme", "top_bar_shuffle", "top_bar_gif", "top_bar_sticker"}) {
            assertFalse(key, fragment.findPreference(key).isEnabled());
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("top_bar_new_hint", false));
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow input method manager must report the soft input as shown after hiding the
        // bar.
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void theFreeScreensUpgradeButtonOpensThePurchase() {
        TopBarSettingsFreeActivity activity = Robolectric.buildActivity(TopBarSettingsFreeActivity.class).setup().get();
        // The start is checked straight after the click, with no looper drain, so the billing
        // activity is started within the click itself.
        activity.findViewById(R.id.prem_btn).performClick();
        assertEquals(BillingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
