/* Stand-in for Google Play services base: Preconditions. */
package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' internal Preconditions (argument checks).
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String messageTemplate, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(messageTemplate, args));
        }
    }
}
