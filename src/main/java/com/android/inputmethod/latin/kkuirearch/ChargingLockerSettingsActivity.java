/*
 * Hosts the charging locker settings fragment under a toolbar whose back arrow closes the screen.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.android.inputmethod.latin.kkuirearch.fragments.ChargingLockerSettingsFragment;
import com.torlato.emoji.keyboard.R;

public class ChargingLockerSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_locker_settings);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.charging_locker_settings_activity_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ChargingLockerSettingsFragment fragment = new ChargingLockerSettingsFragment();
        // Uses the platform getFragmentManager rather than getSupportFragmentManager, so the
        // fragment goes through the framework fragment API.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

    }
}
