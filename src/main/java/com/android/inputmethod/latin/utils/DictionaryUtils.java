package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Helpers of the dictionary screens. */
public final class DictionaryUtils {
    private DictionaryUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
