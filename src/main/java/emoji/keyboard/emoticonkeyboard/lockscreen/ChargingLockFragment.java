/*
 * Shows the battery percentage on a progress bar and in text, plus a full, charging or
 * not-charging label, while the fragment is resumed. onResume registers one receiver for battery
 * changes and draws the sticky state that registration returns. onPause unregisters it, so the two
 * calls must stay paired. onCreateView must have found the views before onResume draws anything.
 */
package emoji.keyboard.emoticonkeyboard.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import emoji.keyboard.emoticonkeyboard.R;

/**
 * The lock screen's page: the battery level on a BatteryProgressBar and whether the device is
 * charging, kept up to date from the battery broadcasts.
 */
public class ChargingLockFragment extends Fragment {

    private BatteryProgressBar progressBar;
    private TextView levelView;
    private TextView stateView;

    /**
     * Created once with the fragment, so the same instance is registered and unregistered.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showBattery(intent);
        }
    };

    public static ChargingLockFragment newInstance() {
        return new ChargingLockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.charging_lock_fragment, container, false);
        progressBar = (BatteryProgressBar) view.findViewById(R.id.battery_progress);
        levelView = (TextView) view.findViewById(R.id.battery_level);
        stateView = (TextView) view.findViewById(R.id.charging_state);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky: registering returns the last state at once.
        Intent battery = getActivity().registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Null only if no battery state has been broadcast yet; the views then wait for the first
        // broadcast.
        if (battery != null) {
            showBattery(battery);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(batteryReceiver);
    }

    private void showBattery(Intent battery) {
        // Missing extras give level 0 and scale 100, which shows 0%.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to 0-100 with integer division: level 45 of scale 50 gives 90. A
        // scale of 0 or less uses the level as it is.
        int percent = scale > 0 ? level * 100 / scale : level;
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Any non-zero plug type (AC, USB or wireless) counts as plugged.
        boolean plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        progressBar.setCurrentProgress(percent);
        levelView.setText(getString(R.string.charging_lock_level, percent));
        // Full wins over plugged, so a full battery on the charger reads full. Otherwise being
        // plugged alone reads charging, whatever the status says.
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            stateView.setText(R.string.charging_lock_full);
        } else if (plugged || status == BatteryManager.BATTERY_STATUS_CHARGING) {
            stateView.setText(R.string.charging_lock_charging);
        } else {
            stateView.setText(R.string.charging_lock_not_charging);
        }
    }
}
