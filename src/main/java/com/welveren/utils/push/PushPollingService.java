/*
 * Runs one push-notification poll each time it is started. It first fetches a hash string and
 * compares it with the one stored in the default SharedPreferences. Only when the hash has changed
 * does it fetch the full PushInfo payload and save its top-bar flag. It then dispatches on
 * msg_type to build an activity Intent and a notification. Control passes from onStartCommand
 * through OnlineHandler messages into HTTP callbacks and back into the handler. The parsed payload
 * and the notification builder are kept in fields that later steps read, possibly from image-load
 * callbacks. Branches that decide against a notification end the service through stopService.
 */
package com.welveren.utils.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.android.inputmethod.latin.kkuirearch.KKEmojiSetupActivity;
import com.android.inputmethod.latin.kkuirearch.StickersGalleryDetailActivity;
import com.android.inputmethod.latin.kkuirearch.ThemeDetailsActivity;
import com.android.inputmethod.latin.kkuirearch.TipsActivity;
import com.android.inputmethod.latin.kkuirearch.utils.TipsUtils;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miriria.promotion.util.PromotionHelper;

import emoji.keyboard.emoticonkeyboard.extras.EventTracker;
import emoji.keyboard.searchbox.SearchActivity;

import java.lang.ref.WeakReference;

import cz.msebera.android.httpclient.Header;

/**
 * An unbound service: callers start it, and each start may trigger one poll through the handler.
 */
public class PushPollingService extends Service {
    public static final String ACTION = "com.torlato.emoji.keyboard.action.pushpolling";
    /**
     * Preference key under which getPushInfo stores the payload's show_topbar_ad flag, in the
     * default SharedPreferences.
     */
    public static final String PREF_SHOW_TOPBAR_AD = "show_topbar_ad";
    private static final String TAG = "PushPollingService";

    /**
     * Created in onCreate. Both requests in the chain, the hash request and the payload request,
     * go through this one client.
     */
    private AsyncHttpClient mHttpClient;
    /**
     * The field initializer creates the handler on the thread that constructs the service, so its
     * messages, and the steps they start, run on that thread.
     */
    private OnlineHandler mHandler = new OnlineHandler(this);

    /**
     * Message codes read by OnlineHandler: RETRIEVING_DATA starts the hash check, and
     * HANDLE_NOTIFI dispatches the payload's msg_type.
     */
    private static final int RETRIEVING_DATA = 1;
    private static final int HANDLE_NOTIFI = 2;
    /**
     * Last parsed payload. It is set in getPushInfo and read by the handle*PushMsg methods and
     * createNotification, which rely on it being non-null because HANDLE_NOTIFI is only posted
     * after a successful parse.
     */
    private PushInfo mPushInfo;
    /**
     * Hash string from the hash endpoint. It is compared with the stored value to decide whether
     * the full payload is fetched.
     */
    private String mPushHashInfo;

