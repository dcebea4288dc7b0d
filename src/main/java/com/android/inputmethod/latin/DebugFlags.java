package com.android.inputmethod.latin;

/**
 * Debug switches of the input method; off in this build.
 */
public final class DebugFlags {
    /**
     * A compile-time constant, so code guarded by it is left out of the build while it is false.
     */
    public static final boolean DEBUG = false;

    private DebugFlags() {
    }
}
