package com.android.inputmethod.latin;

import com.android.inputmethod.borqs.InputModeSwitcher;

/** Holds the pinyin engine's input mode, so that the input method can read it. */
public final class InputModeHolder {
    private static final InputModeHolder sInstance = new InputModeHolder();

    private InputModeSwitcher mInputModeSwitcher;

    /**
     * The one shared instance. Its switcher is null until setInputModeSwitcher is called, and it
     * holds whatever was set last.
     */
    public static InputModeHolder getInstance() {
        return sInstance;
    }

    private InputModeHolder() {
    }

    public void setInputModeSwitcher(final InputModeSwitcher switcher) {
        mInputModeSwitcher = switcher;
    }

    public InputModeSwitcher getInputModeSwitcher() {
        return mInputModeSwitcher;
    }
}
