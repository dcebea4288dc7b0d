package com.brinefen.keyboard.app.setting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.inputmethod.latin.kkuirearch.fragments.TopBarSettingsFragment;
import com.torlato.emoji.keyboard.R;

/**
 * Top-bar settings (started from the keyboard's top menu): TopBarSettingsFragment's switches over
 * the screen's dummy edit view, on which a switch shows the soft keyboard as a preview.
 */
public class TopBarSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topbar_settings_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.top_bar_pref_name);
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.contents, new TopBarSettingsFragment())
                    .commit();
        }
    }
}
