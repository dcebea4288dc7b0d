/*
 * Robolectric tests of the text-art panel through PanelTestHost: each one opens the emoji panel,
 * switches to the art tab and reads a page of its ViewPager. They check that tapping an art in the
 * built-in pack types its string, that a package-added broadcast for an art pack adds a titled
 * page, and that a pack known only from the cached online list opens its details screen instead of
 * typing.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinefen.keyboard.app.art.ArtDetailsActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text-art panel (ArtView): a page per art pack. */
@RunWith(RobolectricTestRunner.class)
public class ArtViewTest {

    /**
     * Opens the art tab and returns the RecyclerView of page index; the page is set without smooth
     * scrolling and the looper is idled so it is laid out.
     */
    private static RecyclerView artPage(PanelTestHost host, int index) {
        host.key(Constants.CODE_EMOTICONS);
        host.click(host.container.findViewById(R.id.emoji_catgories_listview_art_btn));
        final ViewPager pager = host.container.findViewById(R.id.art_view).findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        host.idle();
        // A ViewPager holds the pages around the current one as children in no set order, so the
        // shown page is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("art page " + index + " is not shown");
    }

    @Test
    public void tappingAnArtOfTheOwnPackTypesIt() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");

        // Page 0 is the built-in pack; its item at position 3 must type the fourth string of
        // art_greeting.
        host.click(artPage(host, 0).findViewHolderForAdapterPosition(3).itemView);

        assertEquals(host.activity.getResources().getStringArray(R.array.art_greeting)[3], host.text());
    }

    @Test
    public void anArtPackInstalledWhileTheKeyboardRunsGetsItsPage() {
        final PanelTestHost host = new PanelTestHost("com.example.chat");
        artPage(host, 0);
        final ViewPager pager = host.container.findViewById(R.id.art_view).findViewById(R.id.view_pager);
        // Counted before the broadcast so the new page can be found at index pages.
        final int pages = pager.getAdapter().getCount();

        // The added package's name ends in "cats", and its new page is titled "cats".
        PanelTestHost.deliverPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.torlato.emoji.keyboard.art.cats");

        assertEquals(pages + 1, pager.getAdapter().getCount());
        assertEquals("cats", pager.getAdapter().getPageTitle(pages).toString());
    }

    @Test
    public void aPackToDownloadOpensItsDetails() {
        // The cached online list holds one theme, so page 1 shows a single item for that pack.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_online_art_info_cache", "{\"themes\":[{\"icon\":\"http://art.example:7080/images/icon.png\","
                        + "\"title\":\"Cute cats\",\"package_name\":\"com.torlato.emoji.keyboard.art.cats\"}]}")
                .commit();
        final PanelTestHost host = new PanelTestHost("com.example.chat");

        final RecyclerView pack = artPage(host, 1);
        assertEquals(1, pack.getAdapter().getItemCount());
        host.click(pack.findViewHolderForAdapterPosition(0).itemView);

        // A pack still to be downloaded types nothing; its item starts ArtDetailsActivity with the
        // theme's package name, title and icon URL as extras.
        assertEquals("", host.text());
        final Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArtDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.torlato.emoji.keyboard.art.cats", details.getStringExtra("packageName"));
        assertEquals("Cute cats", details.getStringExtra("title"));
        assertTrue(details.getStringExtra("icon").endsWith("/images/icon.png"));
    }
}
