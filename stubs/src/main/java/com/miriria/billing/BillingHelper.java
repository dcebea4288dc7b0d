/* Stand-in for the maker's billing library (com.miriria.billing): BillingHelper. */
package com.miriria.billing;

import android.content.Context;

/**
 * Stand-in for BillingHelper of the maker's billing library (not served by any registry). It keeps
 * no purchase of its own: every question answers unpaid, so each pro, ad-free, VIP and purchase
 * check in the app stays in force. Only a test's own call to {@link #setPurchasedForTesting} may
 * set a purchase; nothing in the app calls it.
 */
public final class BillingHelper {
    private static volatile boolean sPurchased;

    private BillingHelper() {
    }

    /** For tests only: sets whether the user holds the purchase. */
    public static void setPurchasedForTesting(boolean purchased) {
        sPurchased = purchased;
    }

    public static boolean isPurchased(Context context) {
        return sPurchased;
    }

    public static boolean hasPurchased(Context context) {
        return sPurchased;
    }

    public static boolean isPro(Context context) {
        return sPurchased;
    }

    public static boolean isPremiumUser(Context context) {
        return sPurchased;
    }

    public static boolean isVipUser(Context context) {
        return sPurchased;
    }

    public static boolean isAdFree(Context context) {
        return sPurchased;
    }

    /** The gift (promotion) entry is left out for users who hold the purchase. */
    public static boolean isGiftDisabled(Context context) {
        return sPurchased;
    }
}
