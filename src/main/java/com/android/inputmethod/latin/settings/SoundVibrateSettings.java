/*
 * Shows the keypress sound and vibration settings screen, inflated from an XML preference
 * resource, and keeps its sliders in step with shared preferences. onCreate looks up the
 * preferences, wires the click listeners, attaches a value proxy to each of the two seek-bar
 * dialog preferences, and then sets which sliders are enabled. The proxies convert between stored
 * values and slider integers: volume is stored as a float and shown as a percentage, while
 * vibration duration is stored and shown as integer milliseconds. The reset entry opens a
 * confirmation dialog that writes -1 values and then refreshes the enabled states.
 */
package com.android.inputmethod.latin.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.android.inputmethod.latin.R;

public class SoundVibrateSettings extends PreferenceActivity
{

    /**
     * Key of the reset entry in the XML screen; onCreate uses it to find that preference.
     */
    public static final String PREF_KEY_RESET_SOUND_VIBRATE = "pref_key_reset_sound_vibrate";
    private CheckBoxPreference mVibrateOnPref;
    private SeekBarDialogPreference mSoundValuePref;
    private SeekBarDialogPreference mVibrateDurationPref;
    private Preference mResetPref;

    /**
     * The sound slider is always enabled, while the duration slider is enabled only when
     * Settings.readVibrationEnabled reports vibration on; this is called at creation, after a
     * checkbox click and after a reset.
     */
    private void refreshEnablingsOfKeypressSoundAndVibrationSettings(
            final SharedPreferences prefs, final Resources res) {
        mSoundValuePref.setEnabled(true);
        mVibrateDurationPref.setEnabled(Settings.readVibrationEnabled(prefs, res));
    }

    private void setupKeypressSoundVolumeSettings(final SharedPreferences prefs,
            final Resources res) {
        final SeekBarDialogPreference pref = (SeekBarDialogPreference)findPreference(
                "pref_keypress_sound_volume");
        // If the screen has no such preference, no proxy is attached and the method simply
        // returns.
        if (pref == null) {
            return;
        }
        final AudioManager am = (AudioManager)getSystemService(
                AUDIO_SERVICE);
        pref.setInterface(new SeekBarDialogPreference.ValueProxy() {
            // Scale between the stored float volume and the slider's integer percentage.
            private static final float PERCENTAGE_FLOAT = 100.0f;

            @Override
            public int readValue(String key) {
                return getPercentageFromValue(Settings.readKeypressSoundVolume(prefs, res));
            }

            @Override
            public void feedbackValue(int percentage) {
                // Plays the standard keypress effect at the volume under consideration, so the
                // user hears the choice; for example, slider 30 plays at 0.3f.
                am.playSoundEffect(
                        AudioManager.FX_KEYPRESS_STANDARD, getValueFromPercentage(percentage));
            }

            @Override
            public String getValueText(int percentage) {
                // Negative values, such as what the -1 sentinel maps to, are labelled as the
                // system default instead of showing a number.
                if (percentage < 0) {
                    return res.getString(R.string.settings_system_default);
                }
                return Integer.toString(percentage);
            }

            @Override
            public int readDefaultValue(String key) {
                return getPercentageFromValue(Settings.readDefaultKeypressSoundVolume(res));
            }

            @Override
            public void writeDefaultValue(String key) {
                // Resetting to default removes the stored entry instead of writing a value.
                prefs.edit().remove(key).apply();
            }

            @Override
            public void writeValue(int percentage, String key) {
                prefs.edit().putFloat(key, getValueFromPercentage(percentage)).apply();
            }

            private int getPercentageFromValue(final float value) {
                // The cast truncates, so a stored 0.257f becomes slider 25, not 26.
                return (int)(value * PERCENTAGE_FLOAT);
            }

            private float getValueFromPercentage(final int percentage) {
                return percentage / PERCENTAGE_FLOAT;
            }
        });
    }

