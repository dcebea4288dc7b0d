package com.brinefen.keyboard.app.sticker;

import android.content.Context;

/**
 * Holds the application context that sticker lookups use; the application sets it up at start.
 */
public class StickerManager {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so this static field never holds
        // an activity.
        appContext = context.getApplicationContext();
    }
}
