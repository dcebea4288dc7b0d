package com.android.inputmethod.latin.kkuirearch.fragments;

/**
 * Implemented by fragments that may consume the back key before the host activity handles it.
 */
public interface FragmentBackPressed {

    /**
     * @return true if the fragment handled the back key itself
     */
    boolean onBackPressed();
}
