/*
 * Shows a details screen for one promoted app, identified by a package name. initViews reads the
 * icon URL, package name and title from the launching intent and loads the icon with Glide into
 * the preview. It then makes the download area open that package's market details page, but only
 * while a network is available. Analytics for the page "ArtDetail" start in onResume and end in
 * onPause under the same name, so the two calls must stay paired.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

public class ArtDetailsActivity extends AppCompatActivity {

    /**
     * Assigned in initViews so the anonymous listeners and Glide can refer to this activity; it is
     * set before any of them use it.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews finds its views by id, so the layout must be set first or findViewById returns
        // null.
        setContentView(R.layout.art_details_activity_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArtDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArtDetail");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        activity = this;
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        final String icon = intent.getStringExtra("icon");
        final String packageName = intent.getStringExtra("packageName");
        String title = intent.getStringExtra("title");
        // setSupportActionBar was just called with the toolbar, so the title normally lands there;
        // the null check only skips the title otherwise.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
        // If either extra is missing or empty, the preview keeps its layout default and the
        // download area gets no click listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(icon)) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_preview);
            // The same default drawable shows while the image loads and when the URL cannot be
            // loaded.
            Glide.with(activity)
                    .load(Uri.parse(icon))
                    .placeholder(R.drawable.image_loaded_by_default)
                    .error(R.drawable.image_loaded_by_default)
                    .into(imageView);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Relative_theme_detail_download);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network, a short toast is shown instead of leaving the app.
                    if (PromotionHelper.isNetworkAvailable(activity)) {
                        try {
                            MarketLauncher.open(activity, "market://details?id=" + packageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

}
