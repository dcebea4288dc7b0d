/*
 * Drives a single premium-upgrade screen on top of the in-app billing helper. onCreate first draws
 * the screen from a locally stored flag, tank, then starts helper setup if the network is up;
 * setup chains into an asynchronous inventory query. Purchase clicks go through the helper's
 * purchase flow, whose result comes back via onActivityResult. Every outcome (the local flag, the
 * setup result, the inventory result and the purchase result) is passed as an IabResult to
 * updateUi, which maps its response code to text, button action and visibility. Confirming
 * ownership, or pressing back while unlocked, writes tank = 1 and relaunches the app's launch
 * activity.
 */
package com.brinefen.keyboard.app.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.app.billing.util.IabHelper;
import com.brinefen.keyboard.app.billing.util.IabResult;
import com.brinefen.keyboard.app.billing.util.Inventory;
import com.brinefen.keyboard.app.billing.util.Purchase;
import com.brinefen.keyboard.app.billing.util.SkuDetails;
import com.brinefen.keyboard.views.EasyLinearLayout;
import com.brinefen.keyboard.views.EasyListAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BillingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView summaryView;
    private TextView nameView;
    private TextView statusView;
    /**
     * Holds only the dialog shown most recently, because each showWaitDialog call overwrites it;
     * dismiss calls close only that one.
     */
    private ProgressDialog progressDialog;

    // Does the user have the premium upgrade?
    boolean premiumUnlocked = false;

    // The helper object
    IabHelper billingHelper;


    /**
     * Stored under the key named by R.string.billing_prime. It defaults to 0, and this class sets
     * it to 1 only on OK or on a back press after unlock.
     */
    int tank;

    View purchaseButton;
    EasyLinearLayout proIntroList;
    EasyListAdapter introAdapter;
    /**
     * Filled from the pro.intro asset by loadIntroLines and read by ProIntroAdapter.
     */
    ArrayList<String> introLines = new ArrayList<>();

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("InAppBilling", "Query inventory finished.");

            // Closes the "Querying inventory..." dialog opened in startBillingSetup.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Is it a failure?
            if (result.isFailure()) {
                logError("Failed to query inventory: " + result);
                updateUi(result);
                return;
            }

            Log.d("InAppBilling", "Query inventory was successful.");

            // premiumPurchase and sd are only logged; the result below depends only on whether the
            // inventory is empty.
            Purchase premiumPurchase = inventory.getPurchase(getString(R.string.sku_premium));
            SkuDetails sd = inventory.getSkuDetails(getString(R.string.sku_premium));
            Log.d("InAppBilling", "---------------------------------premiumPurchase:" + premiumPurchase);
            Log.d("InAppBilling", "---------------------------------sd:" + sd);
            Log.d("InAppBilling", "---------------------------------inventory:" + inventory);
            // An empty inventory maps to 9901, and any owned content maps to 9900.
            if (inventory.isEmpty()) {
                BillingActivity.this.updateUi(new IabResult(9901, null));
            } else {
                BillingActivity.this.updateUi(new IabResult(9900, null));
            }
            Log.d("InAppBilling", "Initial inventory query finished; enabling main UI.");
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);

            // The helper's failure code goes straight to updateUi, so a cancel or an error shows
            // its matching message.
            if (result.isFailure()) {
                logError("Error purchasing: " + result);
                updateUi(result);
                return;
            }

            // If verification fails, only the wait screen is closed and the UI stays as it was.
            if (!verifyPurchase(purchase)) {
                logError("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d("InAppBilling", "Purchase successful.");
            updateUi(new IabResult(9902, null));
        }
    };

    boolean verifyPurchase(Purchase purchase) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        // Calls finish() directly, so unlike the back key it skips onBackPressed's
        // save-and-restart step.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingActivity.this.finish();
            }
        });

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.billing_activity_title);
        }

        // Order matters here. tank must be loaded, the views found and the intro lines read before
        // the first updateUi call, because updateUi writes those views and case 9901 attaches
        // introAdapter.
        loadTank();
        summaryView = (TextView) findViewById(R.id.product_pro_summary);
        nameView = (TextView) findViewById(R.id.product_name_tv);
        statusView = (TextView) findViewById(R.id.statusText);
        purchaseButton = findViewById(R.id.purchase);
        purchaseButton.setOnClickListener(this);
        loadIntroLines();
        // The screen is drawn first from the local flag alone, so it has a state before billing
        // answers.
        if (tank == 0) {
            updateUi(new IabResult(9901, null));
        } else {
            updateUi(new IabResult(9900, null));
        }


        // Create the helper, passing it our context and the public key to verify signatures with
        String base64EncodedPublicKey = getString(R.string.billing_public_key);
        Log.d("InAppBilling", "Creating IAB helper.");
        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging
        billingHelper.enableDebugLogging(true);
        // Without a network the screen shows 9903 and returns before setup. The helper exists but
        // is not set up, and 9903 hides the purchase button.
        if (!isNetworkAvailable(this)) {
            updateUi(new IabResult(9903, null));
            return;
        }
        if (billingHelper != null && !billingHelper.setupDone) {
            startBillingSetup();
        }
    }

    /**
     * Reads the asset one line per entry. A read error is logged, and any lines read before it are
     * kept.
     */
    void loadIntroLines() {
        proIntroList = (EasyLinearLayout) findViewById(R.id.pro_intro);
        introAdapter = new ProIntroAdapter();
        try {
            InputStreamReader stream = new InputStreamReader(getResources().getAssets().open("pro.intro"));
            BufferedReader bf = new BufferedReader(stream);
            String line;
            while ((line = bf.readLine()) != null) {
                introLines.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startBillingSetup() {
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("InAppBilling", "Starting setup.");
        // Two dialogs are chained. This one is dismissed in the setup callback, the query dialog
        // opens next, and inventoryListener dismisses that one.
        showWaitDialog(null, "Starting setup...");
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("InAppBilling", "Setup finished.");

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A setup failure shows its response code and skips the inventory query.
                if (!result.isSuccess()) {
                    // There was a problem setting up billing.
                    BillingActivity.this.updateUi(result);
                    logError("Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("InAppBilling", "Setup successful. Querying inventory.");
                showWaitDialog(null, "Querying inventory...");
                billingHelper.queryInventoryAsync(inventoryListener);
            }
        });
    }

    /**
     * Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TASK added to its launch
     * intent.
     */
    protected void restartApp() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(
                        getBaseContext().getPackageName()
                );
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flags);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper's return value decides whether the default activity-result handling runs.
        Log.d("InAppBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("InAppBilling", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("InAppBilling", "Destroying helper.");
        if (billingHelper != null) {
            // The helper is disposed and then cleared, so no later code holds it.
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    @Override
    public void onBackPressed() {
        Log.d("InAppBilling", "onBackPressed.");
        // Once unlocked, tank is saved and the app relaunched before super.onBackPressed finishes
        // this activity; otherwise back only closes the screen.
        if (premiumUnlocked) {
            Log.d("InAppBilling", "onBackPressed. restartApp");
            tank = 1;
            saveTank();
            restartApp();
        } else {
            Log.d("InAppBilling", "onBackPressed. showBillingScreenAd");

        }
        super.onBackPressed();
    }

    /**
     * The name color is reset to black first because the error cases turn it red. Unlisted codes
     * return without changing anything. premiumUnlocked is set to true in cases 9900, 7 and 9902
     * and is never cleared here. Example: an inventory holding a purchase yields 9900, which shows
     * the owned text and an OK button, hides the intro and summary, and unlocks.
     */
    public void updateUi(IabResult result) {
        Log.d("InAppBilling", "updateUi:" + result);
        nameView.setTextColor(getResources().getColor(R.color.black_87_alpha));
        // 9900-9903 are codes defined by this screen: owned, not owned, just bought, no network
        switch (result.getResponse()) {
            case 9900:
            // Code 7 is treated exactly like 9900.
            case 7:
                nameView.setText(R.string.product_has_buy);
                nameView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.product_actionbtn_ok);
                purchaseButton.setOnClickListener(okClickListener);
                purchaseButton.setVisibility(View.VISIBLE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                premiumUnlocked = true;
                break;
            // Case 9901 leaves nameView's text and summaryView's visibility untouched, and it
            // attaches the intro adapter.
            case 9901:
                nameView.setVisibility(View.GONE);
                statusView.setText(R.string.product_actionbtn_buy);
                purchaseButton.setOnClickListener(buyClickListener);
                purchaseButton.setVisibility(View.VISIBLE);
                proIntroList.setAdapter(introAdapter);
                proIntroList.setVisibility(View.VISIBLE);
                break;
            case 9902:
                nameView.setText(R.string.product_ok_buy);
                nameView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.product_actionbtn_ok);
                purchaseButton.setOnClickListener(okClickListener);
                purchaseButton.setVisibility(View.VISIBLE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                premiumUnlocked = true;
                break;
            case 9903:
                nameView.setText(R.string.product_billing_no_network);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            case 1:
                nameView.setText(R.string.product_billing_user_canceled);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            case 3:
                nameView.setText(R.string.product_billing_unavailable);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            case 4:
                nameView.setText(R.string.product_billing_item_unavailable);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            // These two codes keep a buy button visible, so the user can retry the purchase from
            // this state.
            case -1002:
            case 6:
                nameView.setText(R.string.product_inventory_query_error);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.product_actionbtn_buy);
                purchaseButton.setOnClickListener(buyClickListener);
                purchaseButton.setVisibility(View.VISIBLE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            case 5:
                nameView.setText(R.string.product_billing_developer_error);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            case 8:
                nameView.setText(R.string.product_billing_item_not_owned);
                nameView.setTextColor(Color.RED);
                nameView.setVisibility(View.VISIBLE);
                purchaseButton.setVisibility(View.GONE);
                proIntroList.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                break;
            default:
                return;
        }
    }

    /**
     * true opens the wait dialog with the default title and message; false closes the current one
     * if there is one.
     */
    void setWaitScreen(boolean set) {
        if (set) {
            showWaitDialog(null, null);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    void logError(String msg) {
        Log.e("InAppBilling", "**** TrivialDrive Error: " + msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Numbers the lines from 1: position 0 with the line "X" shows "1. X".
     */
    final class ProIntroAdapter extends EasyListAdapter {
        @Override
        public int getItemCount() {
            return introLines.size();
        }

        public Object getItem(int position) {
            return introLines.get(position);
        }

        @Override
        public View getView(int position, ViewGroup container) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.pro_intro, container, false);
            String desc = (position + 1) + ". " + (String) getItem(position);
            TextView descView = (TextView) view.findViewById(R.id.pro_intro);
            descView.setText(desc);
            return view;
        }

    }

    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 10001 identifies the purchase flow whose result arrives in
            // onActivityResult.
            billingHelper.launchPurchaseFlow(BillingActivity.this, getString(R.string.sku_premium), 10001, purchaseListener, "");
        }
    };
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same steps as an unlocked back press: save tank = 1, then relaunch.
            tank = 1;
            saveTank();
            restartApp();
        }
    };

    void saveTank() {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
        spe.putInt(getString(R.string.billing_prime), tank);
        // commit() writes synchronously, so the flag is stored before restartApp launches the new
        // activity.
        spe.commit();
        Log.d("InAppBilling", "Saved data: tank = " + String.valueOf(tank));
    }

    void loadTank() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 0 when nothing has been saved.
        tank = sp.getInt(getString(R.string.billing_prime), 0);
        Log.d("InAppBilling", "Loaded data: tank = " + String.valueOf(tank));
    }

    /**
     * Null arguments fall back to string resources. The dialog is indeterminate and cannot be
     * cancelled.
     */
    private void showWaitDialog(String title, String msg) {
        if (title == null) {
            title = getString(R.string.billing_progress_title);
        }
        if (msg == null) {
            msg = getString(R.string.billing_progress_msg);
        }
        progressDialog = ProgressDialog.show(this, title, msg, true, false);
    }

    /**
     * The activity is the button's listener only until updateUi runs in onCreate. Every updateUi
     * case that shows the button installs buyClickListener or okClickListener instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.purchase:
                billingHelper.launchPurchaseFlow(this, getString(R.string.sku_premium), 10001, purchaseListener, "");
                break;
            default:
                break;
        }
    }

    /**
     * True only when there is an active network and it reports itself available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
}
