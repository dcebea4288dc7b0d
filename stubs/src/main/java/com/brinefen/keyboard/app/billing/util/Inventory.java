/* Stand-in for the Play In-App Billing v3 helpers (TrivialDrive's IabHelper family): Inventory. */
package com.brinefen.keyboard.app.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the Play In-App Billing v3 helper classes (see {@link IabHelper}): the
 * purchases the user owns, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    void addPurchase(String sku, Purchase purchase) {
        mPurchaseMap.put(sku, purchase);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /** No store is reached, so no product details are known. */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    /** Whether the user owns no purchase. */
    public boolean isEmpty() {
        return mPurchaseMap.isEmpty();
    }

    @Override
    public String toString() {
        return "Inventory: " + mPurchaseMap.keySet();
    }
}
