/*
 * Drives the emoji palette through PanelTestHost. Page 0 of the pager holds recents and later
 * pages hold emoji cells. Tapping a cell types the emoji, puts it first in recents and saves
 * recents to shared preferences as a JSON array of hex code point keys. Cells with skin tones open
 * a popup first, and the chosen tone is stored and typed at once on later taps. The recents
 * manager is also tested on its own, for its size limit and for moving entries out of an older
 * preference key.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The emoji palette (EmojiView, EmojiPageView) and its recents. */
@RunWith(RobolectricTestRunner.class)
public class EmojiViewTest {
    /**
     * Pager index of a page whose first cell offers tones, shown by its visible
     * more_emoji_img_icon.
     */
    private static final int PEOPLE_PAGE = 6;

    /**
     * Switches the pager without animation and idles the looper so the page is laid out;
     * pager.findViewById(page) only works because each page view carries its position as its id.
     * Also used by EmojiSuggestionViewTest.
     */
    static RecyclerView cells(PanelTestHost host, int page) {
        final ViewPager pager = host.container.findViewById(R.id.emoji_pager);
        pager.setCurrentItem(page, false);
        host.idle();
        final View pageView = pager.findViewById(page);
        return pageView.findViewById(R.id.emoji_keyboard_emoji_keys);
    }

    @Test
    public void tappingAnEmojiTypesIt() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();

        host.click(cells(host, 1).getChildAt(0));

        assertEquals("\uD83D\uDE00", host.text());
        final RecyclerView recents = cells(host, 0);
        assertEquals("\uD83D\uDE00",
                ((TextView) recents.getChildAt(0).findViewById(R.id.icon)).getText().toString());
        // Recents are stored as hex code point keys, not as the emoji text.
        assertEquals("[\"1f600\"]", PreferenceManager.getDefaultSharedPreferences(host.ime)
                .getString("prefs_recent_emojis", ""));
    }

    @Test
    public void skinToneIsPickedFromThePopupAndRemembered() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();
        final RecyclerView people = cells(host, PEOPLE_PAGE);
        assertEquals(View.VISIBLE, people.getChildAt(0).findViewById(R.id.more_emoji_img_icon).getVisibility());

        // The first tap on a toned cell types nothing and opens a popup; the latest popup holds a
        // LinearLayout of four tone choices, and index 1 is picked.
        host.click(people.getChildAt(0));
        assertEquals("the first tap only opens the tones", "", host.text());
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final LinearLayout tones = (LinearLayout) popup.getContentView();
        assertEquals(4, tones.getChildCount());
        host.click(tones.getChildAt(1));

        final String thumbsUpLight = "\uD83D\uDC4D\uD83C\uDFFB";
        assertEquals(thumbsUpLight, host.text());
        assertFalse(popup.isShowing());
        // The pick is saved under multi_color_emojis as the base key and the tone key joined by a
        // comma.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.ime)
                .getString("multi_color_emojis", "").contains("1f44d,1f3fb"));
        // cells is fetched again because the page may have been rebound; this tap types the
        // remembered toned emoji without a popup.
        host.click(cells(host, PEOPLE_PAGE).getChildAt(0));
        assertEquals("the picked tone is typed at once", thumbsUpLight + thumbsUpLight, host.text());
    }

    @Test
    public void recentsKeepTheNewest35Once() {
        final Context context = RuntimeEnvironment.getApplication();
        // EmojiRecentsManager is an inner class, so an EmojiView instance is needed to build one.
        final EmojiView.EmojiRecentsManager recents = new EmojiView(context, null).new EmojiRecentsManager(context);
        // Adds 1f610 through 1f649 (10 + i for i from 0 to 39), forty keys, each going first, then
        // adds 1f645 again although it is already listed.
        for (int i = 0; i < 40; i++) {
            recents.addKeyFirst("1f6" + (10 + i));
        }
        recents.addKeyFirst("1f645");

        final ArrayList<String> keys = recents.getKeyList();
        // Only 35 are kept, 1f649 down to 1f615, so the five oldest are dropped; the repeated
        // 1f645 moves to the front instead of appearing twice.
        assertEquals(35, keys.size());
        assertEquals(Arrays.asList("1f645", "1f649", "1f648"), keys.subList(0, 3));
        assertEquals("1f615", keys.get(34));
        // A fresh manager reads back the same list in the same order, so the order is persisted.
        assertEquals(keys, new EmojiView(context, null).new EmojiRecentsManager(context).getKeyList());
    }

    @Test
    public void oldRecentKeysAreMigratedOnce() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Old format: a JSON array of objects, each holding either an Integer or a String entry;
        // the assertions below give the hex keys each one becomes, and "abc" is kept as it is.
        prefs.edit().putString("emoji_recent_keys",
                "[{\"Integer\":128512},{\"String\":\"\uD83C\uDDFA\uD83C\uDDF8\"},{\"String\":\"abc\"}]").commit();

        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.openEmojiPanel();

        // Opening the panel migrates once: the old key is left as an empty string rather than
        // removed, the new key holds the three entries in order, and the recents page shows three
        // items.
        assertEquals("", prefs.getString("emoji_recent_keys", null));
        assertEquals("[\"1f600\",\"1f1fa,1f1f8\",\"abc\"]", prefs.getString("prefs_recent_emojis", ""));
        assertEquals(3, cells(host, 0).getAdapter().getItemCount());
    }
}
