package com.android.inputmethod.latin.kkuirearch.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Lets the user switch to this keyboard from the setup screen: an app holds no input token, so it
 * shows the system's input method picker.
 */
public class KeyboardSwitcher {
    private final InputMethodManager inputMethodManager;

    private KeyboardSwitcher(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyboardSwitcher getInstance(Context context) {
        return new KeyboardSwitcher(context);
    }

    public void switchInputMethod() {
        // Only shows the picker; the user chooses, and nothing here learns the result.
        inputMethodManager.showInputMethodPicker();
    }
}
