package com.brinefen.keyboard.Util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Phrases of a quick-response category: the string array named after the category, from this
 * app or from one of the quick-response packs listed in pref_qr_package_collection.
 */
public final class QrDataManager {
    private static QrDataManager sInstance;

    private final Context mContext;

    public static synchronized QrDataManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new QrDataManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private QrDataManager(final Context context) {
        mContext = context;
    }

    /** The phrases of the category, or null when no package has them. */
    public String[] getQrArray(final String key) {
        final List<String> packages = new ArrayList<String>();
        packages.add(mContext.getPackageName());
        final String collection = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("pref_qr_package_collection", "");
        if (!TextUtils.isEmpty(collection)) {
            final List<String> list = new Gson().fromJson(collection, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                packages.addAll(list);
            }
        }
        for (final String pkg : packages) {
            final String[] qrs = ThemeResources.getThemeStringArray(mContext, pkg, key);
            if (qrs != null) {
                return qrs;
            }
        }
        return null;
    }
}
