/*
 * Points ContentServer at a local data folder and starts it. It then opens the page for the Dark
 * category and waits until the grid's adapter has rows before checking the rows, each theme's
 * category and the toolbar title. Loading happens off the main thread, so the wait alternates real
 * sleeps with advancing the paused main looper until data arrives or 15 s pass.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.android.inputmethod.latin.kkuirearch.views.paging.gridview.PagingGridView;
import com.brinefen.keyboard.entity.OnlineThemeInfo;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import stubs.server.ContentServer;

/** A category's page lists that category's online themes from the theme server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // The page's pulse animation repeats forever: frames run only as the test advances time.
        ShadowChoreographer.setPaused(true);
        // The data folder is set before start, so the server has content from its first request.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    @Test
    public void showsTheThemesOfTheCategory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("category_name", "Dark").putExtra("category_des", "Dark themes");
        CategoryDetailActivity activity =
                Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        PagingGridView grid = activity.findViewById(R.id.themes_new);
        long end = System.currentTimeMillis() + 15000;
        // An adapter can exist but be empty before the response arrives, so both null and a count
        // of zero keep the loop waiting.
        while (grid.getAdapter() == null || grid.getAdapter().getCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // With frames paused, 50 ms of looper time lets posted results and delayed callbacks
            // run. The 20 ms sleep gives the loading thread real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Six of the served themes are in "Dark": three rows of two.
        ListAdapter rows = grid.getAdapter();
        assertEquals(3, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            @SuppressWarnings("unchecked")
            List<OnlineThemeInfo> row = (List<OnlineThemeInfo>) rows.getItem(i);
            for (OnlineThemeInfo theme : row) {
                // Every theme in every row must belong to Dark. A theme from another category in
                // the grid fails here.
                assertEquals("Dark", theme.category);
            }
        }
        assertEquals("Dark themes", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar))
                .getTitle().toString());
    }
}
