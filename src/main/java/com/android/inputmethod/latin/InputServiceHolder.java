package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

/**
 * Holds the running input method service so that settings screens can ask about the input
 * services around it.
 */
public final class InputServiceHolder {
    private static final InputServiceHolder sInstance = new InputServiceHolder();

    private Context mService;

    public static InputServiceHolder getInstance() {
        return sInstance;
    }

    private InputServiceHolder() {
    }

    /**
     * Package-private, so only classes of this package, such as LatinIME in onCreate, can set the
     * service.
     */
    void setService(final Context service) {
        mService = service;
    }

    /** Whether an enabled input method offers a voice subtype; false while no service runs. */
    public boolean isVoiceInputAvailable() {
        if (mService == null) {
            return false;
        }
        final InputMethodManager imm =
                (InputMethodManager) mService.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        // Checks every enabled input method, not only this one. Passing true also counts subtypes
        // that are enabled implicitly.
        for (final InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            final List<InputMethodSubtype> subtypes =
                    imm.getEnabledInputMethodSubtypeList(imi, true);
            for (final InputMethodSubtype subtype : subtypes) {
                // The constant comes first, so a subtype with a null mode simply fails to match.
                if ("voice".equals(subtype.getMode())) {
                    return true;
                }
            }
        }
        return false;
    }
}
