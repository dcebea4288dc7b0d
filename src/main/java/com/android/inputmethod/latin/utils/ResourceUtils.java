package com.android.inputmethod.latin.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torlato.emoji.keyboard.R;

/** The keyboard's default size in pixels. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getDefaultKeyboardWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /** The configured keyboard height, at most the configured share of the screen height. */
    public static int getDefaultKeyboardHeight(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        float height = res.getDimension(R.dimen.config_default_keyboard_height);
        float maxHeight = res.getFraction(R.fraction.config_max_keyboard_height, dm.heightPixels, dm.heightPixels);
        return (int) Math.min(height, maxHeight);
    }
}
