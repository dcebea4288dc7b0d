/*
 * Keeps the keyboard's theme preferences in step with installs and removals of other packages, and
 * reports changes through broadcasts delivered only within this app. When the selected theme
 * package is fully uninstalled, it restores the default theme id. When a package that
 * ThemeResources recognises as a theme is added or removed, it rewrites a comma-terminated list of
 * installed theme packages and broadcasts the change. When any package is replaced, it may save
 * the current emoji style preference and set that preference to "2".
 */
package com.brinefen.keyboard.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brinefen.keyboard.R;

public class PackageChangeReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // EXTRA_REPLACING is true when the removal is half of an update, so only a real uninstall
        // resets the selected theme.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
                &&
                (!(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)))) {
            // Package intents carry a data string of the form "package:com.example.theme", so
            // element 1 of the split is the package name.
            String packageName = intent.getDataString().split(":")[1];
            if (ThemeResources.getThemePackage(context).equals(packageName)) {
                // The default theme id is written with commit, which blocks until it is stored,
                // before the theme package key is removed with apply.
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("keyboard_theme_id", context.getResources().getString(R.string.default_keyboard_theme_id))
                        .commit();

                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .remove("keyboard_theme_pkg")
                        .apply();
            }
        }

        if (action.equals(Intent.ACTION_PACKAGE_REMOVED) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String packageName = intent.getDataString().split(":")[1];
            if (ThemeResources.isThemePackage(packageName)) {
                String installedPackages = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("keyboard_theme_pkgs_installed", "");
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    Drawable drawable = ThemeResources.getThemeDrawable(context, packageName, "preview_img"); // Load the preview drawable to make sure the theme is valid
                    if (drawable != null) {
                        // Each entry ends with a comma, so adding "c.d" to "a.b," gives
                        // "a.b,c.d,". A package whose preview drawable cannot be loaded is left
                        // out of the list.
                        installedPackages += (packageName + ",");
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (installedPackages.contains(packageName)) {
                        // Removing "name," rather than the bare name keeps the separators of the
                        // other entries intact.
                        installedPackages = installedPackages.replace((packageName + ","), "");
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("keyboard_theme_pkgs_installed", installedPackages)
                        .apply();

                Intent broadcastIntent = new Intent("emoji.keyboard.emoticonkeyboard.KAKA_THEME_CHANGED");
                // setPackage limits delivery to receivers inside this app.
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("theme_pkg", packageName);
                context.sendBroadcast(broadcastIntent);
            } else if (packageName.contains("com.jb.gokeyboard.theme.")) {
                Intent broadcastIntent = new Intent("emoji.keyboard.emoticonkeyboard.GO_THEME_CHANGED");
                broadcastIntent.setPackage(context.getPackageName());
                broadcastIntent.putExtra("theme_pkg", packageName);
                context.sendBroadcast(broadcastIntent);
            }
        }

        // This block runs for a replaced package of any name, since the intent's package is not
        // checked here.
        if(action.equals(Intent.ACTION_PACKAGE_REPLACED)){
            SharedPreferences prefUtil = PreferenceManager.getDefaultSharedPreferences(context);
            String selectedStylePkg = prefUtil.getString("kbd_emoji_style", "2");
            String previousSelectedPkg = prefUtil.getString("kbd_emoji_style_before_reset_to_native", "");

            // The previous value is saved only while none is stored, so a later pass never
            // overwrites the style that was in use before the first reset.
            if(("1".equals(selectedStylePkg)
                    || ("0".equals(selectedStylePkg) && !Utils.isPackageInstalled(context, "com.torlato.emoji.keyboard.style.android7emoji")))
                    && TextUtils.isEmpty(previousSelectedPkg)){

                prefUtil.edit().putString("kbd_emoji_style_before_reset_to_native",selectedStylePkg).apply();
                prefUtil.edit().putString("kbd_emoji_style","2").apply();
            }
        }
    }
}
