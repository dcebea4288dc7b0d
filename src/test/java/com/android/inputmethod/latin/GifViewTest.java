/*
 * Exercises the GIF panel against ContentServer, started once before any test. trendPage opens the
 * panel with CODE_GIF and waits until the trend page's grid holds every trending item. The tests
 * check cell images after the panel reopens, what a tap delivers depending on the editor's package
 * and accepted MIME types (link text, a content URI, or an ACTION_SEND intent), the recents entry,
 * and the toast when no more GIFs load. Network work is awaited with host.waitFor until a
 * condition holds, not a fixed sleep.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshGridView;
import com.torlato.emoji.keyboard.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.ContentServer;

/** The GIF panel (GifView, GifPageView) against the Giphy stand-in, and ShareHelper. */
@RunWith(RobolectricTestRunner.class)
// The Giphy stand-in runs in this JVM on the JDK's TLS; the app's clients use it too, with Conscrypt off.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GifViewTest {
    /** Trending GIFs in the stand-in's catalogue, by rank; the GIPHY logo takes cell 2 of the trend page. */
    private static final int TRENDING = 9;
    /**
     * Id of the top-ranked trending GIF; the saved file, typed link and recents entry are all
     * checked against it.
     */
    private static final String FIRST_ID = "cat01";

    /**
     * Runs once for the class, so all tests share one server and its catalogue; TLS is set up
     * before the server starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PanelTestHost.initJdkTls();
        ContentServer.start();
    }

    /** The grid downloads each GIF it shows and keeps it as a .gif file under the GIF's id. */
    private static boolean firstGifSaved() {
        // A null path counts as not saved.
        final String path = Utils.getGifPath(FIRST_ID);
        return path != null && new File(path).exists();
    }

    /**
     * The panel opens on page 1, the trend page; page 0 holds recents. Waiting for more than two
     * child views ensures cells beyond cell 2 exist before any click.
     */
    private static GridView trendPage(PanelTestHost host) {
        host.key(Constants.CODE_GIF);
        final ViewPager pager = host.container.findViewById(R.id.gif_pager);
        assertEquals(1, pager.getCurrentItem());
        final View page = pager.findViewById(1);
        final GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gif_grid_view_pull_refresh))
                .getRefreshableView();
        host.waitFor(() -> grid.getCount() == TRENDING && grid.getChildCount() > 2);
        return grid;
    }

    @Test
    public void cellsShowTheirGifsAlsoWhenThePanelOpensAgain() {
        final PanelTestHost host = new PanelTestHost("com.example.notes");
        final GridView grid = trendPage(host);
        // Opening the emoticon panel and coming back gives fresh cells, which must load their
        // images again.
        host.waitFor(() -> PanelTestHost.cellsShowTheirImages(grid, R.id.gif_img));

        host.key(Constants.CODE_EMOTICONS);
        final GridView again = trendPage(host);
        host.waitFor(() -> PanelTestHost.cellsShowTheirImages(again, R.id.gif_img));
    }

    @Test
    public void otherAppsGetTheGifLinkAndTheTapJoinsRecents() {
        final PanelTestHost host = new PanelTestHost("com.example.notes");
        final GridView grid = trendPage(host);

        // A notes package with no image MIME types gets text: the "Gif: " prefix followed by the
        // GIF's media link.
        host.click(grid.getChildAt(0));

        assertTrue(host.text(), host.text().startsWith("Gif: https://media.giphy.com/media/" + FIRST_ID + "/"));
        // Cell 2 is the logo cell; tapping it appends the giphy_string resource text.
        host.click(grid.getChildAt(2));
        assertTrue(host.text().endsWith(host.activity.getString(R.string.giphy_string)));
        ((ViewPager) host.container.findViewById(R.id.gif_pager)).setCurrentItem(0, false);
        host.idle();
        // The recents page is shown so recents are read; the stored entry starts with the id, a
        // space, then the link.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.ime).getString("prefs_recent_gifs", "")
                .startsWith(FIRST_ID + " https://media.giphy.com/media/" + FIRST_ID + "/"));
    }

    @Test
    public void messagingAppsGetTheGifFileAsContent() {
        // A messaging package that accepts image/gif gets the file as content: exactly one item
        // received, a URI under the app's fileprovider authority with a path ending in .gif, and
        // nothing typed.
        final PanelTestHost host = new PanelTestHost("com.whatsapp", "image/gif");
        final GridView grid = trendPage(host);

        // The file must be downloaded before it can be handed over, so the test waits for it
        // first.
        host.waitFor(GifViewTest::firstGifSaved);

        host.click(grid.getChildAt(0));

        assertEquals(1, host.received.size());
        final Uri uri = host.received.get(0).getClip().getItemAt(0).getUri();
        assertEquals("com.torlato.emoji.keyboard.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".gif"));
        assertEquals("", host.text());
    }

    @Test
    public void anEditorWithoutImagesGetsAShareIntent() {
        // Same package without image MIME types: the tap starts an ACTION_SEND aimed at that
        // package, with the file's content URI in EXTRA_STREAM.
        final PanelTestHost host = new PanelTestHost("com.whatsapp");
        final GridView grid = trendPage(host);
        host.waitFor(GifViewTest::firstGifSaved);

        host.click(grid.getChildAt(0));

        final Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("com.torlato.emoji.keyboard.fileprovider",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void pullingPastTheLastPageSaysThereAreNoMore() {
        final PanelTestHost host = new PanelTestHost("com.example.notes");
        final GridView grid = trendPage(host);
        final View pull = (View) grid.getParent();
        // All events share this down time; the drag goes from y 10 to 80 to 600 over 150 ms, a 590
        // px pull inside the pull-to-refresh container.
        final long t = SystemClock.uptimeMillis();

        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 80, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 600, 0));
        // Idling runs the load the pull triggered.
        host.idle();

        // The catalogue has no further page, so the not_more_gif toast shows and the count stays
        // at TRENDING.
        assertEquals(host.activity.getString(R.string.not_more_gif), ShadowToast.getTextOfLatestToast());
        assertEquals(TRENDING, grid.getCount());
    }
}
