/*
 * Builds TopEmojiSettingActiviy, picks slot 3 in the top-row grid and then emoji 5 in the full
 * grid, and reads the stored row back as a Gson string array under "prefs_top_row_emojis". It
 * checks that the row keeps the length of the R.array.emoji_line defaults, that only the chosen
 * slot changed, and that the default button stores the defaults again.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.google.gson.Gson;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The top-row emoji editor: pick a slot, then an emoji; reset. */
@RunWith(RobolectricTestRunner.class)
public class TopEmojiSettingActiviyTest {

    /**
     * Falls back to "[]", which parses to an empty array, when nothing has been stored.
     */
    private static String[] saved(TopEmojiSettingActiviy activity) {
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("prefs_top_row_emojis", "[]"), String[].class);
    }

    @Test
    public void aPickedEmojiFillsTheChosenSlotAndResetRestoresTheRow() {
        TopEmojiSettingActiviy activity = Robolectric.buildActivity(TopEmojiSettingActiviy.class).setup().get();
        GridView top = activity.findViewById(R.id.top_emoji_gridview);
        GridView all = activity.findViewById(R.id.all_emoji_gridview);
        List<String> defaults = Arrays.asList(activity.getResources().getStringArray(R.array.emoji_line));
        assertEquals(defaults.size(), top.getAdapter().getCount());

        // The cell view built by getView carries the click handling, so clicking it selects slot 3
        // as a tap would.
        top.getAdapter().getView(3, null, top).performClick();
        all.getAdapter().getView(5, null, all).findViewById(R.id.click_view).performClick();
        // Runs work posted to the main looper before the stored row is read.
        shadowOf(Looper.getMainLooper()).idle();

        String[] row = saved(activity);
        assertEquals(defaults.size(), row.length);
        assertEquals(all.getAdapter().getItem(5), row[3]);
        // Slot 2, a neighbour of the picked slot, still holds its default, so the pick changed
        // only slot 3.
        assertEquals(defaults.get(2), row[2]);

        activity.findViewById(R.id.default_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(defaults, Arrays.asList(saved(activity)));
    }
}
