/*
 * Shows one sticker pack's details: title, download count, two preview images and a main button
 * that shares the pack when it is installed or opens its download link when it is not. Normal
 * launches take all data from intent extras. Push launches take only the title and package name,
 * then fetch the full sticker list over HTTP and apply the entry whose package name matches.
 * ActivityHandler carries the fetch request and its result back to the main thread. The
 * isInstalled field, kept in step by updateButtons and refreshed by a broadcast receiver, decides
 * both the button label and what a click does.
 */
package com.android.inputmethod.latin.kkuirearch;

import androidx.appcompat.app.AppCompatActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.android.inputmethod.latin.kkuirearch.views.invite.FacebookInviteHelper;
import com.android.inputmethod.latin.kkuirearch.views.invite.GoogleInviteHelper;
import com.torlato.emoji.keyboard.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welveren.utils.push.PushPollingManager;
import com.miriria.market.util.MarketLauncher;
import com.miriria.promotion.util.PromotionHelper;
import com.brinefen.keyboard.entity.StickerInfo;
import com.brinefen.keyboard.entity.StickerList;

import emoji.keyboard.emoticonkeyboard.sticker.StickerPackChecker;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class StickersGalleryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = StickersGalleryDetailActivity.class.getSimpleName();

    /**
     * Set at the very start of onDestroy; updateCurrentSticker checks it so a late HTTP result
     * does not write into views of a torn-down activity.
     */
    private boolean destroyed;

    /**
     * Filled from intent extras; on push launches only title and packageName come from the intent,
     * and downloadUrl is later replaced by the matched entry's play URL.
     */
    private String packageName, title, downloads, downloadUrl, topImageUrl, bottomImageUrl;

    /**
     * True means previews are read from the installed pack and the main button shares instead of
     * downloading; after onCreate only updateButtons writes it, so label and click behaviour stay
     * in step.
     */
    private boolean isInstalled;

    private boolean fromStickerPush;

    private TextView titleView, downloadsView;

    private ImageView topImageView, bottomImageView;

    private Button downloadButton,
            facebookInviteButton,
            googleInviteButton;

    private FacebookInviteHelper facebookInvite;

    private GoogleInviteHelper googleInvite;

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper;
     * it holds the activity only weakly and onDestroy clears its queue.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * FETCH starts the request and SUCCESS carries the response body as a String in obj;
     * handleMessage has no branch for FAIL, so it falls to default.
     */
    private static final int MESSAGE_FETCH_STICKER_PUSH = 0,
            MESSAGE_REQUEST_HTTP_FAIL = 1,
            MESSAGE_REQUEST_HTTP_SUCCESS = 2;

    /**
     * Top-list entries first, then main-list entries, from the last successful parse; rebuilt from
     * empty on each one.
     */
    private List<StickerInfo> stickers = new ArrayList<>();

    private enum InviteType {
        APP_INVITE_TYPE_GOOGLE,
        APP_INVITE_TYPE_FACEBOOK,
    }

    /**
     * Keeps the button state current while the screen is open, for example when the pack is
     * installed from the store and the user returns.
     */
    private BroadcastReceiver stickerChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(LOG_TAG, action);
            if ("action_sticker_changed".equals(action)) {
                final String changedStickerPackageName = intent.getStringExtra(getString(R.string.sticker_pkg));
                // Broadcasts without the package extra, such as the one StickersSortActivity sends
                // after saving an order, stop here.
                if (!TextUtils.isEmpty(changedStickerPackageName)) {
                    Log.d(LOG_TAG, changedStickerPackageName);
                    // 判断是否更新 button 状态
                    if (packageName != null
                            && packageName.equals(changedStickerPackageName)) {
                        // Install state is queried again rather than read from the broadcast, so
                        // the same action serves both install and removal.
                        updateButtons(PromotionHelper.isAppInstalled(context, changedStickerPackageName));
                    }
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: fields must be read before initViews fills views from them, and views
        // must exist before listeners are set or handlePushIntent updates the buttons.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stickers_gallery_detail);

        // Intent extras
        readIntentExtras();

        // Views
        initViews();

        // Listeners
        setClickListeners();

        // Receiver
        registerStickerReceiver();

        // Push
        handlePushIntent();

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            packageName = intent.getStringExtra("package_name");
            // On push launches the remaining fields stay null or false until the fetch fills the
            // views, so downloadUrl is null until a matching entry arrives.
            fromStickerPush = intent.getBooleanExtra("from_sticker_push", false);
            if (!fromStickerPush) {
                isInstalled = intent.getBooleanExtra("isInstalled", false);
                downloads = intent.getStringExtra("downloads");
                downloadUrl = intent.getStringExtra("url");
                topImageUrl = intent.getStringExtra("top_img_url");
                bottomImageUrl = intent.getStringExtra("bottom_img_url");
            } else {
                // 从 push 中点击进入
                // 上传点击量
                SharedPreferences defaultSharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());

                // The click is reported only if a hash code was stored earlier; with the empty
                // default nothing is sent.
                final String hashCode = defaultSharedPreferences.getString("pref_l_push_hash_code", "");
                if (!TextUtils.isEmpty(hashCode)) {
                    PushPollingManager.uploadClicksNumberInfo(getResources()
                            .getString(R.string.upload_clicks_number_api), hashCode);
                }

            }
        }
    }

    private void initViews() {
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Text views
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        downloadsView = (TextView) findViewById(R.id.downloads);
        downloadsView.setText(downloads);

        // Image views
        topImageView = (ImageView) findViewById(R.id.top_img);
        // Installed packs supply their own previews through StickerPackChecker under the ids
        // "preview_top" and "preview_bottom"; otherwise remote URLs are used and skipped when
        // empty.
        if (isInstalled) {
            loadPreviewImage(topImageView, "preview_top");
        } else {
            // 从 API 中获取，则使用 Glide 加载网路图片
            if (!TextUtils.isEmpty(topImageUrl)) {
                Glide.with(this)
                        .load(Uri.parse(topImageUrl))
                        .placeholder(R.drawable.image_loaded_by_default)
                        .error(R.drawable.image_loaded_by_default)
                        .into(topImageView);
            }
        }

        bottomImageView = (ImageView) findViewById(R.id.bottom_img);
        if (isInstalled) {
            loadPreviewImage(bottomImageView, "preview_bottom");
        } else {
            // Unlike the top image, no placeholder or error drawable is set, so this view stays
            // blank while loading or after a failure.
            if (!TextUtils.isEmpty(bottomImageUrl)) {
                Glide.with(this)
                        .load(Uri.parse(bottomImageUrl))
                        .into(bottomImageView);
            }
        }

        // Buttos
        downloadButton = (Button) findViewById(R.id.download);
        facebookInviteButton = (Button) findViewById(R.id.facebook_invite);
        googleInviteButton = (Button) findViewById(R.id.google_invite);

        // Also stores isInstalled back into the field.
        updateButtons(isInstalled);

        facebookInvite = new FacebookInviteHelper(this);
        googleInvite = new GoogleInviteHelper(this);

    }

    private void loadPreviewImage(ImageView imageView, String previewId) {
        imageView.setImageDrawable(StickerPackChecker.getPreviewDrawable(this, packageName, previewId));
    }

    private void setClickListeners() {
        downloadButton.setOnClickListener(this);
        facebookInviteButton.setOnClickListener(this);
        googleInviteButton.setOnClickListener(this);
    }

    private void registerStickerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_sticker_changed");
        // Paired with unregisterReceiver in onDestroy; the receiver touches views, so it must not
        // outlive the activity.
        registerReceiver(this.stickerChangedReceiver, intentFilter);
    }

    private void handlePushIntent() {
        // 从 push 中点击进入
        if (fromStickerPush) {

            // Needed for onNewIntent, where an earlier intent may have left isInstalled true; the
            // receiver can later switch the button back to share.
            isInstalled = false;

            // 更新按钮
            updateButtons(isInstalled);

            // 获取 API 数据
            handler.sendEmptyMessage(MESSAGE_FETCH_STICKER_PUSH);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stickers_gallery_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.download:
                // With isInstalled false and downloadUrl still null, as after a push launch before
                // the fetch matches, downloadSticker shows the network toast.
                if (isInstalled) {
                    share(packageName);
                } else {
                    downloadSticker(downloadUrl);
                }
                break;
            case R.id.facebook_invite:
                startInvite(InviteType.APP_INVITE_TYPE_FACEBOOK);
                EventTracker.logEvent(getApplication(), "sticker_facebook_invite");
                break;
            case R.id.google_invite:
                startInvite(InviteType.APP_INVITE_TYPE_GOOGLE);
                EventTracker.logEvent(getApplication(), "sticker_google_invite");
                break;
        }
    }

    private void downloadSticker(String downloadUrl) {
        // An empty URL gets the same network-unavailable toast as a missing connection.
        if (!PromotionHelper.isNetworkAvailable(this) || TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(this, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        MarketLauncher.open(this, downloadUrl);
    }

    private void share(String packageName) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The package name is passed as the format argument of the share text resource.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.action_sticker_share_text, packageName));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)));
    }

    private void startInvite(InviteType type) {
        switch (type) {
            case APP_INVITE_TYPE_FACEBOOK:
                facebookInvite.invite();
                break;
            case APP_INVITE_TYPE_GOOGLE:
                // If Play Services does not report SUCCESS the click has no visible effect, though
                // onClick still logs the event.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable
                        (this) == ConnectionResult.SUCCESS) {
                    googleInvite.invite();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the button label depends on the state; both invite buttons are hidden in either case.
     */
    private void updateButtons(boolean isInstalled) {
        if (isInstalled) {
            downloadButton.setText(R.string.stickers_share);
            facebookInviteButton.setVisibility(View.GONE);
            googleInviteButton.setVisibility(View.GONE);
        } else {
            downloadButton.setText(R.string.stickers_download);
            facebookInviteButton.setVisibility(View.GONE);
            googleInviteButton.setVisibility(View.GONE);
        }
        this.isInstalled = isInstalled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so updateCurrentSticker sees it as soon as teardown begins.
        destroyed = true;
        super.onDestroy();
        // Receiver
        unregisterReceiver(stickerChangedReceiver);
        // Handler
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);

        // Only these two values are re-read; title, downloads, previews and downloadUrl keep their
        // old values until a fetch matches the new package.
        fromStickerPush = intent.getBooleanExtra("from_sticker_push", false);
        packageName = intent.getStringExtra("package_name");

        // 处理 push 进入
        handlePushIntent();
    }

    /**
     * 根据 package name FETCH push 数据
     */
    private AsyncHttpClient httpClient;

    /**
     * The client is created once and reused; the timeout is 7000 ms, and both callbacks only post
     * to the handler so parsing and view updates run there.
     */
    public void fetchStickerList() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }

        httpClient.setTimeout(7000);
        httpClient.get("http://www.update-server.example:7080/sticker/sticker.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Message message = handler.obtainMessage();
                message.what = MESSAGE_REQUEST_HTTP_SUCCESS;
                // Decoded with the platform default charset.
                message.obj = new String(responseBody);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message message = handler.obtainMessage();
                message.what = MESSAGE_REQUEST_HTTP_FAIL;
                handler.sendMessage(message);
            }
        });
    }

    private void parseStickerList(String json) {
        StickerList stickerList = null;
        try {
            // A parse failure is printed and leaves stickerList null, so the list, views and
            // downloadUrl stay as they were.
            stickerList = new Gson().fromJson(json,
                    new TypeToken<StickerList>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stickerList != null) {
            List<StickerInfo> top_sticker_list = stickerList.getTop_sticker_list();
            List<StickerInfo> sticker_list = stickerList.getSticker_list();

            // Cleared only after a successful parse, so a bad response does not wipe the previous
            // results.
            stickers.clear();

            if (top_sticker_list != null && !top_sticker_list.isEmpty()) {
                stickers.addAll(top_sticker_list);
            }

            if (sticker_list != null && !sticker_list.isEmpty()) {
                stickers.addAll(sticker_list);
            }

            updateCurrentSticker();
        }

    }

    private void updateCurrentSticker() {
        // Stops at the first match; because top-list entries come first, a pack present in both
        // lists takes its top-list data. An empty packageName matches nothing.
        if (!stickers.isEmpty()) {
            Iterator<StickerInfo> iterator = stickers.iterator();
            while (iterator.hasNext()) {
                StickerInfo info = iterator.next();
                if (!TextUtils.isEmpty(packageName) && packageName.equals(info.getPackage_name())
                        && !isFinishing() && !destroyed) {
                    // 更新数据
                    titleView.setText(info.getTitle());
                    downloadsView.setText(info.getDownloads());

                    Glide.with(this)
                            .load(Uri.parse(info.getTop_img_url()))
                            .placeholder(R.drawable.image_loaded_by_default)
                            .error(R.drawable.image_loaded_by_default)
                            .into(topImageView);
                    Glide.with(this)
                            .load(Uri.parse(info.getBottom_img_url()))
                            .into(bottomImageView);
                    // From here on the download button opens the fetched play URL instead of the
                    // extra from the intent.
                    downloadUrl = info.getPlay_url();
                    break;
                }
            }
        }
    }

    private static class ActivityHandler extends Handler {

        WeakReference<StickersGalleryDetailActivity> activityRef;

        public ActivityHandler(StickersGalleryDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity has been collected is dropped when the
            // weak reference returns null.
            super.handleMessage(msg);
            StickersGalleryDetailActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    default:
                        break;
                    case MESSAGE_FETCH_STICKER_PUSH:
                        activity.fetchStickerList();
                        break;
                    case MESSAGE_REQUEST_HTTP_SUCCESS:
                        activity.parseStickerList(msg.obj.toString());
                        break;
                }
            }
        }
    }

}
