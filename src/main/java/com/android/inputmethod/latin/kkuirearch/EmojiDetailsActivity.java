/*
 * Shows a details screen for a promoted emoji product, following the same lifecycle and analytics
 * pattern as ArtDetailsActivity under the page name "emojiDetail". The icon arrives as a drawable
 * resource id rather than a URL, and the market target arrives as a ready-made "utm" string. A tap
 * on the download area hands that string to MarketLauncher when a network is available and shows a
 * toast otherwise.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlato.emoji.keyboard.R;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

public class EmojiDetailsActivity extends AppCompatActivity {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_details_activity_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("emojiDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("emojiDetail");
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
        // A missing extra falls back to android8_emoji_detail, so the preview always has a
        // resource to show.
        int icon = intent.getIntExtra("icon",R.drawable.android8_emoji_detail);
        final String utm = intent.getStringExtra("utm");
        String title = intent.getStringExtra("title");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
        // Only utm gates the setup, because icon can never be absent; with an empty or missing utm
        // the download area stays inert.
        if (!TextUtils.isEmpty(utm)) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_preview);
            imageView.setImageResource(icon);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Relative_theme_detail_download);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PromotionHelper.isNetworkAvailable(activity)) {
                        try {
                            // utm is passed through unchanged rather than being wrapped in a
                            // market URL, so the caller must supply the complete target; launch
                            // exceptions are printed and ignored.
                            MarketLauncher.open(activity, utm);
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
