/* Stand-in for the Play In-App Billing v3 helpers (TrivialDrive's IabHelper family): Purchase. */
package com.brinefen.keyboard.app.billing.util;

/**
 * Part of the stand-in for the Play In-App Billing v3 helper classes (see {@link IabHelper}): a
 * purchase of one product.
 */
public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
