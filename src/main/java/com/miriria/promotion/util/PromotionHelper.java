package com.miriria.promotion.util;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brinefen.keyboard.Util.Utils;
import com.brinefen.keyboard.Util.VersionChecker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miriria.billing.BillingHelper;
import com.miriria.market.util.MarketLauncher;
import com.torlato.emoji.keyboard.R;

/**
 * The promotion switches (remote config), ad-free and install checks, and the links of the help, rating and
 * shuffle entries.
 */
public final class PromotionHelper {

    /**
     * These are remote config keys. A key with no fetched value and no default reads false.
     */
    public static final String CONFIG_PROMOTION_ENABLE = "bool_promotion_enable";
    public static final String CONFIG_HIDE_SEARCH = "bool_hide_search";
    public static final String CONFIG_HIDE_OWNER_INFO = "bool_hide_owner_info";

    /** The shuffle screen, started by name. */
    private static final String SHUFFLE_ACTIVITY = "com.android.inputmethod.latin.kkuirearch.utils.ShuffleLoadingActivity";

    private PromotionHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return Utils.isPackageInstalled(context, packageName);
    }

    public static boolean isAdFree(Context context) {
        return BillingHelper.isAdFree(context);
    }

    /**
     * Reads the currently activated remote config values. The context is not read.
     */
    public static boolean isPromotionEnabled(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean(CONFIG_PROMOTION_ENABLE);
    }

    public static boolean shouldHideSearch(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean(CONFIG_HIDE_SEARCH);
    }

    public static boolean shouldHideOwnerInfo(Context context) {
        return FirebaseRemoteConfig.getInstance().getBoolean(CONFIG_HIDE_OWNER_INFO);
    }

    /** Opens the app's store page, where it can be rated. */
    public static void rateApp(Context context, String packageName) {
        // Going through MarketLauncher gives the web store page when no store app is installed.
        MarketLauncher.open(context, "market://details?id=" + packageName);
    }

    public static void openTranslationHelp(Context context) {
        MarketLauncher.open(context, context.getString(R.string.translation_help_url));
    }

    /** Starts the shuffle screen, which picks a theme at random. */
    public static void feelLucky(Context context) {
        // The class name is resolved in this app's own package, so the activity must be declared
        // in this app.
        Intent intent = new Intent().setClassName(context, SHUFFLE_ACTIVITY);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the app's page on the social site. */
    public static void followUs(Context context) {
        MarketLauncher.open(context, context.getString(R.string.follow_us_url));
    }

    /** A mail to the feedback address, its subject naming the app and its version. */
    public static void sendFeedback(Context context) {
        // SENDTO with a mailto: URI offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        // The subject format gets two arguments: the app name first, then the version code.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject,
                context.getString(R.string.app_name), VersionChecker.getAppVersionCode(context)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a mail app the user sees a message instead of a crash.
            Toast.makeText(context, R.string.feedback_no_mail_app, Toast.LENGTH_LONG).show();
        }
    }

    /** Shares the app's store link through the chooser. */
    public static void shareApp(Context context) {
        // An https store link opens in any browser, including on devices without a store app.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // The chooser intent is the one started, so the new-task flag goes on it.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.about_share))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
