/*
 * Tests the symbol panel's recents page: recents are seeded through preferences before the host is
 * built, a cell is tapped, and the saved order is checked after the panel is hidden.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The symbol panel (SymbolView). Its symbol pages are hidden data that is not shipped, so it shows its recents
 * page alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolViewTest {

    @Test
    public void recentSymbolsAreShownAndTyped() {
        // Recent symbols are stored as one comma-separated string; two entries give two cells.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefs_recent_symbols", "\u2605,\u2606").commit();
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        host.key(Constants.CODE_EMOTICONS);
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_symbols_btn));
        final ViewPager pager = host.container.findViewById(R.id.symbol_pager);
        // Only the recents page exists, so the pager counts 1.
        assertEquals(1, pager.getAdapter().getCount());

        final GridView recents = EmoticonsPalettesViewTest.grid(host, R.id.symbol_view, R.id.symbol_pager, 0);
        assertEquals(2, recents.getCount());
        // Taps the second cell, which types the second seeded symbol.
        host.click(recents.getChildAt(1));

        assertEquals("\u2606", host.text());
        // Switching to the emoticons tab hides the symbol panel, which saves the recents with the
        // tapped symbol moved to the front.
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_emoticons_btn));
        assertEquals("a tap on the recents page is kept when the panel hides", "\u2606,\u2605", PreferenceManager.getDefaultSharedPreferences(host.ime)
                .getString("prefs_recent_symbols", ""));
    }
}
