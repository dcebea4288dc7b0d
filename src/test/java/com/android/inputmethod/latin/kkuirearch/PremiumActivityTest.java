/*
 * Opens the premium screen and checks that its upgrade button starts the billing activity. The
 * match is made by class name on the recorded intent.
 */
package com.android.inputmethod.latin.kkuirearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinefen.keyboard.app.billing.BillingActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The premium screen leads to the billing screen. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Test
    public void upgradeOpensTheBillingScreen() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)).setup().get();

        activity.findViewById(R.id.premium_upgrade).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the target class is compared. The intent's action and extras are not checked.
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
    }
}
