/*
 * Opens the search screen from an IntentBuilder under Robolectric against the local ContentServer
 * and drives it as a user would. The helpers read the query of the web tab's last loaded URL, lay
 * out the suggestion RecyclerView at a fixed 480 by 800 so its rows get view holders, and read a
 * row's label. The tests check that the opening query is searched, and that typing shows served
 * suggestions and hides the tabs until a suggestion is tapped. They also check that an emptied box
 * offers history and trending rows, and that a web share broadcast reaches the listener given to
 * the builder.
 */
package com.yahoo.search.yhssdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.search.yhssdk.R;
import com.yahoo.search.yhssdk.data.share.ImageSearchResult;
import com.yahoo.search.yhssdk.data.share.VideoSearchResult;
import com.yahoo.search.yhssdk.data.share.WebSearchResult;
import com.yahoo.search.yhssdk.interfaces.ISearchResultClickListener;
import com.yahoo.search.yhssdk.ui.view.fragment.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/**
 * The Yahoo search screen, built by its IntentBuilder: the query's results in the web tab, the
 * suggestion list as the user types (rows bound through the assist-item data binding), and the history row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** LocalBroadcastManager keeps its instance, bound to the first test's main looper, for the process. */
    @Before
    public void resetLocalBroadcasts() throws Exception {
        // Clearing the static field through reflection makes the next getInstance build a new
        // manager on this test's main looper.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // A fixed default locale keeps any locale-dependent text or request the same from run to
        // run.
        Locale.setDefault(Locale.US);
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    /**
     * Checks the condition for up to 15 seconds; each round advances the main looper 50 ms and
     * sleeps 20 ms of real time, so replies from background threads get delivered.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static SearchActivity open(SearchActivity.IntentBuilder builder) {
        Intent intent = builder.buildIntent(RuntimeEnvironment.getApplication());
        // setup takes the activity through creation until it is resumed and visible.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static String webQuery(SearchActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vertical_pager);
        // The first fragment held by the support FragmentManager is taken as the web tab's
        // ResultFragment.
        ResultFragment web = (ResultFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Every call also asserts that the pager has its three pages.
        assertEquals(3, pager.getAdapter().getCount());
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // Returns null until the web view has loaded a URL, otherwise the p parameter; for example
        // ...?p=cat gives cat.
        return url == null ? null : Uri.parse(url).getQueryParameter("p");
    }

    private static RecyclerView suggestions(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.yssdk_suggest_container);
        assertNotNull("the suggestions are not shown", list);
        // Without a measure and layout pass, a RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(RecyclerView list, int position) {
        // Works only for positions that suggestions has laid out; each row's text sits in
        // yssdk_assist_label.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.yssdk_assist_label)).getText().toString();
    }

    @Test
    public void theQueryIsSearchedAndTypingShowsServedSuggestionsThatSearchWhenTapped() throws Exception {
        SearchActivity activity = open(new SearchActivity.IntentBuilder().setQueryString("cat"));
        assertEquals("cat", webQuery(activity));

        EditText box = activity.findViewById(R.id.yssdk_search_query);
        box.setText("pizza");
        RecyclerView[] list = new RecyclerView[1];
        // The container may not exist until suggestions first arrive; the one-element array lets
        // the lambda hand the list out, since a lambda can't assign a local.
        waitFor(() -> activity.findViewById(R.id.yssdk_suggest_container) != null
                && (list[0] = suggestions(activity)).getAdapter().getItemCount() == 2);
        assertEquals("pizza near me", rowText(list[0], 0));
        // While suggestions show, the tab layout is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.yssdk_tab_layout).getVisibility());

        // Tapping a row copies its text into the box, brings the tabs back and starts a new web
        // search, which loads asynchronously.
        list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("pizza near me", box.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yssdk_tab_layout).getVisibility());
        waitFor(() -> "pizza near me".equals(webQuery(activity)));
    }

    @Test
    public void anEmptyBoxOffersTheHistoryOfPastSearches() throws Exception {
        SearchActivity activity = open(new SearchActivity.IntentBuilder().setQueryString("weather today"));
        EditText box = activity.findViewById(R.id.yssdk_search_query);
        // The search is recorded in the background.
        waitFor(() -> {
            // Typing and then clearing on each round triggers the empty-box suggestions again
            // until the recorded history shows up.
            box.setText("w");
            box.setText("");
            // The empty box offers two rows: history first, trending second.
            return suggestions(activity).getAdapter().getItemCount() == 2;
        });
        RecyclerView list = suggestions(activity);
        assertEquals(activity.getString(R.string.yssdk_history), rowText(list, 0));
        assertEquals(activity.getString(R.string.yssdk_trending), rowText(list, 1));

        // Tapping the history row replaces the list with past searches, here only weather today.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list = suggestions(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("weather today", rowText(list, 0));
    }

    @Test
    public void aSharedPreviewPageReachesTheAppsResultListener() {
        // The one-element array lets the anonymous listener record the result it receives.
        WebSearchResult[] clicked = new WebSearchResult[1];
        SearchActivity activity = open(new SearchActivity.IntentBuilder().setSearchResultClickListener(
                new ISearchResultClickListener() {
                    @Override
                    public void onWebResultClicked(WebSearchResult result) {
                        clicked[0] = result;
                    }

                    @Override
                    public void onImageResultClicked(ImageSearchResult result) {
                    }

                    @Override
                    public void onVideoResultClicked(VideoSearchResult result) {
                    }
                }));
        // Sends the share action with URL and title extras, which the screen turns into the
        // WebSearchResult handed to onWebResultClicked.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("yssdk_web_share_url")
                .putExtra("com.yahoo.search.yhssdk.weburl", "https://example.com/page")
                .putExtra("com.yahoo.search.yhssdk.webtitle", "A page"));
        // Local broadcasts are delivered through the main looper, so it is idled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/page", clicked[0].getUrl());
        assertEquals("A page", clicked[0].getTitle());
    }
}
