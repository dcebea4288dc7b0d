/*
 * Shows a theme preview image with a bottom panel that slides in, plus a banner ad unless the user
 * is ad-free. The download button opens the theme's store URL and closes the screen. Back and taps
 * on another_view play the slide-out animation, whose end listener calls finish, and finish
 * removes the window transition so only the slide is seen.
 */
package com.android.inputmethod.latin.kkuirearch;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.kkuirearch.views.loadingIndicatorview.LoadingIndicatorView;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;

public class ThemeDetailNewActivity extends AppCompatActivity implements View.OnClickListener {

    private MoPubView mopubView;

    private LoadingIndicatorView loadingIndicator;

    private String previewUrl, downloadUrl;

    private Animation slideInAnimation, slideOutAnimation;

    private View bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_detail_new);

        mopubView = (MoPubView) findViewById(R.id.mopub_view);
        loadingIndicator = (LoadingIndicatorView) findViewById(R.id.progress);

        // Ad-free users get no banner and the loading indicator keeps its layout visibility;
        // otherwise the indicator shows until the banner loads or fails.
        if (!PromotionHelper.isAdFree(this)) {
            loadBannerAd();
            loadingIndicator.setVisibility(View.VISIBLE);
        } else {
            mopubView.setVisibility(View.GONE);
        }

        // Intent extras
        Intent intent = getIntent();
        // Either extra may be missing: an empty preview skips image loading and an empty url makes
        // the download button do nothing.
        previewUrl = intent.getStringExtra("preview");
        downloadUrl = intent.getStringExtra("url");

        // Views
        ImageView imageView = (ImageView) findViewById(R.id.preview);
        if (!TextUtils.isEmpty(previewUrl)) {
            Glide.with(this)
                    .load(previewUrl)
                    .placeholder(R.drawable.image_loaded_by_default)
                    .error(R.drawable.image_loaded_by_default)
                    .into(imageView);
        }
        ((TextView) findViewById(R.id.download)).setOnClickListener(this);
        findViewById(R.id.another_view).setOnClickListener(this);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);

        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        // Keeps the panel at its end position, so it does not jump back into view before finish
        // takes effect.
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The only place the back and another_view paths actually close the screen.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomView = findViewById(R.id.bottom_view);
        bottomView.startAnimation(slideInAnimation);

    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish call, including after a download, since the panel animation
        // stands in for the window transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (mopubView != null) {
            mopubView.destroy();
        }

        // The listener is removed before cancelling so that cancelling the slide-out cannot reach
        // finish again during destroy.
        slideInAnimation.cancel();
        slideOutAnimation.setAnimationListener(null);
        slideOutAnimation.cancel();
        bottomView.clearAnimation();

        super.onDestroy();
    }

    private void loadBannerAd() {
        // 显示广告
        mopubView.setAdUnitId(getString(R.string.theme_detail_activity_mopub_banner_ad_id));
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // On load the banner replaces the spinner; on failure both are hidden, leaving no
                // ad area.
                mopubView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("MoPub", "Banner error: " + errorCode.toString());
                mopubView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
        mopubView.loadAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.download:
                if (!TextUtils.isEmpty(downloadUrl)) {
                    MarketLauncher.open(this, downloadUrl);
                    // Closes right after opening the store; with an empty URL the click is ignored
                    // and the screen stays.
                    finish();
                }
                break;
            case R.id.another_view:
                // Clearing first drops a slide-in still running, so a tap during entry starts the
                // exit at once; repeated taps restart it.
                bottomView.clearAnimation();
                bottomView.startAnimation(slideOutAnimation);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen at once; it closes when the
        // slide-out ends.
        bottomView.clearAnimation();
        bottomView.startAnimation(slideOutAnimation);
    }
}
