package com.android.inputmethod.latin.utils;

import android.util.Log;

/** The dictionary screens' log. */
public final class LogUtils {
    private static final String TAG = "Dictionaries";

    private LogUtils() {
    }

    public static void log(String message, boolean error) {
        if (error) {
            Log.e(TAG, message);
        } else {
            Log.d(TAG, message);
        }
    }
}
