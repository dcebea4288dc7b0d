/* Stand-in for the Play In-App Billing v3 helpers (TrivialDrive's IabHelper family): IabHelper. */
package com.brinefen.keyboard.app.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play In-App Billing v3 helper (TrivialDrive's IabHelper, with Inventory,
 * Purchase, IabResult and SkuDetails beside it). Play billing is a service that is not rebuilt
 * here, so the stand-in answers unpaid: set-up succeeds, the inventory holds no purchase, and a
 * purchase flow ends with the user-cancelled response. Only a test's own call to
 * {@link #setPurchaseResponseForTesting} changes how a flow ends; a flow that ends with
 * {@link #BILLING_RESPONSE_RESULT_OK} buys the product, which the inventory then holds for the rest
 * of the process. Nothing in the app calls the testing methods. Listeners are told on the main
 * thread; no purchase activity is started, so no activity result belongs to this helper.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final String TAG = "IabHelper";
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static int sPurchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;

    /** Whether set-up has finished. */
    public boolean setupDone = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mDisposed;

    /**
     * The context and key are ignored; TrivialDrive's helper keeps them to bind the billing
     * service and check signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the response every later purchase flow ends with. */
    public static synchronized void setPurchaseResponseForTesting(int response) {
        sPurchaseResponse = response;
    }

    /** For tests only: back to unpaid, owning nothing, flows ending cancelled. */
    public static synchronized void resetForTesting() {
        sOwned.clear();
        sPurchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Works without startSetup; TrivialDrive's helper throws IllegalStateException unless set-up
     * is done.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Map.Entry<String, Purchase> owned : sOwned.entrySet()) {
                inventory.addPurchase(owned.getKey(), owned.getValue());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * There is no check on set-up or on an operation in progress, and the request code and extra
     * data are ignored.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final int response;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            response = sPurchaseResponse;
            if (response == BILLING_RESPONSE_RESULT_OK) {
                purchase = new Purchase(sku);
                sOwned.put(sku, purchase);
            }
        }
        if (mDebugLog) {
            Log.d(TAG, "Purchase flow for " + sku + " ends with response " + response);
        }
        final Purchase result = purchase;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Success" : "Problem purchasing item."), result);
            }
        });
    }

    /** No purchase activity is started, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
        mDisposed = true;
    }

    private void post(final Runnable callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    callback.run();
                }
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
