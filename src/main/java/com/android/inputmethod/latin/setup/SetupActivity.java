package com.android.inputmethod.latin.setup;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * The two checks of the keyboard setup: whether this input method is enabled in the system settings, and whether it
 * is the one selected as the current input method.
 */
public final class SetupActivity {
    private SetupActivity() {
    }

    /** True when the enabled input method list holds an input method of this package. */
    public static boolean isThisImeEnabled(final Context context, final InputMethodManager imm) {
        // With no manager, the input method counts as not enabled.
        if (imm == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        // The match is by package only, so any input method in this package counts.
        for (final InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** True when Settings.Secure DEFAULT_INPUT_METHOD names an input method of this package. */
    public static boolean isThisImeCurrent(final Context context, final InputMethodManager imm) {
        final String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // An unset or empty setting means no input method is current.
        if (currentImeId == null || currentImeId.isEmpty()) {
            return false;
        }
        // The setting holds a flattened component name; a string that does not parse gives null
        // and counts as not current.
        final ComponentName current = ComponentName.unflattenFromString(currentImeId);
        return current != null && context.getPackageName().equals(current.getPackageName());
    }
}
