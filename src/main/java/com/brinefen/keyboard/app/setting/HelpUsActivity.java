package com.brinefen.keyboard.app.setting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.inputmethod.latin.kkuirearch.fragments.HelpUsFragment;
import com.torlato.emoji.keyboard.R;

/**
 * The home's help item: the help page (rate, translation help) under a toolbar.
 */
public class HelpUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.help_us);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.help_us_content, new HelpUsFragment())
                    .commit();
        }
    }
}
