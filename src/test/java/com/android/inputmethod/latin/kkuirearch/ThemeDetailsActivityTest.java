/*
 * Exercises ThemeDetailsActivity against ContentServer, a local stub that serves files from
 * stubs/server/data and is started in setUp before each test. The activity receives a title and a
 * package name and loads that theme's preview pages. The tests poll with waitFor until the pager
 * has an adapter or the failure view shows. A known package yields two pages plus working share
 * and store actions, an unknown one ends on the retry view, and a purchased user does not see the
 * gift entry. Choreographer frames are paused so that endlessly looping animations advance only
 * when the test advances time.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.miriria.billing.BillingHelper;
import com.torlato.emoji.keyboard.R;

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
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/** A theme's detail screen with its served preview pages, download, share and feel lucky. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // The pages' pulse animations repeat forever: frames run only as the test advances time.
        ShadowChoreographer.setPaused(true);
        // The data folder is set before start, so the server answers from the checked-in data in
        // every test.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    @After
    public void tearDown() {
        // Clears the purchase flag set by purchasedUsersDoNotSeeTheGiftEntry so later tests run
        // unpaid.
        BillingHelper.setPurchasedForTesting(false);
    }

    /**
     * Each round advances the paused main looper by 50 ms of fake time, which runs callbacks
     * posted back to the main thread, and sleeps 20 ms of real time so background loading can
     * progress. The test fails once 15000 ms of wall-clock time have passed. Without idleFor,
     * posted results would never run; without the sleep, the loop would spin without giving worker
     * threads time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static ThemeDetailsActivity open(String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class)
                .putExtra("title", "Candy").putExtra("package_name", packageName);
        return Robolectric.buildActivity(ThemeDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheServedPreviewsAndLeadsToTheStore() throws Exception {
        ThemeDetailsActivity activity = open("com.example.theme.candy");
        ViewPager pager = activity.findViewById(R.id.theme_detail_view_pager);
        // The adapter is the signal that the previews have arrived, so the wait ends when it is
        // set.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
        // Unpaid users see the gift entry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feel_lucky).getVisibility());

        // share is called directly with a null view, as a click handler would be; the started
        // intent is a chooser, so the real share intent is read from its EXTRA_INTENT.
        activity.share(null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.example.theme.candy"));

        activity.downLoad(null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the start is compared because the link also carries the utm source string, which
        // the next assertion checks.
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.theme.candy"));
        assertTrue(store.getDataString().contains(activity.getString(R.string.online_theme_utm_source)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownThemeShowsTheRetryView() throws Exception {
        ThemeDetailsActivity activity = open("com.example.theme.unknown");
        View fail = activity.findViewById(R.id.loadResFail);
        // For a package the server does not know, the retry view appears and the progress bar is
        // hidden.
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void purchasedUsersDoNotSeeTheGiftEntry() {
        BillingHelper.setPurchasedForTesting(true);
        ThemeDetailsActivity activity = open("com.example.theme.candy");
        // INVISIBLE rather than GONE, so the entry keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.feel_lucky).getVisibility());
    }
}
