/*
 * Opens SearchActivity under Robolectric against the local ContentServer, which setUp starts with
 * the data folder stubs/server/data. It checks what the screen shows: a query's results in the web
 * view, or else the trending grid, the tiled trending grid and the ad containers. Checks on served
 * data poll with waitFor, which moves the paused main looper forward while work elsewhere gets
 * real time to finish. The tests share the default shared preferences (trending caches, engine
 * choice) and the default locale, which decides the trending country.
 */
package emoji.keyboard.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miriria.billing.BillingHelper;
import com.torlato.emoji.keyboard.R;
import com.yahoo.search.yhssdk.ui.view.SearchResultWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import emoji.keyboard.searchbox.ui.trending.GoogleData;
import stubs.server.ContentServer;

/**
 * The search screen shows the results of a query, else the served trending words and
 * the search ads (none for ad-free users).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // With the choreographer paused, frame callbacks run only as the main looper's clock is
        // advanced, as waitFor and idleFor do.
        ShadowChoreographer.setPaused(true);
        // The trending country code comes from the default locale, as the Czech and Korean test
        // shows, so each test starts from US unless it switches.
        Locale.setDefault(Locale.US);
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        // The server's state lives in JVM system properties, so after the first test this call
        // returns the server that is already running.
        ContentServer.start();
    }

    @After
    public void tearDown() {
        // setUp already resets the locale before each test; this also puts it back after the last
        // test that changed it.
        Locale.setDefault(Locale.US);
    }

    /**
     * Polls until the condition holds and fails with "timed out" after 15 seconds. Each round
     * moves the main looper 50 ms forward so posted and delayed messages run, then sleeps 20 ms of
     * real time for work off the main thread.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static SearchActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before a test looks them up.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
    }

    @Test
    public void aQueryShowsItsWebResults() {
        SearchActivity activity = open(intent().putExtra("query", "cat videos"));
        SearchResultWebView results = activity.findViewById(R.id.search_result_container);
        // No waitFor is needed here, because the results are already shown and their URL loaded
        // once setup() returns.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
        Uri url = Uri.parse(shadowOf(results).getLastLoadedUrl());
        assertEquals("search.yahoo.com", url.getHost());
        assertEquals("/yhs/mobile/search", url.getPath());
        assertEquals("cat videos", url.getQueryParameter("p"));
    }

    @Test
    public void withoutAQueryTheServedTrendingWordsShowAndATapSearchesTheWord() throws Exception {
        SearchActivity activity = open(intent());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_container).getVisibility());
        GridView grid = activity.findViewById(R.id.trending_search_grid);
        // Unlike the tiled grid, this grid must have an adapter as soon as setup() returns; only
        // its count is polled, and a null adapter would throw.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // The US words (country code 1), cached for the next start.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_trending_words_cache", "").contains("pizza near me"));
        // Engine "1" is the one the US trending data chooses; the UK test expects "4".
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_search_engine", ""));

        // With a null view and id 0, the grid's item-click listener has only the position to work
        // from.
        grid.performItemClick(null, 0, 0);
        SearchResultWebView results = activity.findViewById(R.id.search_result_container);
        assertEquals(View.VISIBLE, results.getVisibility());
        String word = Uri.parse(shadowOf(results).getLastLoadedUrl()).getQueryParameter("p");
        // Cached words are stored as a quote, the word, then a colon, so the word pizza near me is
        // looked for as "pizza near me: in the cache text.
        assertTrue(word, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_trending_words_cache", "").contains("\"" + word + ":"));
    }

    /** A cached trending reply with no lists, or a first list with no words, still opens the screen with the served words. */
    @Test
    public void aBrokenCachedTrendingReplyStillOpensWithTheServedWords() throws Exception {
        // Each broken cache is written to both the plain and the tiled cache keys, with commit()
        // so it is stored before the new activity reads it.
        for (String cache : new String[] {"{\"displaystyle\":\"1\",\"keylist\":[]}",
                "{\"displaystyle\":\"1\",\"keylist\":[{\"title\":\"Hot\"}]}"}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pref_trending_words_cache", cache)
                    .putString("pref_trending_another_style_words_cache", cache).commit();
            GridView grid = open(intent()).findViewById(R.id.trending_search_grid);
            // The served words must still fill the grid, so a bad cache must neither break setup()
            // nor stop the fetch.
            waitFor(() -> grid.getAdapter().getCount() > 0);
        }
    }

    /** Czech and South Korean users ask for their own country's trending words, not the US ones. */
    @Test
    public void czechAndSouthKoreanUsersGetTheirOwnTrendingWords() {
        Locale.setDefault(new Locale("cs", "CZ"));
        assertEquals("43", GoogleData.getCountryCode());
        Locale.setDefault(Locale.KOREA);
        assertEquals("23", GoogleData.getCountryCode());
    }

    @Test
    public void theEngineTheTrendingDataChoosesIsUsedForTheResults() throws Exception {
        // Another country's words choose engine 4 with its own URL.
        Locale.setDefault(Locale.UK);
        SearchActivity activity = open(intent());
        // The engine may be set only once the trending data arrives, so the test polls for "4"
        // before it searches.
        waitFor(() -> "4".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_search_engine", "")));
        activity.search("news");
        SearchResultWebView results = activity.findViewById(R.id.search_result_container);
        // Engine 4 sends the word as q to the server's web.php, not as p to the search.yahoo.com
        // path that the US engine uses.
        assertEquals("http://www.keyboard-server.example:7080/search/web.php?q=news", shadowOf(results).getLastLoadedUrl());
    }

    @Test
    public void searchAdsAreRequestedForUnpaidUsersAndStayHiddenWithoutFill() throws Exception {
        SearchActivity activity = open(intent());
        ViewGroup admob = activity.findViewById(R.id.search_adView_layout);
        // An unpaid user has one child in the ad layout as soon as setup() returns; the ad-free
        // check below expects none.
        assertEquals(1, admob.getChildCount());
        View ads = activity.findViewById(R.id.search_ad_facebook_view_container);
        // Two seconds of main-looper time let the ad request run its course; with no ad filled,
        // the container stays GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, ads.getVisibility());

        // The purchase flag is reset in finally, so a failed assertion cannot leave later tests
        // ad-free.
        BillingHelper.setPurchasedForTesting(true);
        try {
            SearchActivity adFree = open(intent());
            assertEquals(0, ((ViewGroup) adFree.findViewById(R.id.search_adView_layout)).getChildCount());
        } finally {
            BillingHelper.setPurchasedForTesting(false);
        }
    }

    @Test
    public void theTiledStyleShowsTheServedTilesAndATapSearchesTheTile() throws Exception {
        SearchActivity activity = open(intent());
        GridView tiles = activity.findViewById(R.id.trending_another_style_search_grid);
        // The tiled grid may have no adapter until the served tiles arrive, so null is checked
        // before the count.
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_trending_another_style_words_hash", "").length() > 0);

        tiles.performItemClick(null, 0, 0);
        SearchResultWebView results = activity.findViewById(R.id.search_result_container);
        assertEquals(View.VISIBLE, results.getVisibility());
        String word = Uri.parse(shadowOf(results).getLastLoadedUrl()).getQueryParameter("p");
        // The tapped tile's word must appear as a keyword value in trendall.json, written with one
        // space after the colon as in the file.
        String served = new String(java.nio.file.Files.readAllBytes(Paths.get("stubs/server/data/trendall.json")));
        assertTrue(word, served.contains("\"keyword\": \"" + word + "\""));
    }
}
