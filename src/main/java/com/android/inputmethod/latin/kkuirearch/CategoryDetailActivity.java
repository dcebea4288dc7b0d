/*
 * Shows the online themes of one category, titled by the "category_des" extra and loaded through a
 * fragment whose request URL carries the "category_name" extra.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.android.inputmethod.latin.kkuirearch.fragments.OnlineThemeFragment;
import com.torlato.emoji.keyboard.R;

public class CategoryDetailActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_layout);
        String title = getIntent().getStringExtra("category_des");
        String mapping = getIntent().getStringExtra("category_name");
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The URL is the API string resource followed by "name=" and the mapping; a mapping of
        // "love" gives "<api>name=love", and a missing extra gives "name=null".
        OnlineThemeFragment fragment =
                OnlineThemeFragment.newInstance(getString(R.string.online_theme_category_detail_info_api)+
                        "name=" + mapping, "categoryDetailFragment");
        getSupportFragmentManager().beginTransaction().replace(R.id.content,fragment).commit();


    }
}
