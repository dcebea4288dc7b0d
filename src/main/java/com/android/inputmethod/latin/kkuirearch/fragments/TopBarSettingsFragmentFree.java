/*
 * Shows the reduced top bar preference screen from its own XML resource, with no extra logic. It
 * reports page start and end to the analytics agent under the same page name as
 * TopBarSettingsFragment.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.torlato.emoji.keyboard.R;
import com.umeng.analytics.MobclickAgent;

public class TopBarSettingsFragmentFree extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_top_bar_settings_free);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.top_bar_pref_name));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.top_bar_pref_name));
    }
}
