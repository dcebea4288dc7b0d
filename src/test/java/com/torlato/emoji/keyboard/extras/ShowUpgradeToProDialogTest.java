/*
 * Launches the upgrade dialog activity and checks both buttons: OK starts the billing activity and
 * finishes, while cancel finishes without starting anything.
 */
package com.torlato.emoji.keyboard.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinefen.keyboard.app.billing.BillingActivity;
import com.torlato.emoji.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade prompt; OK opens the billing screen, cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShowUpgradeToProDialogTest {

    /**
     * Each test gets a fresh activity built from an explicit intent naming the dialog class.
     */
    private ShowUpgradeToProDialog launch() {
        return Robolectric.buildActivity(ShowUpgradeToProDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowUpgradeToProDialog.class)).setup().get();
    }

    @Test
    public void okOpensTheBillingScreen() {
        ShowUpgradeToProDialog dialog = launch();

        dialog.findViewById(R.id.dialog_button_ok).performClick();

        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancelClosesWithoutBilling() {
        ShowUpgradeToProDialog dialog = launch();

        dialog.findViewById(R.id.dialog_button_cancel).performClick();

        // getNextStartedActivity returns null when nothing was started, which shows cancel skips
        // billing.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
    }
}
