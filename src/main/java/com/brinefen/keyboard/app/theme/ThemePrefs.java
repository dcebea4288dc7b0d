package com.brinefen.keyboard.app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;

/**
 * The custom key colours that the colour settings page stores (pref_theme_key_use_custom_color and the
 * pref_theme_key_* colours), as the keyboard panels read them.
 */
public final class ThemePrefs {

    public static final String PREF_KEY_USE_CUSTOM_COLOR = "pref_theme_key_use_custom_color";

    /** Fully transparent white: the value of a colour the user has not set. */
    public static final int DEFAULT_COLOR = 0x00FFFFFF;

    private ThemePrefs() {
    }

    public static boolean isCustomColorEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_USE_CUSTOM_COLOR, false);
    }

    public static int getColorPref(Context context, String key) {
        // A colour that was never set reads back as DEFAULT_COLOR, whose alpha is zero.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, DEFAULT_COLOR);
    }

    /** A key background of this colour, a little more transparent while pressed. */
    public static Drawable createColorDrawable(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // Lowers the alpha byte by 0x44, so 0xFF336699 shows as 0xBB336699 while pressed.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color - 0x44000000));
        // The empty state set matches every state, so it must come after the pressed one.
        drawable.addState(new int[]{}, new ColorDrawable(color));
        return drawable;
    }
}
