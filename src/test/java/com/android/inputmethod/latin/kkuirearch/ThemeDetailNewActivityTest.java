/*
 * Opens ThemeDetailNewActivity with a store URL extra, and optionally a preview image URL, and
 * checks two behaviours. The download button must start an ACTION_VIEW intent for exactly that URL
 * and finish the sheet. Whether the banner is requested depends on the purchase state set through
 * BillingHelper.setPurchasedForTesting. tearDown clears that flag after each test so the next test
 * starts unpaid.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.miriria.billing.BillingHelper;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme bottom sheet an online theme opens: its store link, and the banner unless ad-free. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailNewActivityTest {

    /**
     * The store link that the download button must pass on unchanged.
     */
    private static final String URL = "market://details?id=com.example.theme.candy";

    @After
    public void tearDown() {
        BillingHelper.setPurchasedForTesting(false);
    }

    /**
     * setup() runs create, start and resume, so the views and their click handlers exist when the
     * caller gets the activity.
     */
    private static ThemeDetailNewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailNewActivity.class)
                .putExtra("url", URL)
                .putExtra("preview", "http://www.theme-server.example:7080/images/icon.png");
        return Robolectric.buildActivity(ThemeDetailNewActivity.class, intent).setup().get();
    }

    @Test
    public void downloadOpensTheStoreLinkAndCloses() {
        ThemeDetailNewActivity activity = open();
        activity.findViewById(R.id.download).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // An exact match shows the link is handed to the store intent without any added
        // parameters.
        assertEquals(URL, store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBannerIsAskedForUnlessAdFree() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailNewActivity.class)
                .putExtra("url", URL);
        // Unpaid: the banner is requested and its spinner shows until the (no-fill) answer.
        ThemeDetailNewActivity activity =
                Robolectric.buildActivity(ThemeDetailNewActivity.class, intent).create().get();
        // Only create() has run, and no queued main-looper work has executed yet, so the spinner
        // is still showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Idling the main looper delivers the banner answer; with no fill, both the spinner and
        // the banner view end up hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mopub_view).getVisibility());

        // Marking the user as purchased before the second create means no banner is requested, so
        // the spinner is already gone after create alone.
        BillingHelper.setPurchasedForTesting(true);
        activity = Robolectric.buildActivity(ThemeDetailNewActivity.class, intent).create().get();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
