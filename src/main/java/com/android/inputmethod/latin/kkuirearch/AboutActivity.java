/*
 * Shows the app's About screen: version label, links to update, follow and feedback, a share item,
 * and a shuffle item in the toolbar menu that promotes other apps. The menu's shuffle action view
 * is created in onCreateOptionsMenu and kept in shuffleMenuItem. onPrepareOptionsMenu and onResume
 * both load its icon from a URL held in default shared preferences. Premium or ad-free users never
 * see the shuffle item. onResume and onPause pair page-tracking and app-activation calls for the
 * analytics libraries.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.facebook.appevents.AppEventsLogger;
import com.miriria.billing.BillingHelper;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView versionView;
    private View updateView, followUsView,feedbackView;
    private Toolbar toolbar;
    private MenuItem shuffleMenuItem;
    /**
     * Set in onCreate when the Facebook app package is installed on the device.
     */
    private boolean isFacebookInstalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionView = (TextView)findViewById(R.id.version);
        // The label is the package versionName with a "v" prefix, for example "v1.2".
        versionView.setText("v"+getAppPackageInfo().versionName);
        initViews();
        if(PromotionHelper.isAppInstalled(this,"com.facebook.katana")) {
            isFacebookInstalled = true;
        }
        // INVISIBLE rather than GONE, so the owner text still takes its space in the layout.
        if(PromotionHelper.shouldHideOwnerInfo(this)) {
            findViewById(R.id.owner_description).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_menu, menu);
        // A custom action view replaces the plain icon so the shuffle item can show an image
        // loaded from a URL.
        View shuffleActionView = LayoutInflater.from(this).inflate(R.layout.about_menu_shuffle_action_view, null);
        shuffleMenuItem = menu.findItem(R.id.action_application_box);
        if (shuffleMenuItem != null) {
            shuffleMenuItem.setActionView(shuffleActionView);
            // The item is still created for paying users but hidden, which keeps findItem from
            // returning null for later calls.
            if(BillingHelper.isPremiumUser(this) || BillingHelper.isAdFree(this)) {
                shuffleMenuItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Paying users skip icon loading and the click listener, since their shuffle item is
        // hidden.
        if(BillingHelper.isPremiumUser(this) || BillingHelper.isAdFree(this)) {
            return true;
        }
        MenuItem item = menu.findItem(R.id.action_application_box);
        if (item != null) {
            final View actionView = item.getActionView();
            String shuffleIconUrl = PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .getString("pref_theme_detail_shuffle_icon_info", "");
            // The shuffle ImageView is the target for Glide; without a stored URL it keeps
            // whatever the layout sets.
            ImageView shuffle = (ImageView) actionView.findViewById(R.id.shuffle);
            if (!TextUtils.isEmpty(shuffleIconUrl)) {
                // Skip loading the icon once the activity has been destroyed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                } else {
                    // The gift drawable stands in while the image loads and again if loading
                    // fails.
                    Glide.with(this).load(shuffleIconUrl).asBitmap().placeholder(R.drawable.emoji_gift).error(R.drawable.emoji_gift).into(shuffle);
                }
            }
            // Taps on a custom action view do not reach onOptionsItemSelected, so the same logging
            // and promotion call is repeated here.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(getApplication(), "MenuItem_Shuffle");
                    PromotionHelper.feelLucky(getApplicationContext());
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret = true;
        // Shuffle and share are handled here and return true; other items, such as home, go to the
        // superclass.
        switch (id) {
            case R.id.action_application_box:
                EventTracker.logEvent(getApplication(), "MenuItem_Shuffle");
                PromotionHelper.feelLucky(getApplicationContext());
                break;
            case R.id.menu_share:
                EventTracker.logEvent(getApplication(), "MenuItem_Share");
                PromotionHelper.shareApp(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void initViews() {
        updateView = findViewById(R.id.update);
        followUsView = findViewById(R.id.follow_us);
        feedbackView = findViewById(R.id.feedback);
        updateView.setOnClickListener(this);
        followUsView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
    }

    /**
     * Returns null if the package manager cannot find this app's own package, after printing the
     * stack trace.
     */
    private PackageInfo getAppPackageInfo() {
        final PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    @Override
    public void onClick(View v) {
        // Shared click handler for the three views wired in initViews, dispatched by view id.
        switch (v.getId()) {
            case R.id.update:
                // Opens this app's own store page using a market URI built from the package name.
                MarketLauncher.open(AboutActivity.this, "market://details?id="+getPackageName());
                break;
            case R.id.follow_us:
                PromotionHelper.followUs(AboutActivity.this);
                break;
            case R.id.feedback:
                PromotionHelper.sendFeedback(AboutActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart(getString(R.string.about));
        MobclickAgent.onResume(this);
        AppEventsLogger.activateApp(this);

        String shuffleIconUrl = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("pref_theme_detail_shuffle_icon_info", "");
        // shuffleMenuItem is null until onCreateOptionsMenu has run, so the first onResume may
        // skip this refresh.
        if (shuffleMenuItem != null) {
            final View actionView = shuffleMenuItem.getActionView();
            final ImageView shuffle = (ImageView) actionView.findViewById(R.id.shuffle);
            if (!TextUtils.isEmpty(shuffleIconUrl) ) {
                Glide.with(this).load(shuffleIconUrl).asBitmap().placeholder(R.drawable.emoji_gift).error(R.drawable.emoji_gift).into(shuffle);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.about));
        MobclickAgent.onPause(this);
        AppEventsLogger.deactivateApp(this);
    }

}
