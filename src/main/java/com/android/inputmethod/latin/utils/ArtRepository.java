/*
 * Builds a new list on each call from two JSON strings in the default shared preferences. One is
 * the online art cache, parsed with Gson into OnlineArtFromServer. The other is the
 * installed-package record, a JSON object keyed by package name. Each source is parsed inside its
 * own try, so one that fails to parse is skipped while the other still contributes.
 * getArtContentList then resolves a single item to its texts.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brinefen.keyboard.Util.ThemeResources;
import com.brinefen.keyboard.entity.ArtPackageItem;
import com.brinefen.keyboard.entity.OnlineArtFromServer;
import com.brinefen.keyboard.entity.OnlineArtInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The text-art packs the art panel shows, in tab order: the app's own pack, up to three packs offered online and
 * not installed (from the art gallery's cache), then the installed art packages, newest first (as ArtReceiver
 * records them).
 */
public final class ArtRepository {
    /**
     * Renaming either key would make the values already saved under it unreadable.
     */
    private static final String PREF_ART_PACKAGE_COLLECTION = "pref_art_pacakge_collection";
    private static final String PREF_ONLINE_ART_INFO_CACHE = "pref_online_art_info_cache";
    /**
     * Title and string array name of the built-in pack, looked up in this app's own package.
     */
    private static final String BUILT_IN_TITLE = "Greeting";
    private static final String BUILT_IN_ARRAY = "art_greeting";
    /** The string array of art texts that an art package holds. */
    private static final String PACKAGE_ARRAY = "artlist";
    private static final int MAX_ONLINE_PACKS = 3;

    private ArtRepository() {
    }

    public static List<ArtPackageItem> getArtList(Context context) {
        final List<ArtPackageItem> list = new ArrayList<>();
        final ArtPackageItem builtIn = new ArtPackageItem();
        builtIn.mArtPackageType = ArtPackageItem.ART_PACKAGE_TYPE_BUILDIN;
        builtIn.mPackageName = context.getPackageName();
        builtIn.mTitle = BUILT_IN_TITLE;
        builtIn.resName = BUILT_IN_ARRAY;
        list.add(builtIn);

        final String cache = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_ONLINE_ART_INFO_CACHE, "");
        if (!TextUtils.isEmpty(cache)) {
            try {
                final OnlineArtFromServer online = new Gson().fromJson(cache, OnlineArtFromServer.class);
                if (online != null && online.themes != null) {
                    for (OnlineArtInfo info : online.themes) {
                        // list holds the built-in pack plus the online packs added so far, so
                        // sizes 1, 2 and 3 each admit one more: at most three online packs, ending
                        // at size 4. Packs already installed are skipped because the installed
                        // section lists them.
                        if (list.size() > MAX_ONLINE_PACKS || info == null || info.package_name == null
                                || isInstalled(context, info.package_name)) {
                            continue;
                        }
                        final ArtPackageItem item = new ArtPackageItem();
                        item.mArtPackageType = ArtPackageItem.ART_PACKAGE_TYPE_BUILDIN_PREVIEW;
                        item.mPackageName = info.package_name;
                        item.mTitle = info.title;
                        // The icon field serves as the preview text that getArtContentList returns
                        // for this pack.
                        item.mPreviewText = info.icon;
                        list.add(item);
                    }
                }
            } catch (RuntimeException e) {
                // a cache that does not parse offers no packs
            }
        }

        final String collection = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_ART_PACKAGE_COLLECTION, "");
        if (!TextUtils.isEmpty(collection)) {
            try {
                final List<ArtPackageItem> installed = new ArrayList<>();
                // Each key is a package name; a missing label falls back to that package name as
                // the title.
                for (Map.Entry<String, JsonElement> entry
                        : JsonParser.parseString(collection).getAsJsonObject().entrySet()) {
                    // A value that is not an object throws IllegalStateException; installed joins
                    // list only after the loop, so one bad entry drops the whole record.
                    final JsonObject page = entry.getValue().getAsJsonObject();
                    final ArtPackageItem item = new ArtPackageItem();
                    item.mArtPackageType = ArtPackageItem.ART_PACKAGE_TYPE_APP;
                    item.mPackageName = entry.getKey();
                    item.mTitle = page.has("label") ? page.get("label").getAsString() : entry.getKey();
                    item.resName = PACKAGE_ARRAY;
                    installed.add(item);
                }
                // Gson keeps the record's insertion order, so reversing puts the last recorded
                // package first: {a, b} lists b, then a.
                Collections.reverse(installed);
                list.addAll(installed);
            } catch (RuntimeException e) {
                // a record that does not parse lists no installed packs
            }
        }
        return list;
    }

    /** The art texts of a pack; for a pack offered online, its preview alone. */
    public static ArrayList<String> getArtContentList(Context context, ArtPackageItem item) {
        final ArrayList<String> contents = new ArrayList<>();
        if (item.mArtPackageType == ArtPackageItem.ART_PACKAGE_TYPE_BUILDIN_PREVIEW) {
            contents.add(item.mPreviewText);
            return contents;
        }
        final String[] arts = ThemeResources.getThemeStringArray(context, item.mPackageName, item.resName);
        // A pack whose array cannot be read gives an empty list, not null.
        if (arts != null) {
            contents.addAll(Arrays.asList(arts));
        }
        return contents;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 requests no extra details; whether NameNotFoundException is thrown is what
            // decides the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
