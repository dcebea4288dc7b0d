package com.brinefen.keyboard.app.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinefen.keyboard.entity.NewVersionInfo;
import com.torlato.emoji.keyboard.R;

/**
 * Tells of the newer version that the version check found (extra "upgrade_info") and opens this
 * app's store page. A compulsory upgrade ("isCompulsoryUpgrading") offers no "later".
 */
public class UpgradeAppWithinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewVersionInfo info = (NewVersionInfo) getIntent().getSerializableExtra("upgrade_info");
        if (info == null) {
            finish();
            return;
        }
        boolean compulsory = getIntent().getBooleanExtra("isCompulsoryUpgrading", false);
        setContentView(R.layout.activity_upgrade_app);
        ((TextView) findViewById(R.id.upgrade_title)).setText(getString(R.string.upgrade_title, info.getVersionName()));
        ((TextView) findViewById(R.id.upgrade_whats_new)).setText(info.getWhatsNew());
        findViewById(R.id.upgrade_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        View later = findViewById(R.id.upgrade_later);
        later.setVisibility(compulsory ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
