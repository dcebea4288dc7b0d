/*
 * Drives the gift screen against a local stub content server whose replies are JSON files in a
 * data directory. setUp points the server at the checked-in data and starts it. Tests that swap
 * the directory rely on tearDown to point it back, since the server's settings are static and
 * shared with later tests. Each test opens the screen through feel-lucky and waits with
 * openAndWait. Because the screen picks its content at random, two tests retry up to 20 times
 * until both outcomes have appeared.
 */
package com.android.inputmethod.latin.kkuirearch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.miriria.promotion.util.PromotionHelper;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import emoji.keyboard.searchbox.SearchActivity;
import stubs.server.ContentServer;

/**
 * The gift screen that feel-lucky opens shows, at random, an uninstalled served theme or nine
 * trending words (the ads report no fill); with neither, the "no gift" toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuffleLoadingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // With frames paused, frame callbacks run only when the looper clock is moved in
        // openAndWait.
        ShadowChoreographer.setPaused(true);
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    @After
    public void tearDown() {
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
    }

    /** Opens the screen as feel-lucky starts it and lets its 10 s of loading pass (the fetch answers meanwhile). */
    private ShuffleLoadingActivity openAndWait() throws Exception {
        // Feel-lucky only starts the screen; the started intent is taken from the application's
        // shadow and used to build the activity, so the screen gets the same extras.
        PromotionHelper.feelLucky(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShuffleLoadingActivity activity = Robolectric.buildActivity(ShuffleLoadingActivity.class, intent).setup().get();
        // Each pass moves the clock 50 ms and sleeps 20 ms of real time, so replies fetched on
        // other threads can arrive. 220 passes give 11 s of clock, past the 10 s of loading. The
        // loop stops early once the screen is finishing (no gift) or its refresh button is visible
        // (a gift is shown).
        for (int i = 0; i < 220 && !activity.isFinishing()
                && activity.findViewById(R.id.refresh).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void showsAnUninstalledThemeOrNineTrendingWords() throws Exception {
        boolean sawTheme = false;
        boolean sawWords = false;
        for (int i = 0; i < 20 && !(sawTheme && sawWords); i++) {
            ShuffleLoadingActivity activity = openAndWait();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
            // A visible ad container means a theme was chosen; otherwise the trending words must
            // be showing.
            if (activity.findViewById(R.id.native_ad_container).getVisibility() == View.VISIBLE) {
                sawTheme = true;
                String title = ((TextView) activity.findViewById(R.id.ad_title)).getText().toString();
                String themes = new String(Files.readAllBytes(Paths.get("stubs/server/data/themes.json")));
                // The title must appear as a title field in the served themes file, which ties it
                // to the server's reply; on failure the title itself is the assertion message.
                assertTrue(title, themes.contains("\"title\": \"" + title + "\""));
                activity.findViewById(R.id.call_to_action).performClick();
                // The call to action opens the theme's store page by package id.
                assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
            } else {
                sawWords = true;
                assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_trending_words).getVisibility());
                GridView grid = activity.findViewById(R.id.grid_trending_words);
                assertEquals(9, grid.getAdapter().getCount());
                // The third served word must open the search screen with "weather" as its query.
                grid.performItemClick(null, 2, 2);
                Intent search = shadowOf(activity).getNextStartedActivity();
                assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
                assertEquals("weather", search.getStringExtra(SearchActivity.EXTRA_QUERY));
            }
        }
        assertTrue(sawTheme && sawWords);
    }

    @Test
    public void withNothingServedTheScreenSaysNoGiftAndCloses() throws Exception {
        // An empty temporary directory leaves the server nothing to serve, so neither a theme nor
        // words arrive.
        ContentServer.setDataDir(Files.createTempDirectory("no-gift"));
        ShuffleLoadingActivity activity = openAndWait();
        assertTrue(activity.isFinishing());
        assertEquals("Sorry, no gift this time. Please try it again!", ShadowToast.getTextOfLatestToast());
    }

    /** A theme reply without themes is no gift, and a word of an unknown search source still opens its search. */
    @Test
    public void oddRepliesEndInNoGiftOrTheWordsSearch() throws Exception {
        Path dir = Files.createTempDirectory("odd-replies");
        // A bare "{}" is a themes reply holding no themes at all.
        Files.write(dir.resolve("themes.json"), "{}".getBytes(StandardCharsets.UTF_8));
        String words = new String(Files.readAllBytes(Paths.get("stubs/server/data/trendall.json")), StandardCharsets.UTF_8);
        // The checked-in trending words are copied, with every source 1 turned into source 2.
        Files.write(dir.resolve("trendall.json"),
                words.replace("\"source\": \"1\"", "\"source\": \"2\"").getBytes(StandardCharsets.UTF_8));
        ContentServer.setDataDir(dir);
        boolean sawNoGift = false;
        boolean sawWords = false;
        for (int i = 0; i < 20 && !(sawNoGift && sawWords); i++) {
            ShuffleLoadingActivity activity = openAndWait();
            // A finishing screen is the no-gift outcome; the loop goes on until the words outcome
            // has also appeared.
            if (activity.isFinishing()) {
                sawNoGift = true;
                continue;
            }
            sawWords = true;
            // "weather" is served with source 2, which no search source has
            ((GridView) activity.findViewById(R.id.grid_trending_words)).performItemClick(null, 2, 2);
            assertEquals("weather", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchActivity.EXTRA_QUERY));
        }
        assertTrue(sawNoGift && sawWords);
    }
}
