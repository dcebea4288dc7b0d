/*
 * Shows a prompt screen that turns on the charging lock screen. Tapping the enable view saves the
 * lock screen preference as true and opens the lock screen right away, unless a power-disconnect
 * broadcast arrived while the prompt was resumed. It then logs a click event and closes. The power
 * receiver is registered in onResume and unregistered in onPause, so disconnects are seen only
 * while the activity is resumed. An event is also logged when the prompt is created.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;

import emoji.keyboard.emoticonkeyboard.R;

public class EnableBoostChargeActivity  extends Activity {

    private static final String TAG = EnableBoostChargeActivity.class.getSimpleName();
    /**
     * Starts true, so the device is assumed to be charging. Only a disconnect broadcast changes
     * it, and a later reconnect does not set it back.
     */
    private boolean powerConnected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enable_boost_charge_layout);
        TextView enableBoostCharge = (TextView)findViewById(R.id.enable);

        enableBoostCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(EnableBoostChargeActivity.this).
                        edit().putBoolean(LockScreenService.lockScreenEnablePref, true).apply();
                if(powerConnected) {
                    launchLockScreen();
                }
                Utils.logFacebookEvent(EnableBoostChargeActivity.this, "EBCD_CLICKED");
                finish();
            }
        });
        Utils.logFacebookEvent(this, "EBCD_SHOWED");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Both calls must stay in matching callbacks,
        // because unregistering a receiver that is not registered throws.
        registerPowerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterPowerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);
            // Connect broadcasts also arrive here but change nothing.
            if(action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                powerConnected = false;
            }
        }
    };
    private void registerPowerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
    }

    private void unregisterPowerReceiver() {
        unregisterReceiver(powerReceiver);
    }
    private void launchLockScreen() {
        Intent intent = new Intent();
        intent.setClass(this, LockScreenNewActivity.class);
        // NO_ANIMATION makes the lock screen appear without a transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
