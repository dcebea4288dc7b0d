package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.torlato.emoji.keyboard.R;

/**
 * The input method's own settings screen (opened from the home-screen widget): key sound and
 * vibration on or off.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every item of this screen comes from the prefs XML resource; the class adds no logic of
        // its own.
        addPreferencesFromResource(R.xml.prefs);
    }
}
