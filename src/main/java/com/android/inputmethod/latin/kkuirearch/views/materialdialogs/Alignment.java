/*
 * Three horizontal alignment choices as plain enum constants: left, center or right.
 */
package com.android.inputmethod.latin.kkuirearch.views.materialdialogs;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT;
}
