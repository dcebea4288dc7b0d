/* Stand-in for the Play In-App Billing v3 helpers (TrivialDrive's IabHelper family): SkuDetails. */
package com.brinefen.keyboard.app.billing.util;

/**
 * Part of the stand-in for the Play In-App Billing v3 helper classes (see {@link IabHelper}): a
 * product's store listing. The stand-in reaches no store, so the inventory holds none.
 */
public class SkuDetails {
    private SkuDetails() {
    }
}
