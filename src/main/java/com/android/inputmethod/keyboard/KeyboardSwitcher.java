package com.android.inputmethod.keyboard;

import android.content.Context;

/**
 * Holds the context of the running input method, which the keyboard views are themed with.
 * LatinIME sets it when it is created.
 */
public final class KeyboardSwitcher {
    /**
     * Created eagerly; the context stays null until setThemeContext, and each later call replaces
     * it.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private Context mThemeContext;

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    private KeyboardSwitcher() {
    }

    public void setThemeContext(final Context context) {
        mThemeContext = context;
    }

    /** The input method's context, or null while no input method runs. */
    public Context getThemeContext() {
        return mThemeContext;
    }
}
