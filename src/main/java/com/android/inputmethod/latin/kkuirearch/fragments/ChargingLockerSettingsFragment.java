/*
 * Preference screen with one checkbox that turns the charging lock screen on or off. The box
 * starts from LockScreenService.isLockScreenEnabled, and each change writes the new value into
 * default shared preferences under LockScreenService.lockScreenEnablePref and logs an enable or
 * disable event.
 */
package com.android.inputmethod.latin.kkuirearch.fragments;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.kkuirearch.utils.Utils;
import com.torlato.emoji.keyboard.R;

import emoji.keyboard.emoticonkeyboard.lockscreen.LockScreenService;

/**
 * Charging locker settings fragment.
 */
public class ChargingLockerSettingsFragment extends PreferenceFragment {
    private static final String KEY_ENABLE_CHARGING_LOCKER = "enable_charging_locker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.charging_locker_settings);
        final boolean isLockScreenEnabled = LockScreenService
                .isLockScreenEnabled(getActivity());
        // The key must match a CheckBoxPreference in charging_locker_settings, otherwise the cast
        // or the calls below fail.
        CheckBoxPreference emailCheck = (CheckBoxPreference) findPreference(KEY_ENABLE_CHARGING_LOCKER);
        emailCheck.setChecked(isLockScreenEnabled);
        emailCheck
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // A CheckBoxPreference reports its new state as a Boolean.
                        boolean enable = (Boolean) newValue;
                        PreferenceManager
                                .getDefaultSharedPreferences(getActivity())
                                .edit()
                                .putBoolean(
                                        LockScreenService.lockScreenEnablePref,
                                        (Boolean) newValue).apply();
                        if (enable) {
                            Utils.logFacebookEvent(getActivity(),
                                    "ENABLE_CHARGING_LOCKER");
                        } else {
                            Utils.logFacebookEvent(getActivity(),
                                    "DISABLE_CHARGING_LOCKER");
                        }
                        // Returning true accepts the change, so the checkbox also updates and
                        // stores the value under its own key.
                        return true;
                    }
                });
    }
}
