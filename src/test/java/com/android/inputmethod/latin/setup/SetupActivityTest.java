/*
 * Checks the two static checks made by the setup screen, against Robolectric's input method
 * manager shadow and the secure settings. The enabled check looks for this app's package in the
 * enabled list. The current check reads the default input method setting, which holds a package
 * and a class joined by a slash.
 */
package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Keyboard setup, its two checks (this keyboard enabled, this keyboard the current one). */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * Builds a minimal entry with the given package; the class name and label only need to be
     * present, and no settings activity is given.
     */
    private static InputMethodInfo ime(String packageName) {
        return new InputMethodInfo(packageName, packageName + ".Ime", "Ime", null);
    }

    @Test
    public void enabledOnlyWhenTheEnabledListHoldsThisPackage() {
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime("com.other.keyboard")));
        // Another keyboard alone in the list does not count.
        assertFalse(SetupActivity.isThisImeEnabled(context, imm));

        shadowOf(imm).setEnabledInputMethodInfoList(
                Arrays.asList(ime("com.other.keyboard"), ime(context.getPackageName())));
        assertTrue(SetupActivity.isThisImeEnabled(context, imm));
    }

    @Test
    public void currentOnlyWhenTheDefaultInputMethodIsThisPackage() {
        // With no default input method set yet, the check is false.
        assertFalse(SetupActivity.isThisImeCurrent(context, imm));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.other.keyboard/.Ime");
        // An id from another package in the setting is also false.
        assertFalse(SetupActivity.isThisImeCurrent(context, imm));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/com.android.inputmethod.latin.LatinIME");
        assertTrue(SetupActivity.isThisImeCurrent(context, imm));
    }
}
