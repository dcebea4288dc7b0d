/*
 * Two theme choices as plain enum constants: light or dark.
 */
package com.android.inputmethod.latin.kkuirearch.views.materialdialogs;

public enum Theme {
    LIGHT,
    DARK;
}
