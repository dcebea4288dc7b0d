/*
 * Static helpers that write the engine's messages to the Android log at debug or verbose level.
 */
package com.android.inputmethod.borqs;

import android.util.Log;

/** The engine's debug log. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