    private void setupKeypressVibrationDurationSettings(final SharedPreferences prefs,
            final Resources res) {
        final SeekBarDialogPreference pref = (SeekBarDialogPreference)findPreference(
                "pref_vibration_duration_settings");
        if (pref == null) {
            return;
        }
        pref.setInterface(new SeekBarDialogPreference.ValueProxy() {
            @Override
            public int readValue(String key) {
                // No scaling is applied here: the stored int is the slider position in
                // milliseconds.
                return Settings.readKeypressVibrationDuration(prefs, res);
            }

            @Override
            public void feedbackValue(int value) {
                // Vibrates for the selected duration through the shared feedback manager, so the
                // user can feel the choice.
                AudioAndHapticFeedbackManager.getInstance().vibrate(value);
            }

            @Override
            public String getValueText(int value) {
                if (value < 0) {
                    return res.getString(R.string.settings_system_default);
                }
                // Formats the millisecond count with the unit-abbreviation string resource.
                return res.getString(R.string.abbreviation_unit_milliseconds, value);
            }

            @Override
            public int readDefaultValue(String key) {
                return Settings.readDefaultKeypressVibrationDuration(res);
            }

            @Override
            public void writeDefaultValue(String key) {
                prefs.edit().remove(key).apply();
            }

            @Override
            public void writeValue(final int value, String key) {
                prefs.edit().putInt(key, value).apply();
            }
        });
    }

    /**
     * Builds the confirmation dialog; only the OK button changes anything, and Cancel leaves all
     * values as they are.
     */
    public void onClickResetPreference() {
        AlertDialog alertDialog = new AlertDialog.Builder(SoundVibrateSettings.this).create();
        alertDialog.setTitle(R.string.title_reset_preference);
        alertDialog.setMessage(getString(R.string.message_reset_preference_sound_vibrate));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SoundVibrateSettings.this);
                        SharedPreferences.Editor editor = sp.edit();
                        // A value of -1 is the sentinel that the proxies display as the system
                        // default, for both volume and duration.
                        editor.putFloat("pref_keypress_sound_volume", -1.0f);
                        // Only the volume slider's summary is set here; the duration slider's
                        // summary is not touched.
                        mSoundValuePref.setSummary(getString(R.string.settings_system_default));
                        editor.putBoolean("vibrate_on", true);
                        editor.putInt("pref_vibration_duration_settings", -1);
                        // commit writes synchronously, unlike the apply calls the proxies use.
                        editor.commit();
                        // The checkbox is set to match the true value just written, and the
                        // refresh then recomputes the duration slider's enabled state from the
                        // reset preferences.
                        mVibrateOnPref.setChecked(true);
                        refreshEnablingsOfKeypressSoundAndVibrationSettings(sp, getResources());
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // ... Don't do anything!
                }
            });
        alertDialog.show();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources res = getResources();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.prefs_screen_sound_vibrate);
        // The checkbox and reset entries are used without null checks, so the XML screen must
        // define these keys; only the slider setup methods tolerate a missing preference.
        mVibrateOnPref = (CheckBoxPreference)findPreference("vibrate_on");
        mVibrateOnPref.setOnPreferenceClickListener(new OnSoundVibratePreferenceClickListener());
        mSoundValuePref = (SeekBarDialogPreference)findPreference(
                "pref_keypress_sound_volume");
        mVibrateDurationPref = (SeekBarDialogPreference)findPreference(
                "pref_vibration_duration_settings");
        mResetPref = findPreference(PREF_KEY_RESET_SOUND_VIBRATE);
        mResetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference prefPressed) {
                onClickResetPreference();
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
        // The proxies are attached before the enabled states are computed, and the refresh
        // dereferences both slider fields, so those lookups must succeed.
        setupKeypressVibrationDurationSettings(prefs, res);
        setupKeypressSoundVolumeSettings(prefs, res);
        refreshEnablingsOfKeypressSoundAndVibrationSettings(prefs, res);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Listener on the vibrate checkbox that keeps the duration slider's enabled state in step with
     * it.
     */
    private class OnSoundVibratePreferenceClickListener implements
            Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(final Preference pref) {
            final Resources res = getResources();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    SoundVibrateSettings.this);
            // Re-reads the default shared preferences rather than the pressed preference, so the
            // enabled state follows whatever vibration value is stored.
            refreshEnablingsOfKeypressSoundAndVibrationSettings(prefs, res);
            return false;
        }
    }
}
