/*
 * Reads colours, bitmaps, drawables, strings and string arrays from another installed package by
 * name, and classifies package names against prefix lists. Each lookup fetches that package's
 * Resources from the PackageManager and resolves the fully qualified name "pkg:type/key" with
 * getIdentifier. It returns 0 or null when the package is missing or the key matches no id. The
 * prefix lists stay empty until initPrefixes runs, so isThemePackage and isEmojiStylePackage
 * return false before then.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class ThemeResources {

    /**
     * These hold substrings matched anywhere in a package name, and only initPrefixes fills them.
     */
    private final static ArrayList<String> themePrefixes = new ArrayList<>();
    private final static ArrayList<String> emojiStylePrefixes = new ArrayList<>();


    public static int getThemeColor(Context c, String themePkg,String colorKey){
        String packageName = themePkg;
        try {
            Resources res = c.getPackageManager().getResourcesForApplication(packageName);
            // getIdentifier returns 0 when no resource matches. That case falls through to the 0
            // result, which callers cannot tell apart from a colour whose value is 0.
            int id = res.getIdentifier(packageName+":"+"color/"+colorKey, null, null);
            if(id != 0)
                return res.getColor(id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap getThemeBitmap(Context c, String themePkg,String bmKey, int width, int height){
        String packageName = themePkg;
        try {
            Resources res = c.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(packageName+":"+"drawable/"+bmKey, null, null);
            if(id != 0) {
                // Decoding is delegated to Utils.decodeSampledBitmap with the requested size. An
                // OutOfMemoryError during decoding yields null instead of propagating.
                return Utils.decodeSampledBitmap(res, id ,width ,height);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable getThemeDrawable(Context c, String themePkg,String drawableKey){
        String packageName = themePkg;
        try {
            Resources res = c.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(packageName+":"+"drawable/"+drawableKey, null, null);
            if(id != 0) {
                // As in getThemeBitmap, an OutOfMemoryError while loading the drawable is caught
                // and turned into null.
                return res.getDrawable(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getThemePackage(Context c) {
        // An empty string means no theme package is stored, and hasThemeSelected relies on that.
        return PreferenceManager.getDefaultSharedPreferences(c).getString(
                "keyboard_theme_pkg", "");
    }

    public static String getThemeString(Context c, String themePkg,String strKey){
        String packageName = themePkg;
        try {
            Resources res = c.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(packageName+":"+"string/"+strKey, null, null);
            if(id != 0)
                return res.getString(id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] getThemeStringArray(Context c, String themePkg, String strKey) {
        String packageName = themePkg;
        try {
            Resources res = c.getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(packageName+":"+"array/"+strKey, null, null);
            if(id != 0)
                return res.getStringArray(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each call appends, so calling it twice duplicates the entries, which leaves the results of
     * the contains checks unchanged.
     */
    public static void initPrefixes() {
        themePrefixes.add("com.kkkeyboard.emoji.keyboard.theme.");
        themePrefixes.add("free.slots.machine.casino.");
        emojiStylePrefixes.add("com.torlato.emoji.keyboard.style.");
        emojiStylePrefixes.add("com.torlato.emoji.keyboard.font.");
    }

    public static boolean isThemePackage(String packageName) {
        for (String prefix : themePrefixes) {
            // This uses contains, not startsWith, so a prefix found in the middle of a name also
            // counts.
            if (packageName.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmojiStylePackage(String packageName) {
        for (String prefix : emojiStylePrefixes) {
            if (packageName.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasThemeSelected(Context context) {
        String themePkg = ThemeResources.getThemePackage(context);
        String currentTheme = themePkg;
        return !currentTheme.equals("");
    }


}
