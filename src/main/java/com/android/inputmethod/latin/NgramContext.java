package com.android.inputmethod.latin;

/** The words before the one looked up; the dictionaries here look words up alone. */
public final class NgramContext {
}
