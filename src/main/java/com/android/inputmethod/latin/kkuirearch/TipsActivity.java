/*
 * Displays one tip fetched from a server as JSON (title, description and image) and offers actions
 * whose meaning depends on the integer "sub_tip" extra. 17 means an upgrade and 18 a package
 * download; other values go through TipsHelper to a setup screen or a download prompt. Loading
 * runs through TipsHandler messages: 0 checks the network and starts the request, 2 parses and
 * shows the result, and 1 and 3 show the retry panel. The handler holds the activity only weakly,
 * and onStop drops any queued messages. While resumed, download tips are reported to TipsHelper's
 * shared instance.
 */
package com.android.inputmethod.latin.kkuirearch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.utils.TipsHelper;
import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welveren.utils.push.PushPollingManager;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.brinefen.keyboard.entity.TipsInfo;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.lang.ref.WeakReference;

import cz.msebera.android.httpclient.Header;

public class TipsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = TipsActivity.class.getSimpleName();

    private Toolbar toolbar;
    private ImageView tipsImage;
    private TextView titleView;
    private TextView contentView;
    private TextView knowButton;
    private TextView tryButton;
    private View tipsLayout;
    private View loadFailLayout;
    private ProgressBar progressBar;

    /**
     * -1 when the extra is missing; 17 and 18 are handled here, and other values are passed to
     * TipsHelper.
     */
    private int subTip;
    /**
     * Set only for sub tips 17 and 18; null otherwise.
     */
    private String packageName;
    private TipsHelper tipsHelper;

    private TipsActivity.TipsHandler handler;
    private AsyncHttpClient httpClient;

    /**
     * Set in onDestroy and checked by showTipsInfo before it touches views or starts an image
     * load.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            subTip = intent.getIntExtra("sub_tip", -1);
            // For the upgrade tip about this same app (compared case-insensitively), notification
            // id 0 of this app is cancelled.
            if(17 == subTip) {
                packageName = intent.getStringExtra("package_name");
                if (getPackageName().equalsIgnoreCase(packageName)) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(0);
                }
            }

            if(18 == subTip) {
                packageName = intent.getStringExtra("package_name");
            }
            // The push click is reported whenever an intent is present and a hash is stored,
            // whatever the sub tip.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String hashCode = sharedPreferences.getString("pref_l_push_hash_code", "");
            if (!TextUtils.isEmpty(hashCode)){
                PushPollingManager.uploadClicksNumberInfo(getResources().getString(R.string.upload_clicks_number_api),hashCode);
            }
        }
        tipsHelper = TipsHelper.getInstance(this);
        // The button state and labels are set before loading starts, so they show while the tip
        // content is still hidden.
        showKnowButton(tipsHelper.shouldShowKnow(subTip));
        if(subTip == 17) {
            setUpgradeText();
        }
        else if(subTip == 18) {
            setDownloadText();
        }
        handler = new TipsActivity.TipsHandler(this);
        // The handler must exist before this post, which is why it is created just above.
        handler.sendEmptyMessage(0); // fetch tips
        setListeners();
        initExtras();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tipsImage = (ImageView) findViewById(R.id.tips_img);
        titleView = (TextView) findViewById(R.id.tips_title);
        contentView = (TextView) findViewById(R.id.tips_content);
        knowButton = (TextView) findViewById(R.id.btn_i_know);
        tryButton = (TextView) findViewById(R.id.btn_try_it);
        tipsLayout = findViewById(R.id.tips_layout);
        loadFailLayout = findViewById(R.id.loadResFail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void setListeners() {
        knowButton.setOnClickListener(this);
        tryButton.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
    }

    // don't show "I know" button for certain tips
    private void showKnowButton(Boolean show) {
        if(show) {
            knowButton.setVisibility(View.VISIBLE);
        }
        else {
            knowButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showTipsContent() {
        tipsLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shared by HTTP failure (message 1) and missing network (message 3).
     */
    private void showLoadFailure() {
        loadFailLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-enters at message 0, so network availability is checked again before the request.
     */
    private void retryLoad() {
        progressBar.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        handler.sendEmptyMessage(0);
    }

    private void setUpgradeText() {
        tryButton.setText(R.string.btn_upgrade);
    }

    private void setDownloadText() {
        tryButton.setText(R.string.btn_download);
    }

    /**
     * Setup tips take precedence; an id that is neither a setup tip nor a download tip does
     * nothing, and the activity stays open.
     */
    private void tryTip(int tipId) {
        if(tipsHelper.isSetupTip(tipId)) {
            // go to setup page
            openSetup(tipId);

        }
        else if (tipsHelper.isDownloadTip(tipId)) {
            // download
            openDownloadPrompt();
        }
    }

    /**
     * Maps tip ids 0–11 to a boolean extra that the setup activity reads; other ids match no case
     * and leave extra at its initial value. The tips screen finishes after the launch.
     */
    private void openSetup(int tipId) {
        Intent intent = new Intent(this, KKEmojiSetupActivity.class);
        String extra = "";
        switch (tipId) {
            case 0:
                extra = "tips_top_row_emoji";
                break;
            case 1:
                extra = "tips_emoji_plugin";
                break;
            case 2:
                extra = "tips_online_theme";
                break;
            case 3:
                extra = "tips_sticker";
                break;
            case 4:
                extra = "tips_quick_response";
                break;
            case 5:
                extra = "tips_color_setting";
                break;
            case 6:
                extra = "tips_wallpaper";
                break;
            case 7:
                extra = "tips_font";
                break;
            case 8:
                extra = "tips_key_tone";
                break;
            case 9:
                extra = "tips_emoji_art";
                break;
            case 10:
                extra = "tips_one_hand";
                break;
            case 11:
                extra = "tips_arrow_keys";
                break;
        }
        intent.putExtra(extra, true);
        startActivity(intent);
        finish();
    }

    private void openDownloadPrompt() {
        tipsHelper.showPrompt(this);
    }

    /**
     * A null or empty package falls back to this app's own package, so upgrade(null) opens this
     * app's store details.
     */
    private void upgrade(String packageName) {
        MarketLauncher.open(this, "market://details?id=" + (TextUtils.isEmpty(packageName) ? getPackageName() : packageName));
    }

    private void initExtras() {

    }

    @Override
    public void onClick(View v) {
        // Try button example: sub tip 5 logs Tips_Try and calls tryTip(5); 17 opens the upgrade
        // page and finishes; 18 opens the store URL with the tips utm source and finishes.
        switch (v.getId()) {
            case R.id.btn_try_it:
                if(subTip != 17 && subTip != 18) {
                    EventTracker.logEvent(getApplication(), "Tips_Try");
                    tryTip(subTip);
                }

                else if(subTip == 17) {
                    EventTracker.logEvent(getApplication(), "Tips_Upgrade");
                    upgrade(packageName);
                    finish();
                }
                else {
                    EventTracker.logEvent(getApplication(), "Tips_Download");
                    MarketLauncher.open(this , MarketLauncher.buildMarketUrl(packageName, getString(R.string.utm_tips_download)));
                    finish();
                }
                break;

            case R.id.btn_i_know:
                EventTracker.logEvent(getApplication(), "Tips_Know");
                finish();
                break;

            case R.id.loadResFail:
                retryLoad();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // tell the tips manager which sub tip is on display
        if(TipsHelper.instance != null && tipsHelper.isDownloadTip(subTip)) {
            TipsHelper.instance.setSubTip(subTip);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // tell the tips manager that no sub tip is on display
        if(TipsHelper.instance != null && tipsHelper.isDownloadTip(subTip)) {
            // -1 is the same "none" value used when the sub_tip extra is absent.
            TipsHelper.instance.setSubTip(-1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops queued load steps; the weak reference in TipsHandler covers messages that arrive
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Reuses one lazily created client with a 7-second timeout. Success posts the body (decoded
     * with the default charset) as message 2, and any failure posts message 1.
     */
    private void fetchTips() {
        if (httpClient == null){
            httpClient = new AsyncHttpClient();
        }
        httpClient.setTimeout(7 * 1000);

        httpClient.get("http://api.example:7080/tips/tips.php", new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = new String(responseBody);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Gson maps the JSON object onto TipsInfo; any parse exception returns null.
     */
    private TipsInfo parseTipsInfo(String json) {
        TipsInfo tipsInfo = null;

        try {
            Gson gson = new Gson();
            tipsInfo = gson.fromJson(json, new TypeToken<TipsInfo>(){

            }.getType());

        }catch (Exception e){
            // a malformed response leaves tipsInfo null
        }
        return tipsInfo;
    }

    /**
     * Does nothing for a null tip or a finishing or destroyed activity. The placeholder and the
     * error image are the same default image.
     */
    private void showTipsInfo(TipsInfo tipsInfo) {
        if(tipsInfo != null) {
            if (!isFinishing() && !destroyed) {
                titleView.setText(tipsInfo.getTitle());
                contentView.setText(tipsInfo.getDescription());
                Uri uri = Uri.parse(tipsInfo.getImage());
                Glide.with(this).load(uri)
                        .placeholder(R.drawable.image_loaded_by_default)
                        .error(R.drawable.image_loaded_by_default)
                        .into(tipsImage);
            }
        }
    }

    /**
     * Static, and holds only a weak reference, so a queued message never keeps the activity alive;
     * messages that arrive after the activity is collected are ignored. The no-argument Handler
     * constructor binds it to the looper of the thread that creates it, which here is onCreate's
     * thread.
     */
    private static class TipsHandler extends Handler {

        WeakReference<TipsActivity> activityRef;

        public TipsHandler(TipsActivity activity) {
            this.activityRef = new WeakReference<TipsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TipsActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {

                    case 0:
                        // With no network, message 3 is posted and no request is sent.
                        if (PromotionHelper.isNetworkAvailable(activity)) {  //网络可用
                            activity.fetchTips();
                        } else {
                            sendEmptyMessage(3);
                        }
                        break;

                    case 1:
                        activity.showLoadFailure();
                        break;

                    case 2:
                        // The content layout is revealed even when parsing returned null, leaving
                        // whatever text the layout already holds.
                        TipsInfo tipsInfo = activity.parseTipsInfo(msg.obj.toString());
                        activity.showTipsInfo(tipsInfo);
                        activity.showTipsContent();
                        break;

                    case 3:
                        activity.showLoadFailure();
                        break;
                }
            }
        }
    }
}
