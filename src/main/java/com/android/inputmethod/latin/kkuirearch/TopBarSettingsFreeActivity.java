/*
 * Hosts the free-tier top bar settings screen. onCreate inflates the layout, makes the toolbar the
 * action bar with a back arrow that finishes the activity, and places a TopBarSettingsFragmentFree
 * in the contents container. A premium button opens one of two purchase screens, chosen by
 * comparing the running package name against two fixed ids. onResume and onPause pair the
 * MobclickAgent and AppEventsLogger session calls.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.android.inputmethod.latin.kkuirearch.fragments.TopBarSettingsFragmentFree;
import com.torlato.emoji.keyboard.R;
import com.facebook.appevents.AppEventsLogger;
import com.brinefen.keyboard.app.billing.BillingActivity;
import com.umeng.analytics.MobclickAgent;

public class TopBarSettingsFreeActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topbar_settings_layout_free);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar first, so getSupportActionBar below returns a wrapper
        // for it and the title lands on this toolbar.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.top_bar_pref_name);
        }

        Button premBtn = (Button) findViewById(R.id.prem_btn);
        premBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iabIntent;
                // The package name decides the purchase flow. A case-insensitive match on either
                // listed id starts BillingActivity, and any other package starts PremiumActivity.
                if("com.brinefen.keyboard".equalsIgnoreCase(TopBarSettingsFreeActivity.this.getPackageName())
                        || "com.torlato.emoji.keyboard".equalsIgnoreCase(TopBarSettingsFreeActivity.this.getPackageName())) {
                    iabIntent = new Intent(TopBarSettingsFreeActivity.this, BillingActivity.class);
                } else {
                    iabIntent = new Intent(TopBarSettingsFreeActivity.this, PremiumActivity.class);
                }
                // FLAG_ACTIVITY_NEW_TASK lets the purchase screen open in its own task instead of
                // on top of this one.
                iabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TopBarSettingsFreeActivity.this.startActivity(iabIntent);
            }
        });

        TopBarSettingsFragmentFree topBarSettingsFragment = new TopBarSettingsFragmentFree();
        FragmentManager fragManager = getFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        // replace rather than add keeps a single settings fragment in the container, even when the
        // activity is recreated with a restored fragment already there.
        fragTransaction.replace(R.id.contents, topBarSettingsFragment);
        fragTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are opened here and closed in onPause, so these two methods must stay
        // paired.
        MobclickAgent.onResume(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppEventsLogger.deactivateApp(this);
    }
}
