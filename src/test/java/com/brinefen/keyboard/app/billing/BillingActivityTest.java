/*
 * Runs BillingActivity against IabHelper's test hooks, where setPurchaseResponseForTesting chooses
 * the answer the purchase flow gets. resetForTesting runs after every test, because a purchase or
 * chosen answer would otherwise reach later launches, as the last test shows. Each test launches
 * the screen, drains the main looper, clicks purchase and reads the status, product name and intro
 * views. Ownership is stored as an int under the billing_prime key, which becomes 1 only on the
 * click after a successful purchase.
 */
package com.brinefen.keyboard.app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinefen.keyboard.app.billing.util.IabHelper;
import com.torlato.emoji.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buy premium on the billing screen (purchase flow through the billing stand-in). */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unpaidAgain() {
        IabHelper.resetForTesting();
    }

    private BillingActivity launch() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class,
                new Intent(context, BillingActivity.class)).setup().get();
        // Drains the main looper so the billing setup's posted callbacks have filled the views
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void buy(BillingActivity activity) {
        activity.findViewById(R.id.purchase).performClick();
        // Lets the purchase flow's callbacks run before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name(BillingActivity activity) {
        return ((TextView) activity.findViewById(R.id.product_name_tv)).getText().toString();
    }

    /**
     * 0 is the default for a missing key, so "unpaid" reads 0 whether the key was never written or
     * was written as 0.
     */
    private int billingPrime() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.billing_prime), 0);
    }

    @Test
    public void unpaidByDefaultOffersProWithItsIntroduction() {
        BillingActivity activity = launch();

        assertEquals(context.getString(R.string.product_actionbtn_buy),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.product_name_tv).getVisibility());
        ViewGroup intro = activity.findViewById(R.id.pro_intro);
        assertEquals(View.VISIBLE, intro.getVisibility());
        // Each of the four rows holds its own text view with the pro_intro id, so findViewById on
        // the first row finds its line and not the container.
        assertEquals(4, intro.getChildCount());
        assertEquals("1. No ads in the keyboard and the app",
                ((TextView) intro.getChildAt(0).findViewById(R.id.pro_intro)).getText().toString());
        assertEquals(0, billingPrime());
    }

    @Test
    public void cancelledFlowShowsItsMessageAndStoresNothing() {
        BillingActivity activity = launch();

        // With no answer chosen, the flow ends as cancelled.
        buy(activity);

        assertEquals(context.getString(R.string.product_billing_user_canceled), name(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.purchase).getVisibility());
        // Leaving after a cancel still stores nothing.
        activity.onBackPressed();
        assertEquals(0, billingPrime());
    }

    @Test
    public void eachFailedAnswerShowsItsMessage() {
        // Each pair maps a response code to the message it must produce; for example 3 must show
        // product_billing_unavailable.
        int[][] answers = {
                {3, R.string.product_billing_unavailable},
                {4, R.string.product_billing_item_unavailable},
                {5, R.string.product_billing_developer_error},
                {6, R.string.product_inventory_query_error},
                {8, R.string.product_billing_item_not_owned},
        };
        for (int[] answer : answers) {
            // The answer is chosen before each launch, and each code gets a new screen so no
            // earlier result is left showing.
            IabHelper.setPurchaseResponseForTesting(answer[0]);
            BillingActivity activity = launch();
            buy(activity);
            // The message names the code, so a failure shows which answer broke.
            assertEquals("response " + answer[0], context.getString(answer[1]), name(activity));
        }
        assertEquals(0, billingPrime());
    }

    @Test
    public void withoutNetworkTheScreenSaysSoAndOffersNoPurchase() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report no network and hide purchase without
        // starting a flow.
        shadowOf(cm).setActiveNetworkInfo(null);

        BillingActivity activity = launch();

        assertEquals(context.getString(R.string.product_billing_no_network), name(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.purchase).getVisibility());
    }

    @Test
    public void completedPurchaseStoresBillingPrimeAndRestartsTheApp() {
        IabHelper.setPurchaseResponseForTesting(IabHelper.BILLING_RESPONSE_RESULT_OK);
        BillingActivity activity = launch();

        buy(activity);
        assertEquals(context.getString(R.string.product_ok_buy), name(activity));
        // A successful flow only shows product_ok_buy; the preference is written on the next
        // click.
        assertEquals(0, billingPrime());

        activity.findViewById(R.id.purchase).performClick();

        assertEquals(1, billingPrime());
        // The second click restarts the app through a launcher intent with CLEAR_TASK, which drops
        // the current task.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertNotNull(restart);
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The purchase is owned now, so the screen shows it as bought when opened again.
        BillingActivity again = launch();
        assertEquals(context.getString(R.string.product_has_buy), name(again));
    }
}
