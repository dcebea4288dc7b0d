/*
 * Stand-in for the Yahoo search SDK's helpers (com.yahoo.search.yhssdk.util.SearchUtils): the country search
 * domain, host of a URL, texts, the web-preview switches and a drawable drawn into a bitmap.
 */
package com.yahoo.search.yhssdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.yahoo.search.yhssdk.settings.SearchSettingsManager;

import java.util.Locale;

public final class SearchUtils {

    private SearchUtils() {
    }

    /** The country part of the search host ("uk" for uk.search.yahoo.com); empty for the US and no country. */
    public static String getSearchDomain(Context context) {
        String country = SearchSettingsManager.getLocale().getCountry().toLowerCase(Locale.ROOT);
        return "us".equals(country) ? "" : country;
    }

    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getErrorMessage(Context context) {
        return context.getString(com.yahoo.search.yhssdk.R.string.yssdk_error);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static final String PREFS = "yssdk_settings";

    public static void storeWebPreviewAllowed(Context context, boolean allowed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("web_preview_allowed", allowed).apply();
    }

    public static void storeWebPreviewEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("web_preview_enabled", enabled).apply();
    }

    /** A web result opens in the preview screen when the app allowed and asked for it. */
    public static boolean isWebPreviewEnabled(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean("web_preview_allowed", false) && prefs.getBoolean("web_preview_enabled", false);
    }

    public static String getTitle(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getHistoryLabel(Context context) {
        return context.getString(com.yahoo.search.yhssdk.R.string.yssdk_history);
    }

    public static String getTrendingLabel(Context context) {
        return context.getString(com.yahoo.search.yhssdk.R.string.yssdk_trending);
    }

    /** The name of a suggestion type (see SearchAssistData). */
    public static String getSuggestionType(int type) {
        switch (type) {
            case 1:
                return "apps";
            case 2:
                return "contacts";
            case 4:
            case 6:
                return "history";
            case 5:
            case 7:
                return "trending";
            default:
                return "web";
        }
    }
}