    /**
     * Accepted msg_type values. handlePushMsg compares them ignoring case, so "Theme" also selects
     * the theme branch.
     */
    public static final String MSG_TYPE_THEME = "theme";
    public static final String MSG_TYPE_FEATURED_THEME = "featured_theme";
    public static final String MSG_TYPE_EMOJI = "emoji";
    public static final String MSG_TYPE_GIF = "gif";
    public static final String MSG_TYPE_STICKER = "sticker";
    public static final String MSG_TYPE_STICKER_GALLERY = "sticker_gallery";
    public static final String MSG_TYPE_SEARCH = "search";
    public static final String MSG_TYPE_SEARCH_TAB2 = "search_tab2";
    public static final String MSG_TYPE_ART = "art";
    public static final String MSG_TYPE_HOLIDAY = "holiday";
    public static final String MSG_TYPE_TIPS = "tips";
    /**
     * Copies of the payload's notification fields, taken in createNotification so that
     * showNormalNotification and the image callbacks can read them.
     */
    private String msg_type, notification_icon, notification_ticker, notification_title, notification_text, notification_bigtext, notification_picture;
    private String notification_version_code, notification_operation;
    /**
     * Operators the payload's operation field may carry. createNotification treats each one as a
     * rule the installed version code must meet against the payload's version: ">=" with version
     * 40 skips the push on an installed version 39.
     */
    public static final String OPERATION_MORE = ">=";
    public static final String OPERATION_EQUAL = "=";
    public static final String OPERATION_LESS = "<=";
    /**
     * Builder and custom view for the pending notification. Both are recreated on each
     * createNotification call and finished later, in a load callback or in showNormalNotification.
     */
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mRemoteViews;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before the first RETRIEVING_DATA message is handled, which holds because
        // onCreate runs before any onStartCommand.
        mHttpClient = new AsyncHttpClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Coalesces starts: a start adds nothing while a poll request is still queued. Only queued
        // messages count, so a start that arrives while an HTTP request is in flight posts a new
        // one.
        if (!mHandler.hasMessages(RETRIEVING_DATA)) {
            mHandler.sendEmptyMessage(RETRIEVING_DATA);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // the next poll needs a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops queued RETRIEVING_DATA and HANDLE_NOTIFI messages so that the handler does not
        // dispatch them after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * First step of the chain. It fetches the hash from the push_hash_api string resource and
     * hands it to checkPushHashCode. It stops the service instead when there is no network, the
     * request fails, or the body does not parse.
     */
    private void checkPromotionUpdate() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (PromotionHelper.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams();

            mHttpClient.get(getResources().getString(R.string.push_hash_api), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and then parsed by
                    // Gson as a JSON string value, so a body of "abc", quotes included, yields
                    // abc. A parse exception leaves the field null.
                    String object = new String(responseBody);
                    Gson gson = new Gson();
                    try {
                        mPushHashInfo = gson.fromJson(object, new TypeToken<String>() {
                        }.getType());
                    } catch (Exception e) {
                        mPushHashInfo = null;
                    }

                    if (mPushHashInfo != null) {
                        checkPushHashCode(sharedPreferences, mPushHashInfo);
                    } else {
                        stopService();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d(TAG, "query hash info failure");
                    stopService();
                }
            });
        } else {
            stopService();
        }
    }

    /**
     * Stores the new hash before fetching the payload, so a given hash triggers at most one
     * payload fetch even if that fetch then fails. An unchanged hash ends the service. The first
     * run compares against the empty default, so any non-empty hash leads to a fetch.
     */
    private void checkPushHashCode(SharedPreferences sharedPreferences, String hashCode) {
        String savedHashCode = sharedPreferences.getString("pref_l_push_hash_code", "");
        if (!savedHashCode.equals(hashCode)) {
            sharedPreferences.edit().putString("pref_l_push_hash_code", hashCode).apply();
            getPushInfo();
        } else {
            stopService();
        }
    }

    /**
     * Second step. It fetches the payload from push_api, parses it into PushInfo and posts
     * HANDLE_NOTIFI carrying msg_type. An empty body, a failed parse, no network or a request
     * failure each stop the service.
     */
    private void getPushInfo() {
        if (PromotionHelper.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams();
            mHttpClient.get(getResources().getString(R.string.push_api), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String object = new String(bytes);

                    if (!TextUtils.isEmpty(object)) {
                        Gson gson = new Gson();
                        try {
                            mPushInfo = gson.fromJson(object, new TypeToken<PushInfo>() {
                            }.getType());
                        } catch (Exception e) {
                            mPushInfo = null;
                        }

                        if (mPushInfo != null) {
                            msg_type = mPushInfo.msg_type;

                            // The payload's msg_type is handled as a later handler message rather
                            // than inside this callback. While a HANDLE_NOTIFI is still queued, no
                            // second one is posted and the service is not stopped.
                            if (!mHandler.hasMessages(HANDLE_NOTIFI)) {
                                Message message = mHandler.obtainMessage();
                                message.what = HANDLE_NOTIFI;
                                message.obj = msg_type;
                                mHandler.sendMessage(message);
                            }

                            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // Written even when the chosen handler later drops the notification,
                            // so the flag always follows the latest parsed payload, whatever its
                            // msg_type.
                            sharedPreferences.edit().putBoolean(PREF_SHOW_TOPBAR_AD, mPushInfo.show_topbar_ad).apply();
                        } else {
                            stopService();
                        }
                    } else {
                        stopService();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.e(TAG, "query push info failure");
                    stopService();
                }
            });
        } else {
            stopService();
        }
    }

    /**
     * Routes by msg_type to one handler per type. Each handler either calls createNotification
     * with an activity Intent or stops the service. A null type fails every equalsIgnoreCase check
     * and lands in the unknown branch.
     */
    private void handlePushMsg(String msgType) {
        if (MSG_TYPE_THEME.equalsIgnoreCase(msgType)) {
            handleThemePushMsg();
        } else if (MSG_TYPE_FEATURED_THEME.equalsIgnoreCase(msgType)) {
            handleFeaturedThemePushMsg();
        } else if (MSG_TYPE_ART.equalsIgnoreCase(msgType)) {
            handleArtPushMsg();
        } else if (MSG_TYPE_STICKER.equalsIgnoreCase(msgType)) {
            handleStickerPushMsg();
        } else if (MSG_TYPE_STICKER_GALLERY.equalsIgnoreCase(msgType)) {
            handleStickerGalleryPushMsg();
        } else if (MSG_TYPE_HOLIDAY.equalsIgnoreCase(msgType)) {
            handleHolidayPushMsg();
        } else if (MSG_TYPE_EMOJI.equalsIgnoreCase(msgType)) {
            handleEmojiPushMsg();
        } else if (MSG_TYPE_SEARCH.equalsIgnoreCase(msgType)) {
            handleSearchPushMsg();
        } else if (MSG_TYPE_SEARCH_TAB2.equalsIgnoreCase(msgType)) {
            handleSearchTab2PushMsg();
        } else if (MSG_TYPE_GIF.equalsIgnoreCase(msgType)) {
            handleGifPushMsg();
        } else if (MSG_TYPE_TIPS.equalsIgnoreCase(msgType)) {
            handleTipsPushMsg();
        } else {
            Log.e("XXX", "Unknown MSG TYPE");
            stopService();
        }
    }

    /**
     * Needs a non-empty name, package name and store URL. It skips the push when that package is
     * already installed; otherwise it opens ThemeDetailsActivity with those three values as
     * extras.
     */
    private void handleThemePushMsg() {
        String name = mPushInfo.theme_name;
        String packageName = mPushInfo.package_name;
        String url = mPushInfo.google_play_url;

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url)) {
            if (isPackageInstalled(packageName)) {
                stopService();
            } else {
                Intent intent = new Intent(this, ThemeDetailsActivity.class);
                intent.putExtra("title", name);
                intent.putExtra("package_name", packageName);
                intent.putExtra("url", url);
                intent.putExtra("from_ThemePush", true);
                createNotification(intent, ThemeDetailsActivity.class);
            }
        } else {
            stopService();
        }
    }

    /**
     * Always notifies. It uses only the shared notification fields, no type-specific ones.
     */
    private void handleFeaturedThemePushMsg() {
        Intent intent = new Intent(this, KKEmojiSetupActivity.class);
        intent.putExtra("from_FeaturedThemePush", true);
        createNotification(intent, KKEmojiSetupActivity.class);
    }

    /**
     * An empty package_name does not stop this branch; the push is suppressed only when a named
     * package is installed.
     */
    private void handleArtPushMsg() {
        String packageName = mPushInfo.package_name;
        if (!TextUtils.isEmpty(packageName) && isPackageInstalled(packageName)) {
            stopService();
        } else {
            Intent intent = new Intent(this, KKEmojiSetupActivity.class);
            intent.putExtra("from_ArtPush", true);
            createNotification(intent, KKEmojiSetupActivity.class);
        }
    }

    /**
     * Notifies unless SetupActivity reports both isThisImeEnabled and isThisImeCurrent. The
     * payload's own fields are not consulted here.
     */
    private void handleHolidayPushMsg() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (SetupActivity.isThisImeEnabled(this, inputMethodManager)
                && SetupActivity.isThisImeCurrent(this, inputMethodManager)) {
            stopService();
        } else {
            Intent intent = new Intent(this, KKEmojiSetupActivity.class);
            intent.putExtra("from_HolidayPush", true);
            createNotification(intent, KKEmojiSetupActivity.class);
        }
    }

    /**
     * Same rule as handleArtPushMsg, differing only in the from_emoji_push extra.
     */
    private void handleEmojiPushMsg() {
        String packageName = mPushInfo.package_name;
        if (!TextUtils.isEmpty(packageName) && isPackageInstalled(packageName)) {
            stopService();
        } else {
            Intent intent = new Intent(this, KKEmojiSetupActivity.class);
            intent.putExtra("from_emoji_push", true);
            createNotification(intent, KKEmojiSetupActivity.class);
        }
    }

    /**
     * Requires sticker_name and package_name. An installed package suppresses the push; otherwise
     * StickersGalleryDetailActivity opens with title and package extras.
     */
    private void handleStickerPushMsg() {
        String name = mPushInfo.sticker_name;
        String packageName = mPushInfo.package_name;

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(packageName)) {
            if (isPackageInstalled(packageName)) {
                stopService();
            } else {
                Intent intent = new Intent(this, StickersGalleryDetailActivity.class);
                intent.putExtra("title", name);
                intent.putExtra("package_name", packageName);
                intent.putExtra("from_sticker_push", true);
                createNotification(intent, StickersGalleryDetailActivity.class);
            }
        } else {
            stopService();
        }
    }

    /**
     * Always notifies, opening KKEmojiSetupActivity with only the from_sticker_gallery_push flag.
     */
    private void handleStickerGalleryPushMsg() {
        Intent intent = new Intent(this, KKEmojiSetupActivity.class);
        intent.putExtra("from_sticker_gallery_push", true);
        createNotification(intent, KKEmojiSetupActivity.class);
    }

    /**
     * Both search pushes open SearchActivity and differ only in the boolean extra:
     * from_search_push here, from_search_tab2_push below.
     */
    private void handleSearchPushMsg() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from_search_push", true);
        createNotification(intent, SearchActivity.class);
    }

    private void handleSearchTab2PushMsg() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from_search_tab2_push", true);
        createNotification(intent, SearchActivity.class);
    }

    /**
     * Requires a non-empty gif_keyword and forwards it under the same extra name.
     */
    private void handleGifPushMsg() {
        String gifCategory = mPushInfo.gif_keyword;
        if (!TextUtils.isEmpty(gifCategory)) {
            Intent intent = new Intent(this, KKEmojiSetupActivity.class);
            intent.putExtra("from_gif_push", true);
            intent.putExtra("gif_keyword", gifCategory);
            createNotification(intent, KKEmojiSetupActivity.class);
        } else {
            stopService();
        }
    }

    /**
     * TipsUtils maps sub_tip to an id, and -1 means no match, which stops the service. The numeric
     * id, not the name, goes into the sub_tip extra.
     */
    private void handleTipsPushMsg() {
        String subTipName = mPushInfo.sub_tip;
        int tipId = TipsUtils.getInstance(this).getTipId(subTipName);
        if (tipId != -1) {
            Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra("sub_tip", tipId);
            // Only for tip id 17 is the payload's package_name forwarded as well.
            if (tipId == 17) {
                intent.putExtra("package_name", mPushInfo.package_name);
            }
            createNotification(intent, TipsActivity.class);
        } else {
            stopService();
        }
    }

    /**
     * Shared tail of every branch that notifies. It applies the version rule, reports arrival,
     * builds the back-stack PendingIntent, then posts either the custom picture layout or the
     * standard notification.
     */
    private void createNotification(Intent intent, Class<?> activity) {
        notification_title = mPushInfo.notification_title;
        notification_text = mPushInfo.notification_text;
        notification_icon = mPushInfo.notification_icon;
        notification_ticker = mPushInfo.notification_ticker;
        notification_bigtext = mPushInfo.notification_bigtext;
        notification_picture = mPushInfo.notification_picture;
        notification_version_code = mPushInfo.version;
        notification_operation = mPushInfo.operation;

        // Skip the push when the installed version does not satisfy the pushed version rule
        if (!TextUtils.isEmpty(notification_version_code) && !TextUtils.isEmpty(notification_operation)) {
            int versionCode = EventTracker.getVersionCode(this, getPackageName());
            // Integer.decode also accepts hex and octal forms, so "0x10" is 16. With an installed
            // version of 42 and an API version of 40, ">=" passes, while "=" and "<=" both stop
            // the service.
            int versionCodeFromApi = Integer.decode(notification_version_code);
            // An operation other than the three constants imposes no rule and falls through to
            // posting.
            if (notification_operation.equals(OPERATION_MORE)) {
                if (versionCode < versionCodeFromApi) {
                    stopService();
                    return;
                }
            } else if (notification_operation.equals(OPERATION_EQUAL)) {
                if (versionCode != versionCodeFromApi) {
                    stopService();
                    return;
                }
            } else if (notification_operation.equals(OPERATION_LESS)) {
                if (versionCode > versionCodeFromApi) {
                    stopService();
                    return;
                }
            }
        }

        // The arrival report is sent once the version rule passes, before any image loads, using
        // the hash stored in checkPushHashCode.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String hashCode = sharedPreferences.getString("pref_l_push_hash_code", "");
        PushPollingManager.uploadArrivalNumberInfo(getResources().getString(R.string.upload_arrival_number_api), hashCode);

        // addParentStack adds the parents declared for the target activity, so Back from the
        // opened screen goes through them. Request code 0 with FLAG_UPDATE_CURRENT makes a later
        // push refresh the extras of an earlier matching PendingIntent.
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(intent);
        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_custom_view);
        // Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL applies the
        // default sound, vibration and lights.
        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher_keyboard);

        // With a picture URL, the custom layout shows the bitmap loaded into a 128x128 target and
        // is posted from the callback. The title, text, ticker and style setters run only if that
        // bitmap arrives null.
        if (!TextUtils.isEmpty(notification_picture)) {
            Glide.with(getApplicationContext()).load(notification_picture).asBitmap()
                    .into(new SimpleTarget<Bitmap>(128, 128) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                mRemoteViews.setImageViewBitmap(R.id.notification_custom_image, resource);
                                mBuilder.setContent(mRemoteViews);
                                Notification notification = mBuilder.build();
                                // Every post here and in showNormalNotification uses id 0, so a
                                // new push replaces the previous notification instead of stacking.
                                notificationManager.notify(0, notification);
                            } else {
                                showNormalNotification();
                            }
                        }
                    });
        } else {
            showNormalNotification();
        }
    }

    /**
     * Applies only the non-empty text fields, so a payload with none of them still posts a
     * notification showing just the small icon.
     */
    private void showNormalNotification() {
        if (!TextUtils.isEmpty(notification_title)) {
            mBuilder.setContentTitle(notification_title);
        }

        if (!TextUtils.isEmpty(notification_text)) {
            mBuilder.setContentText(notification_text);
        }

        if (!TextUtils.isEmpty(notification_ticker)) {
            mBuilder.setTicker(notification_ticker);
        }

        // Big-text style lets the expanded notification show the longer text, while content text
        // stays the collapsed line.
        if (!TextUtils.isEmpty(notification_bigtext)) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(notification_bigtext);
            mBuilder.setStyle(bigTextStyle);
        }

        // With an icon URL, the notification is posted from inside the icon load callback. A null
        // bitmap still posts it, just without a large icon. Without one, it is posted directly.
        if (!TextUtils.isEmpty(notification_icon)) {
            Glide.with(getApplicationContext()).load(notification_icon).asBitmap()
                    .into(new SimpleTarget<Bitmap>(128, 128) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                mBuilder.setLargeIcon(resource);
                            }

                            Notification notification = mBuilder.build();
                            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(0, notification);
                        }
                    });
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, mBuilder.build());
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which the catch turns
     * into false. Any other exception also reads as not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Plain stopSelf stops the service even if newer start commands arrived meanwhile, and
     * onDestroy then clears the queued messages.
     */
    private void stopService() {
        stopSelf();
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed service
     * reachable. Messages that arrive after the service is collected are ignored.
     */
    private static class OnlineHandler extends Handler {
        private final WeakReference<PushPollingService> weakReference;

        public OnlineHandler(PushPollingService service) {
            weakReference = new WeakReference<PushPollingService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PushPollingService pushPollingService = weakReference.get();
            if (pushPollingService != null) {
                switch (msg.what) {
                    case RETRIEVING_DATA:
                        pushPollingService.checkPromotionUpdate();
                        break;
                    case HANDLE_NOTIFI:
                        // msg.obj carries the msg_type string set in getPushInfo.
                        pushPollingService.handlePushMsg((String) msg.obj);
                        break;
                }
            }
        }
    }
}
