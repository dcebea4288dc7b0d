/*
 * Checks the emoticon panel opened by CODE_EMOTICONS: a cell on page 1 types its text, which then
 * appears first on the recents page 0 and is saved under prefs_recent_emoticons as that plain
 * string.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emoticon panel (EmoticonsPalettesView) and its recents. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonsPalettesViewTest {

    /** The grid of the given page of a panel's pager. */
    static GridView grid(PanelTestHost host, int panelId, int pagerId, int page) {
        // Pager children include neighbouring pages kept offscreen, so the shown page is the one
        // whose left edge equals the pager's scroll offset.
        final ViewPager pager = host.container.findViewById(panelId).findViewById(pagerId);
        pager.setCurrentItem(page, false);
        host.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View pageView = pager.getChildAt(i);
            if (pageView.getLeft() == pager.getScrollX()) {
                return PanelTestHost.find(pageView, GridView.class);
            }
        }
        // Reached when no child lines up, for example if the pager was not laid out after idle.
        throw new AssertionError("page " + page + " is not shown");
    }

    @Test
    public void tappingAnEmoticonTypesItAndKeepsItInRecents() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.key(Constants.CODE_EMOTICONS);
        assertTrue(host.container.findViewById(R.id.emoticons_view).isShown());

        final GridView people = grid(host, R.id.emoticons_view, R.id.emoji_pager, 1);
        // Child 1 of the page 1 grid is tapped, not child 0.
        host.click(people.getChildAt(1));
        assertEquals("(>_<)", host.text());

        final GridView recents = grid(host, R.id.emoticons_view, R.id.emoji_pager, 0);
        // getItemAtPosition returns the adapter's item, which here is the emoticon string itself.
        assertEquals("(>_<)", recents.getItemAtPosition(0));
        assertEquals("(>_<)", PreferenceManager.getDefaultSharedPreferences(host.ime)
                .getString("prefs_recent_emoticons", ""));
    }
}
