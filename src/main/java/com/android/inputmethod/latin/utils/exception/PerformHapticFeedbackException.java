/*
 * Checked exception whose only data is the message passed to its constructor.
 */
package com.android.inputmethod.latin.utils.exception;

@SuppressWarnings("serial")
public class PerformHapticFeedbackException extends Exception {
    public PerformHapticFeedbackException(final String msg) {
        super(msg);
    }
}
