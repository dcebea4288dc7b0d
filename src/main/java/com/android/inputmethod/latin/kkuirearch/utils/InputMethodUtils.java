/*
 * Opens the system input method settings in a new task from a stored application context.
 */
package com.android.inputmethod.latin.kkuirearch.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to turn this keyboard on: opens the system's input method settings.
 */
public class InputMethodUtils {
    private final Context context;

    private InputMethodUtils(Context context) {
        // The application context keeps no activity alive; because it is not an activity, starting
        // a screen from it needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static InputMethodUtils getInstance(Context context) {
        return new InputMethodUtils(context);
    }

    public void promptEnableKeyboard() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
