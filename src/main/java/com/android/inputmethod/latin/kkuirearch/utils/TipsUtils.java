package com.android.inputmethod.latin.kkuirearch.utils;

import android.content.Context;

/**
 * The tips by name: a push's sub_tip names a tip, TipsActivity takes its number. Tips 0-11 open a setup page of
 * the home, 12-16 prompt a download, 17 is the app upgrade and 18 the download of the package the push names.
 */
public final class TipsUtils {

    /**
     * A tip's number is its index here. TipsHelper's ranges depend on this order, so inserting a
     * name shifts every tip after it.
     */
    static final String[] TIP_NAMES = {
            "top_row_emoji", "emoji_plugin", "online_theme", "sticker", "quick_response", "color_setting",
            "wallpaper", "font", "key_tone", "emoji_art", "one_hand", "arrow_keys",
            "download_theme", "download_sticker", "download_emoji", "download_art", "download_font",
            "upgrade", "download"};

    private static TipsUtils sInstance;

    private TipsUtils() {
    }

    public static synchronized TipsUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TipsUtils();
        }
        return sInstance;
    }

    /** The tip's number, or -1 for a name that is no tip. */
    public int getTipId(String name) {
        // Case is ignored and the first match wins. A null name matches nothing and gives -1.
        for (int i = 0; i < TIP_NAMES.length; i++) {
            if (TIP_NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
