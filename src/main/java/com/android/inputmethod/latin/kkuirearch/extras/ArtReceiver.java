/*
 * Keeps preference records in step with install, update and removal broadcasts for add-on
 * packages. Art packages are stored as a JSON map keyed by package name. Emoji style packages
 * store their installed version code, and the selected style resets to "2" when the one in use is
 * uninstalled. Sticker packs are stored as a JSON list. After an art or sticker change a broadcast
 * is sent so open screens can refresh. Each block tests the package name on its own, so a name
 * matching several substrings runs every block it matches.
 */
package com.android.inputmethod.latin.kkuirearch.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.torlato.emoji.keyboard.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinefen.keyboard.entity.StickerInfo;

import emoji.keyboard.emoticonkeyboard.sticker.StickerPackChecker;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ArtReceiver extends BroadcastReceiver {
    /**
     * Created lazily on the first onReceive and reused for later events on the same instance.
     */
    private AppEventsLogger logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
        String Action = intent.getAction();
        String data = intent.getDataString();
        // Package broadcasts carry data of the form "package:<name>", so index 1 after splitting
        // on ':' is the package name, e.g. "package:a.b.c" gives "a.b.c".
        String packageName = data.split(":")[1];
        if (packageName.contains("com.torlato.emoji.keyboard.art.")) {
            // The key's spelling must match every reader of this collection; changing it here
            // alone would leave the stored map unread.
            String prefs_package_collection = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_art_pacakge_collection", "");
            LinkedHashMap<String, ArtPageInfo> packageMaps;
            // An empty string means nothing is stored; the write below stores "" for an empty map,
            // so the two round-trip.
            if (prefs_package_collection.isEmpty()) {
                packageMaps = new LinkedHashMap<>();
            } else {
                Gson gson = new Gson();
                // Decoding into a LinkedHashMap keeps entries in insertion order, so art pages
                // stay in the order they were installed.
                packageMaps = gson.fromJson(prefs_package_collection, new TypeToken<LinkedHashMap<String, ArtPageInfo>>() {
                }.getType());
            }

            if (Action.equals(Intent.ACTION_PACKAGE_REMOVED))//卸载
            {
                // Removing a package that was never recorded does nothing, but the map is still
                // rewritten and the change broadcast below.
                packageMaps.remove(packageName);
            } else if (Action.equals(Intent.ACTION_PACKAGE_ADDED))//安装
            {
                ArtPageInfo pageInfo = new ArtPageInfo();
                pageInfo.packageName = packageName;
                try {
                    // On NameNotFoundException the trace is printed and the label falls through to
                    // the suffix fallback below.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                    if (info != null) {
                        String lable = context.getPackageManager()
                                .getApplicationLabel(info).toString();
                        pageInfo.label = lable;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Falls back to the package suffix, e.g. "com.torlato.emoji.keyboard.art.cats"
                // gives "cats", so the label is never left empty.
                if (pageInfo.label.isEmpty()) {
                    pageInfo.label = packageName.replace("com.torlato.emoji.keyboard.art.", "");
                }
                // put replaces any existing entry for the same package, so reinstalling never adds
                // a second entry.
                packageMaps.put(packageName, pageInfo);
                logger.logEvent("ART_DOWNLOADED");
            } else if (Action.equals(Intent.ACTION_PACKAGE_REPLACED))//更新
            {
                // An update only refreshes an entry already in the map; an updated art package
                // that was never recorded is not added here.
                ArtPageInfo pageInfo = packageMaps.get(packageName);
                if (pageInfo != null) {
                    pageInfo.packageName = packageName;
                    try {
                        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                        if (info != null) {
                            String lable = context.getPackageManager()
                                    .getApplicationLabel(info).toString();
                            pageInfo.label = lable;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (pageInfo.label.isEmpty()) {
                        pageInfo.label = packageName.replace("com.torlato.emoji.keyboard.art.", "");
                    }
                }
            }
            String dataAdd;
            // An empty map is stored as "" instead of "{}", which matches the empty-string check
            // used when reading.
            if (packageMaps.isEmpty()) {
                dataAdd = "";
            } else {
                Gson gson = new Gson();
                dataAdd = gson.toJson(packageMaps);
            }

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_art_pacakge_collection", dataAdd).apply();

            // ArtSettingsFragment listens for this action and redraws its grid.
            Intent kakAartPackageChangedIntent = new Intent("emoji.keyboard.emoticonkeyboard.KAKA_ART_PACKAGE_CHANGED_INTENT");
            context.sendBroadcast(kakAartPackageChangedIntent);
        }

        if (packageName.contains("com.torlato.emoji.keyboard.style.coloremoji")) {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
            // The style is stored as a string and parsed to an int; "2" is both the default when
            // nothing is stored and the fallback used on uninstall.
            int Style = Integer.parseInt(sh.getString("kbd_emoji_style", "2"));
            // EXTRA_REPLACING is true when the removal is part of an update, so the style is only
            // reset on a real uninstall; the update path below then records the new version.
            if (Action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))//卸载
            {
                //该表情样式正在使用，切换到样式2
                if (Style == 5) {
                    // The selection falls back to "2" only when it equals this block's value (5
                    // here); any other selected style is left as is.
                    sh.edit().putString("kbd_emoji_style", "2").apply();
                }
                // The version key is removed on every real uninstall, whichever style was
                // selected.
                sh.edit().remove("kbd_emoji_one_style_version").apply();
            }
            if (Action.equals(Intent.ACTION_PACKAGE_REPLACED) || Action.equals(Intent.ACTION_PACKAGE_ADDED))//更新或安装
            {
                // Both install and update store the version code returned by EventTracker under
                // this package's key, overwriting any older value.
                int versionCode = EventTracker.getVersionCode(context, "com.torlato.emoji.keyboard.style.coloremoji");
                sh.edit().putInt("kbd_emoji_one_style_version", versionCode).apply();
            }
        }

        // Same pattern as the block above, with value 3 and its own version key.
        if (packageName.contains("com.torlato.emoji.keyboard.font.twitteremoji")) {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
            int Style = Integer.parseInt(sh.getString("kbd_emoji_style", "2"));
            if (Action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))//卸载
            {
                //该表情样式正在使用，切换到样式2
                if (Style == 3) {
                    sh.edit().putString("kbd_emoji_style", "2").apply();
                }
                sh.edit().remove("kbd_emoji_twitter_style_version").apply();
            }
            if (Action.equals(Intent.ACTION_PACKAGE_REPLACED) || Action.equals(Intent.ACTION_PACKAGE_ADDED))//更新或安装
            {
                int versionCode = EventTracker.getVersionCode(context, "com.torlato.emoji.keyboard.font.twitteremoji");
                sh.edit().putInt("kbd_emoji_twitter_style_version", versionCode).apply();
            }
        }

        // Same pattern, with value 8 and its own version key.
        if (packageName.contains("com.torlato.emoji.keyboard.style.androidemoji")) {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
            int Style = Integer.parseInt(sh.getString("kbd_emoji_style", "2"));
            if (Action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))//卸载
            {
                //该表情样式正在使用，切换到样式2
                if (Style == 8) {
                    sh.edit().putString("kbd_emoji_style", "2").apply();
                }
                sh.edit().remove("kbd_emoji_android8_style_version").apply();
            }
            if (Action.equals(Intent.ACTION_PACKAGE_REPLACED) || Action.equals(Intent.ACTION_PACKAGE_ADDED))//更新或安装
            {
                int versionCode = EventTracker.getVersionCode(context, "com.torlato.emoji.keyboard.style.androidemoji");
                sh.edit().putInt("kbd_emoji_android8_style_version", versionCode).apply();
            }
        }

        // Same pattern, with value 9 and its own version key.
        if (packageName.contains("com.torlato.emoji.keyboard.style.galaxyemoji")) {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
            int Style = Integer.parseInt(sh.getString("kbd_emoji_style", "2"));
            if (Action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))//卸载
            {
                //该表情样式正在使用，切换到样式2
                if (Style == 9) {
                    sh.edit().putString("kbd_emoji_style", "2").apply();
                }
                sh.edit().remove("kbd_emoji_galaxy_style_version").apply();
            }
            if (Action.equals(Intent.ACTION_PACKAGE_REPLACED) || Action.equals(Intent.ACTION_PACKAGE_ADDED))//更新或安装
            {
                int versionCode = EventTracker.getVersionCode(context, "com.torlato.emoji.keyboard.style.galaxyemoji");
                sh.edit().putInt("kbd_emoji_galaxy_style_version", versionCode).apply();
            }
        }

        if (StickerPackChecker.isStickerPack(packageName)) {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(context);
            // The installed sticker list is stored as a JSON array; "" means empty, just as for
            // the art map.
            String sticker_prefs = sh.getString("pref_sticker_installed_list", "");
            List<StickerInfo> sticker_list;
            if (TextUtils.isEmpty(sticker_prefs)) {
                sticker_list = new ArrayList<>();
            } else {
                sticker_list = new com.google.gson.Gson().fromJson(sticker_prefs, new TypeToken<List<StickerInfo>>() {
                }.getType());
            }
            if (Action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.setTitle(Utils.getAppLabel(context, packageName));
                stickerInfo.setPackage_name(packageName);
                stickerInfo.isInstalled = true;
                // contains relies on StickerInfo.equals, so whether a reinstall counts as a
                // duplicate depends on how that class defines equality.
                if (!sticker_list.contains(stickerInfo)) {
                    sticker_list.add(stickerInfo);
                }
                // Logged on every install broadcast, even when the entry was already in the list.
                logger.logEvent("STICKER_DOWNLOADED");
            } else if (Action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Removing through the iterator avoids ConcurrentModificationException and drops
                // every entry with this package name, not just the first.
                for (Iterator<StickerInfo> iterator = sticker_list.iterator(); iterator.hasNext(); ) {
                    StickerInfo v = iterator.next();
                    if (packageName.equals(v.getPackage_name())) {
                        iterator.remove();
                    }
                }
            }

            // An update changes nothing in the list, but the list is still rewritten and the
            // refresh broadcast still sent.
            String sticker_addred;
            if (sticker_list.isEmpty()) {
                sticker_addred = "";
            } else {
                sticker_addred = new Gson().toJson(sticker_list);
            }
            sh.edit().putString("pref_sticker_installed_list", sticker_addred).apply();


            Intent refreshIntent = new Intent("action_sticker_changed");
            // The package name goes under an extra key read from a string resource, so the
            // receiver must look it up with the same resource.
            refreshIntent.putExtra(context.getString(R.string.sticker_pkg), packageName);
            context.sendBroadcast(refreshIntent);
        }

    }

}
