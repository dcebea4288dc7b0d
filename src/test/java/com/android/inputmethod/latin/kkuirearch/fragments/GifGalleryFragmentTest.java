/*
 * Runs the settings app's GIF search against a local content server, opening KKEmojiSetupActivity
 * with an intent flagged for GIF search and, when given, a keyword. The helpers find the GIF pages
 * by walking the view tree, reach the GridView inside each pull-to-refresh view, list the shown
 * GIF ids and fake a vertical drag. Work from the server arrives off the main thread, so waitFor
 * idles the main looper and polls until a condition holds. Each test resets the process caches
 * first; the tests cover cell images on reopening, the first result page and its detail intent,
 * paging by pulling, the empty state and back.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.keyboard.GifSearchPageView;
import com.android.inputmethod.latin.PanelTestHost;
import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.brinefen.keyboard.app.gif.GifSearchDetailActivity;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshGridView;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/**
 * GIF search in the settings app, on the Giphy stand-in: the home's GIF page searches a query,
 * pages through the results by pulling, shows the empty state, and back restores the category tabs.
 */
@RunWith(RobolectricTestRunner.class)
// The Giphy stand-in's TLS server runs in this JVM on the JDK's own TLS, which Conscrypt, as the
// first security provider, would break; the app's clients then use the JDK's TLS too.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GifGalleryFragmentTest {

    /**
     * The server starts once for the whole class, before any test opens the activity.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    /** Glide's and the FileProvider's process-wide caches are opened anew for each test's folders. */
    @Before
    public void freshProcessCaches() {
        PanelTestHost.resetProcessState();
    }

    /**
     * Idles and rechecks every 20 ms up to 1500 times, about thirty seconds, since replies come
     * from other threads and reach the views through the main looper; fails with "timed out" if
     * the condition never holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /**
     * With a null keyword no gif_keyword extra is sent, and the page opens with its category tabs
     * instead of one query page.
     */
    private static KKEmojiSetupActivity openGifPage(String keyword) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("from_gifview_search", true);
        if (keyword != null) {
            intent.putExtra("gif_keyword", keyword);
        }
        // setup runs the activity through create, start and resume; the idle then flushes the work
        // they posted.
        KKEmojiSetupActivity activity = Robolectric.buildActivity(KKEmojiSetupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The GIF pages the view pager holds. */
    private static List<GifSearchPageView> pages(View root) {
        // Walks the tree depth first; a GifSearchPageView is collected without searching inside
        // it.
        List<GifSearchPageView> found = new ArrayList<>();
        if (root instanceof GifSearchPageView) {
            found.add((GifSearchPageView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(pages(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static GridView grid(GifSearchPageView page) {
        // The pull-to-refresh wrapper holds the real GridView, which carries the adapter and the
        // cells.
        return ((PullToRefreshGridView) page.findViewById(R.id.gv_search_gif)).getRefreshableView();
    }

    private static String ids(GridView grid) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item is a String whose first space-separated word is the GIF id, so two items
            // give "cat07 cat08".
            ids.append(((String) grid.getAdapter().getItem(i)).split(" ")[0]).append(' ');
        }
        return ids.toString().trim();
    }

    private static void pull(GifSearchPageView page, float dy) {
        PullToRefreshGridView view = page.findViewById(R.id.gv_search_gif);
        // Drags from the centre in two moves, first a tenth of dy and then all of it; negative dy
        // drags up and positive drags down.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void cellsShowTheirGifsAlsoWhenThePageOpensAgain() throws Exception {
        // Opens the page twice in new activities, so the images must load again in the second set
        // of cells too.
        for (int opening = 0; opening < 2; opening++) {
            View content = openGifPage("cat").findViewById(R.id.content_frame);
            waitFor(() -> pages(content).size() == 1 && grid(pages(content).get(0)).getChildCount() > 0);
            GridView grid = grid(pages(content).get(0));
            waitFor(() -> PanelTestHost.cellsShowTheirImages(grid, R.id.gif));
        }
    }

    @Test
    public void aQueryFromThePushShowsItsFirstPageAndATapOpensTheDetail() throws Exception {
        KKEmojiSetupActivity activity = openGifPage("cat");
        View content = activity.findViewById(R.id.content_frame);
        // With a keyword the category tabs stay hidden and a single query page is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.gif_search_fragment_indicator_tab).getVisibility());
        waitFor(() -> pages(content).size() == 1 && grid(pages(content).get(0)).getAdapter().getCount() > 0);

        GridView grid = grid(pages(content).get(0));
        // "cat" matches eight GIFs; a page holds gif_query_size (6) of them
        assertEquals("cat01 cat02 cat03 cat04 cat05 cat06", ids(grid));

        // Clicking the first cell starts the detail activity with the GIF's id, media URLs and
        // related keywords as extras.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifSearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cat01", detail.getStringExtra("id"));
        assertEquals("https://media.giphy.com/media/cat01/200w_d.gif", detail.getStringExtra("gifPath"));
        assertEquals("https://media.giphy.com/media/cat01/200w.mp4", detail.getStringExtra("gifMp4Url"));
        assertEquals("funny cat ", detail.getStringExtra("gifRelatedKey"));
    }

    @Test
    public void pullingUpTurnsThePageUntilTheResultsEnd() throws Exception {
        KKEmojiSetupActivity activity = openGifPage("cat");
        View content = activity.findViewById(R.id.content_frame);
        waitFor(() -> pages(content).size() == 1 && grid(pages(content).get(0)).getAdapter().getCount() == 6);
        GifSearchPageView page = pages(content).get(0);

        // Dragging up loads the next page, which replaces the grid's items: eight matches minus
        // the six shown leaves cat07 and cat08.
        pull(page, -300);
        waitFor(() -> grid(page).getAdapter().getCount() == 2);
        assertEquals("cat07 cat08", ids(grid(page)));

        // There is no third page, so a toast says so and the grid keeps the last page.
        pull(page, -300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.gif_no_more_content_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("cat07 cat08", ids(grid(page)));

        // Dragging down goes back to the first six results.
        pull(page, 300);
        waitFor(() -> grid(page).getAdapter().getCount() == 6);
        assertEquals("cat01 cat02 cat03 cat04 cat05 cat06", ids(grid(page)));
    }

    @Test
    public void aQueryWithoutMatchesShowsTheEmptyStateAndBackRestoresTheTabs() throws Exception {
        KKEmojiSetupActivity activity = openGifPage(null);
        View content = activity.findViewById(R.id.content_frame);
        ViewPager pager = activity.findViewById(R.id.gif_search_fragment_viewpager);
        // With no keyword the pager holds ten category pages.
        assertEquals(10, pager.getAdapter().getCount());

        ((TextView) activity.findViewById(R.id.gif_search_src_text)).setText("zebra unicorn");
        activity.findViewById(R.id.gif_search_go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.gif_search_fragment_indicator_tab).getVisibility());
        // A typed search hides the tabs and cuts the pager down to one page.
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(() -> pages(content).size() == 1
                && pages(content).get(0).findViewById(R.id.gif_search_no_result).getVisibility() == View.VISIBLE);
        // No GIF matches both words, so the grid is empty and the no-result view shows.
        assertEquals(0, grid(pages(content).get(0)).getAdapter().getCount());

        // the query goes out URL-encoded: both words must match
        ((TextView) activity.findViewById(R.id.gif_search_src_text)).setText("funny cat");
        activity.findViewById(R.id.gif_search_go_btn).performClick();
        // Only cat01 matches both words of "funny cat".
        waitFor(() -> pages(content).size() == 1 && grid(pages(content).get(0)).getAdapter().getCount() == 1);
        assertEquals("cat01", ids(grid(pages(content).get(0))));

        // Back brings the tabs and the ten pages back, with GifGalleryFragment still in the
        // content frame.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif_search_fragment_indicator_tab).getVisibility());
        assertEquals(10, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GifGalleryFragment);
    }
}
