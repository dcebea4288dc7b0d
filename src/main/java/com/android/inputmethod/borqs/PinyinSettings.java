/*
 * Reads the pinyin engine's settings from one shared SharedPreferences store that setPreferences
 * installs. Each getter returns its own default while no store is set, so calls made before
 * setPreferences get defaults instead of failing.
 */
package com.android.inputmethod.borqs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pinyin engine's settings, kept in the "borqsime_prefs" preferences.
 */
public final class PinyinSettings {
    static final String KEY_FULL_WIDTH_PUNCTUATION = "full_width_punctuation";
    static final String KEY_KEEP_SYMBOL_MODE = "keep_symbol_mode";
    static final String KEY_FUZZY_PINYIN = "fuzzy_pinyin";
    /** Six '0'/'1' flags: z=zh, c=ch, s=sh, n=l, an=ang, en=eng. */
    static final String KEY_FUZZY_OPTIONS = "fuzzy_options";
    static final String KEY_PREDICTION = "prediction";
    static final String KEY_ASSOCIATION = "association";
    static final String KEY_PHONE_PAD = "phone_pad";
    static final String KEY_KEYBOARD_TYPE = "keyboard_type";
    static final String KEY_PRIMARY_SKIN = "primary_skin";

    /**
     * Null until setPreferences runs; every static method reads this one store.
     */
    private static SharedPreferences preferences;
    private static Context context;

    private PinyinSettings() {
    }

    public static void setPreferences(SharedPreferences prefs) {
        preferences = prefs;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private static boolean get(String key, boolean def) {
        return preferences == null ? def : preferences.getBoolean(key, def);
    }

    public static boolean keepsSymbolMode() {
        return get(KEY_KEEP_SYMBOL_MODE, false);
    }

    public static boolean useFullWidthPunctuation() {
        return get(KEY_FULL_WIDTH_PUNCTUATION, true);
    }

    public static void togglePhonePad() {
        if (preferences != null) {
            // Flips the stored flag, which counts as false when absent; apply saves it without
            // waiting for the write.
            preferences.edit().putBoolean(KEY_PHONE_PAD, !get(KEY_PHONE_PAD, false)).apply();
        }
    }

    public static String getFuzzyOptions() {
        String options = preferences == null ? null : preferences.getString(KEY_FUZZY_OPTIONS, null);
        // A missing value, or one shorter than six characters, becomes "000000", with every fuzzy
        // pair off. For example, "101" gives "000000", while "1010001" is returned unchanged,
        // including its seventh character.
        return options != null && options.length() >= 6 ? options : "000000";
    }

    public static boolean isFuzzyPinyinEnabled() {
        return get(KEY_FUZZY_PINYIN, false);
    }

    public static boolean isPredictionEnabled() {
        return get(KEY_PREDICTION, true);
    }

    public static boolean isAssociationEnabled() {
        return get(KEY_ASSOCIATION, true);
    }

    public static int getKeyboardType() {
        // Gives 0 both when no store is set and when the key was never saved.
        return preferences == null ? 0 : preferences.getInt(KEY_KEYBOARD_TYPE, 0);
    }

    public static String getPrimarySkin() {
        return preferences == null ? "" : preferences.getString(KEY_PRIMARY_SKIN, "");
    }
}
