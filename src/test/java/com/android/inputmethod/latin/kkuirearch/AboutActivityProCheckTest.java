/*
 * Checks that the about screen's toolbar shows the action_application_box item only while
 * BillingHelper reports no purchase. Each test builds a new activity through shuffleItem, so the
 * purchase flag has to be set before that call. The @After hook clears the flag again, so the
 * static value does not carry into later tests.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.miriria.billing.BillingHelper;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buy premium; the pro check stays in force (unpaid by default, the shuffle promotion shows). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityProCheckTest {

    @After
    public void unpaidAgain() {
        // The flag is static. Without this reset, any test that ran after
        // aPurchaseSetByTheTestHidesIt would start as paid.
        BillingHelper.setPurchasedForTesting(false);
    }

    private MenuItem shuffleItem() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        // Runs the main-looper work posted during setup, so the toolbar menu is in its final state
        // before the item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_application_box);
    }

    @Test
    public void unpaidByDefaultTheShuffleItemShows() {
        assertTrue(shuffleItem().isVisible());
    }

    @Test
    public void aPurchaseSetByTheTestHidesIt() {
        BillingHelper.setPurchasedForTesting(true);
        assertFalse(shuffleItem().isVisible());
    }
}
