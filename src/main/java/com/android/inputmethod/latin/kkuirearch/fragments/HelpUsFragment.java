/*
 * Shows a preference screen loaded from the help_us XML and handles taps on its three items by
 * key. Rate opens the rating flow for this package, translation help opens through the promotion
 * helper, and special thanks does nothing. Page start and end are reported to the analytics SDK on
 * resume and pause.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.torlato.emoji.keyboard.R;
import com.miriria.promotion.util.PromotionHelper;
import com.umeng.analytics.MobclickAgent;

public class HelpUsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private Preference mRate;
    private Preference mTranslationHelp;
    private Preference mSpecialThanks;

    public static final String RATE = "pref_rate";
    public static final String TRANSLATION_HELP = "pref_translation_help";
    public static final String SPECIAL_THANKS = "pref_special_thanks";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are loaded first because init looks them up by key.
        addPreferencesFromResource(R.xml.help_us);
        init();
    }

    private void init() {
        mRate = findPreference(RATE);
        mTranslationHelp = findPreference(TRANSLATION_HELP);
        mSpecialThanks = findPreference(SPECIAL_THANKS);

        mRate.setOnPreferenceClickListener(this);
        mTranslationHelp.setOnPreferenceClickListener(this);
        mSpecialThanks.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The key, not the Preference object, selects the action, so any preference using this
        // listener with another key falls through with no effect.
        String key = preference.getKey();

        if(RATE.equals(key)) {
            PromotionHelper.rateApp(getActivity(), getActivity().getPackageName());
        } else if(TRANSLATION_HELP.equals(key)) {
            PromotionHelper.openTranslationHelp(getActivity());
        } else if(SPECIAL_THANKS.equals(key)) {

        }
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.help_us));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.help_us));
    }
}
