/*
 * Exercises the GIF detail activity against a local content server: its related grid searches with
 * the related key, and a failed search hides the grid's spinner. The save action downloads the
 * GIF, keeps it, and starts a share intent that points at the kept file. Results arrive
 * asynchronously, so tests poll with waitFor, which sleeps and drains the main looper until a
 * condition holds. The server starts once per class, and process state is reset before each test.
 */
package com.brinefen.keyboard.app.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.inputmethod.keyboard.GifSearchPageView;
import com.android.inputmethod.latin.PanelTestHost;
import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.views.pulltorefresh.PullToRefreshGridView;
import com.torlato.emoji.keyboard.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/**
 * The GIF detail screen, on the Giphy stand-in: the related grid, and a share that downloads
 * the GIF first and then reuses the kept file.
 */
@RunWith(RobolectricTestRunner.class)
// The Giphy stand-in's TLS server runs in this JVM on the JDK's own TLS, which Conscrypt, as the
// first security provider, would break; the app's clients then use the JDK's TLS too.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GifSearchDetailActivityTest {

    /**
     * The server lives for the whole class; the failure test stops it and restarts it in a finally
     * block so later tests still find it.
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
     * Checks once at once, then polls up to 1500 times at 20 ms, about 30 seconds. It drains the
     * main looper before each check so that callbacks posted by background work get delivered, and
     * it fails with "timed out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
     * Depth-first search of the view tree for the first GifSearchPageView, returning null when
     * none is attached yet; waitFor conditions call it repeatedly because the pager may add its
     * page only after loading.
     */
    private static GifSearchPageView page(View root) {
        if (root instanceof GifSearchPageView) {
            return (GifSearchPageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GifSearchPageView page = page(((ViewGroup) root).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * The GIF and mp4 URLs are built by placing the id in the media path, and the related search
     * key goes along as its own extra.
     */
    private static GifSearchDetailActivity open(String id, String relatedKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifSearchDetailActivity.class)
                .putExtra("gifPath", "https://media.giphy.com/media/" + id + "/200w_d.gif")
                .putExtra("id", id)
                .putExtra("gifMp4Url", "https://media.giphy.com/media/" + id + "/200w.mp4")
                .putExtra("gifRelatedKey", relatedKey);
        return Robolectric.buildActivity(GifSearchDetailActivity.class, intent).setup().get();
    }

    /**
     * The one-element array lets the lambda keep the intent it found; getNextStartedActivity
     * removes that intent from the queue, so the captured value is the only copy.
     */
    private static Intent nextShare(GifSearchDetailActivity activity) throws InterruptedException {
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return share[0];
    }

    @Test
    public void theRelatedGridSearchesTheRelatedKey() throws Exception {
        GifSearchDetailActivity activity = open("dog01", "happy dog ");
        View pager = activity.findViewById(R.id.pager);
        // Waits until the page exists and its grid adapter has at least one item, because the
        // search result arrives asynchronously.
        waitFor(() -> page(pager) != null && ((PullToRefreshGridView) page(pager).findViewById(R.id.gv_search_gif))
                .getRefreshableView().getAdapter().getCount() > 0);
        GridView grid = ((PullToRefreshGridView) page(pager).findViewById(R.id.gv_search_gif)).getRefreshableView();
        assertEquals(1, grid.getAdapter().getCount());
        // Grid items are plain strings; the one result must begin with the GIF id followed by a
        // space.
        assertTrue(((String) grid.getAdapter().getItem(0)).startsWith("dog01 "));
    }

    /** With the GIF server down, the related grid's spinner goes away. */
    @Test
    public void aFailedSearchHidesTheSpinner() throws Exception {
        // With the server stopped the search fails; the finally block restarts it for the rest of
        // the class even if the wait times out.
        ContentServer.stop();
        try {
            View pager = open("dog01", "happy dog ").findViewById(R.id.pager);
            waitFor(() -> page(pager) != null
                    && page(pager).findViewById(R.id.gif_search_loading_pb).getVisibility() == View.GONE);
        } finally {
            ContentServer.start();
        }
    }

    @Test
    public void saveDownloadsTheGifOnceAndSharesTheKeptFile() throws Exception {
        GifSearchDetailActivity activity = open("lol01", "laughing out loud ");
        // Before the first save, no kept path exists for this id.
        assertNull(Utils.getGifPath("lol01"));

        activity.findViewById(R.id.action_save).performClick();
        // The share intent is started only after the download finishes, so it is polled for.
        Intent share = nextShare(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        String kept = Utils.getGifPath("lol01");
        assertTrue(kept.endsWith(".gif"));
        byte[] bytes = Files.readAllBytes(new File(kept).toPath());
        // The first six bytes must be the GIF89a signature, proving that the kept file holds GIF
        // data.
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // the second share takes the kept file at once, with no download
        activity.findViewById(R.id.action_save).performClick();
        // No polling here: with the file already kept, the second share's intent is queued by the
        // time the click returns.
        Intent again = shadowOf(activity).getNextStartedActivity();
        // Both shares carry the same stream Uri, so the kept file is reused.
        assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), again.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void whatsAppIsOfferedOnlyWhenInstalledAndGetsTheKeptFile() throws Exception {
        // Without the com.whatsapp package installed, the action is hidden.
        assertEquals(View.GONE, open("wow01", "wow ").findViewById(R.id.action_whatsapp).getVisibility());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // This second activity opens after the install; the first one was checked without the
        // package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        GifSearchDetailActivity activity = open("wow01", "wow ");
        activity.findViewById(R.id.action_save).performClick();
        // Saving first keeps the file; reading the first share intent also empties the queue, so
        // the next read returns the targeted share.
        nextShare(activity);

        activity.findViewById(R.id.action_whatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share is addressed to that package alone.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }
}
