package com.miriria.market.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens store (market://) and web links, and builds store links that carry a campaign source. */
public final class MarketLauncher {

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_STORE = "https://play.google.com/store/apps/";

    private MarketLauncher() {
    }

    /**
     * Opens the link in the app that handles it. A market:// link opens in the browser's store page when no store
     * app is installed.
     */
    public static void open(Context context, String url) {
        try {
            // An ActivityNotFoundException here means nothing handles the link.
            context.startActivity(viewIntent(context, url));
        } catch (ActivityNotFoundException e) {
            if (url == null || !url.startsWith("market://")) {
                throw e;
            }
            context.startActivity(viewIntent(context, WEB_STORE + url.substring("market://".length())));
        }
    }

    /** The store link of the package, with the campaign source in its install referrer. */
    public static String buildMarketUrl(String packageName, String utmSource) {
        // Encoding keeps the referrer as one parameter. For example, utmSource "kb" gives
        // "&referrer=utm_source%3Dkb".
        return MARKET_DETAILS + packageName + "&referrer=" + Uri.encode("utm_source=" + utmSource);
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting from a non-Activity context needs NEW_TASK; an Activity starts into its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
