package com.android.inputmethod.latin.kkuirearch.views;

/**
 * Told when a setting view's preview is tapped, so its host shows the keyboard with the new
 * setting.
 */
public interface OnShowCurrentInputMethodListener {
    void onShowCurrentInputMethod();
}
