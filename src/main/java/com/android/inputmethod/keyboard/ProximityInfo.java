package com.android.inputmethod.keyboard;

/** Key proximity of a keyboard layout; the dictionaries here match letters exactly. */
public final class ProximityInfo {
}
