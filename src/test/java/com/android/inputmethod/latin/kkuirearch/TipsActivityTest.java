/*
 * Tests TipsActivity, which takes a "sub_tip" number and an optional package name, loads its tip
 * from the ContentServer stub and sends its try-it button to a target chosen by the tip. Tip 0
 * shows a served title and opens KKEmojiSetupActivity with a flag. The tests for tips 17 and 18
 * click right after setup, with no wait, and expect store links built from the given package. An
 * empty data folder leads to the retry view. Because the server's data folder is set statically,
 * tearDown puts back the shared folder after the test that swaps in an empty one.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/** The tips screen shows the served tip; its try-it button leads to what the tip is about. */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    @Before
    public void setUp() throws Exception {
        // The data folder is set before start so that every test begins with the checked-in tips.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
        ContentServer.start();
    }

    @After
    public void tearDown() {
        // Restores the folder that withoutATipTheRetryViewShows replaces, so later tests see the
        // served tips again.
        ContentServer.setDataDir(Paths.get("stubs/server/data"));
    }

    /**
     * Polls the condition, advancing the paused main looper by 50 ms of fake time and sleeping 20
     * ms of real time per round so loading on other threads can post its result. It fails after
     * 15000 ms of wall-clock time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static TipsActivity open(int subTip, String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsActivity.class)
                .putExtra("sub_tip", subTip).putExtra("package_name", packageName);
        return Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheServedTipAndTryItOpensItsSetupPage() throws Exception {
        // Tip 0 needs no package name, so null is passed.
        TipsActivity activity = open(0, null);
        View tip = activity.findViewById(R.id.tips_layout);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // "Top row emoji" is the title the stub data serves for tip 0.
        assertEquals("Top row emoji", ((TextView) activity.findViewById(R.id.tips_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_i_know).getVisibility());

        activity.findViewById(R.id.btn_try_it).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Try-it opens the setup screen with "tips_top_row_emoji" set to true and closes the tips
        // screen.
        assertEquals(KKEmojiSetupActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("tips_top_row_emoji", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpgradeAndDownloadTipsOpenTheStore() {
        TipsActivity upgrade = open(17, "com.example.other");
        assertEquals(View.INVISIBLE, upgrade.findViewById(R.id.btn_i_know).getVisibility());
        TextView tryIt = upgrade.findViewById(R.id.btn_try_it);
        assertEquals(upgrade.getString(R.string.btn_upgrade), tryIt.getText().toString());
        tryIt.performClick();
        assertEquals("market://details?id=com.example.other", shadowOf(upgrade).getNextStartedActivity().getDataString());

        // Tip 18's link adds the tips-download tracking string after the package, so only its
        // start and that string are checked.
        TipsActivity download = open(18, "com.example.pack");
        download.findViewById(R.id.btn_try_it).performClick();
        String store = shadowOf(download).getNextStartedActivity().getDataString();
        assertTrue(store, store.startsWith("market://details?id=com.example.pack"));
        assertTrue(store, store.contains(download.getString(R.string.utm_tips_download)));
    }

    @Test
    public void withoutATipTheRetryViewShows() throws Exception {
        // A fresh, empty temporary folder leaves the server with no tip to return.
        ContentServer.setDataDir(Files.createTempDirectory("no-tips"));
        TipsActivity activity = open(3, null);
        View fail = activity.findViewById(R.id.loadResFail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tips_layout).getVisibility());
    }
}
