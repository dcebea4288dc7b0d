package com.android.inputmethod.latin.userdictionary;

import android.content.Context;
import android.text.TextUtils;

import com.torlato.emoji.keyboard.R;

import java.util.Locale;

/** Helpers of the personal dictionary screens. */
public final class UserDictionaryUtils {
    private UserDictionaryUtils() {
    }

    /** Locale strings are as the user dictionary keeps them ("en_US"). */
    static Locale toLocale(final String locale) {
        // The limit of 3 keeps any further underscores in the variant: "a_b_c_d" gives the variant
        // "c_d".
        final String[] parts = locale.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0])
                : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
    }

    /** The name of the locale in the user's language; no locale means words for all languages. */
    public static String getLocaleDisplayName(final Context context, final String locale) {
        // Null and empty both mean words for all languages.
        if (TextUtils.isEmpty(locale)) {
            return context.getString(R.string.user_dict_all_languages);
        }
        // Named in the UI language: "en_US" shows as "English (United States)" in an English UI.
        return toLocale(locale).getDisplayName(context.getResources().getConfiguration().locale);
    }
}
