/*
 * Loads typefaces and caches them in a static table for the life of the process. The cache key is
 * the package name joined to the font path.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceLoader {
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String packageName, String fontPath) {
        // Fonts from a package's assets and fonts from disk share one table. A null package adds
        // the text null to the key.
        String cacheKey = packageName + fontPath;
        Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface == null) {
            try {
                // fonts from another package are read from its assets, otherwise from a file path
                typeface = packageName != null && !packageName.equalsIgnoreCase("")
                        ? Typeface.createFromAsset(context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getAssets(), fontPath)
                        : Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so the next call for the same key
                // tries again.
                e.printStackTrace();
                return null;
            }
            typefaceCache.put(cacheKey, typeface);
        }
        return typeface;
    }
}
