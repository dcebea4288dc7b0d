/*
 * Builds the sound and vibration settings screen from an XML preference resource and connects the
 * keypress-volume and vibration-duration seek bar dialogs to the default shared preferences
 * through value proxies. onCreate stores the four preferences in fields before the setup helpers
 * run, because those helpers, the click listeners and the reset dialog use the fields directly.
 * The vibration-duration dialog is enabled only while vibration is on. That state is rechecked
 * when the vibrate checkbox is clicked and again after a reset. A reset stores -1 values, and both
 * proxies show negative progress as the system default text. Pause and resume report page timing
 * to two analytics libraries.
 */
package emoji.keyboard.emoticonkeyboard.kbd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.android.inputmethod.latin.InputEventDispatcher;
import com.android.inputmethod.latin.settings.SeekBarDialogPreference;
import com.android.inputmethod.latin.settings.SettingsUtils;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import emoji.keyboard.emoticonkeyboard.R;
import emoji.keyboard.emoticonkeyboard.extras.EventTracker;

public class SoundVibrateSettings extends PreferenceActivity {

    /**
     * These fields are used without null checks, so the XML resource must declare the keys
     * "vibrate_on", "pref_keypress_sound_volume", "pref_vibration_duration_settings" and
     * "pref_key_reset_sound_vibrate".
     */
    private CheckBoxPreference vibrateOnPref;
    private SeekBarDialogPreference keypressVolumePref;
    private SeekBarDialogPreference vibrationDurationPref;
    private Preference resetPref;

    @Override
    protected void onCreate( final Bundle b) {
        super.onCreate(b);
        final Resources resources = getResources();
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // This must run before any findPreference call below, because the lookups search the
        // hierarchy this call loads.
        addPreferencesFromResource(R.xml.prefs_sound_vibrate_settings);

        // The checkbox saves its own checked state; this listener only re-evaluates which seek
        // bars are enabled.
        vibrateOnPref = (CheckBoxPreference) findPreference("vibrate_on");
        vibrateOnPref.setOnPreferenceClickListener(new VibrateOnClickListener());

        keypressVolumePref = (SeekBarDialogPreference) findPreference("pref_keypress_sound_volume");
        vibrationDurationPref = (SeekBarDialogPreference) findPreference("pref_vibration_duration_settings");

        resetPref = findPreference("pref_key_reset_sound_vibrate");
        resetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false leaves the framework's default click handling in place. Nothing
                // changes until OK is pressed in the dialog.
                showResetDialog();
                return false;
            }

        });

        // updateSeekBarStates needs keypressVolumePref and vibrationDurationPref assigned above,
        // so these calls must stay after the lookups.
        setupVibrationDurationPref(prefs, resources);
        setupKeypressVolumePref(prefs, resources);
        updateSeekBarStates(prefs, resources);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd uses the same page name as onPageStart in onResume, so the two calls pair up
        // for timing the visit.
        MobclickAgent.onPageEnd("Sound & Vibrate");
        MobclickAgent.onPause(this);
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Sound & Vibrate");
        MobclickAgent.onResume(this);
        AppEventsLogger.activateApp(this);
    }

    /**
     * This listener rereads the default shared preferences, so the duration bar's enabled state
     * follows the checkbox's saved value.
     */
    private class VibrateOnClickListener implements Preference.OnPreferenceClickListener{

        @Override
        public boolean onPreferenceClick(Preference pref) {
            final Resources resources = getResources();
            final SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(
                            SoundVibrateSettings.this);
            updateSeekBarStates(prefs, resources);
            return false;
        }
    }

    /**
     * The volume bar is enabled in every case. Only the duration bar depends on the vibration flag
     * that SettingsUtils reads from prefs.
     */
    private void updateSeekBarStates(final SharedPreferences prefs,
            final Resources res) {
        keypressVolumePref.setEnabled(true);
        vibrationDurationPref.setEnabled(
                SettingsUtils.readVibrationEnabled(prefs, res));
    }

    private void setupVibrationDurationPref(
            final SharedPreferences prefs, final Resources res) {
        // This looks the preference up again instead of using the field. If the key is missing,
        // the null check leaves the dialog without a proxy.
        final SeekBarDialogPreference durationPref =
                (SeekBarDialogPreference) findPreference(
                        "pref_vibration_duration_settings");
        if (durationPref != null) {
            // This proxy stores the raw progress as milliseconds. For example, dragging to 50
            // writes the int 50 under the given key, and the dialog shows 50 with the milliseconds
            // unit string.
            durationPref.setInterface(new SeekBarDialogPreference.ValueProxy() {
                @Override
                public void writeValue(final int progress, final String key) {
                    prefs.edit().putInt(key, progress).apply();
                }

                @Override
                public void writeDefaultValue(final String key) {
                    // Removing the key clears the stored int instead of writing a specific default
                    // value.
                    prefs.edit().remove(key).apply();
                }

                @Override
                public int readValue(final String key) {
                    // The key argument is ignored and the value always comes from SettingsUtils,
                    // so this proxy fits only the vibration duration setting.
                    return SettingsUtils.readVibrationDuration(prefs, res);
                }

                @Override
                public int readDefaultValue(final String key) {
                    return SettingsUtils.readDefaultVibrationDuration(res);
                }

                @Override
                public String getValueText(final int progress) {
                    // Negative progress, such as the -1 written by a reset, is shown as the system
                    // default text instead of a number.
                    return progress < 0
                            ? res.getString(R.string.settings_system_default)
                            : res.getString(
                                    R.string.abbreviation_unit_milliseconds,
                                    progress);
                }

                @Override
                public void feedbackValue(final int progress) {
                    // The int progress widens to a long and plays a preview vibration of that
                    // length. For example, progress 30 vibrates for 30 ms.
                    final long durationInMillis = progress;
                    InputEventDispatcher.getInstance().vibrate(durationInMillis);
                }
            });
        }
    }

    private void setupKeypressVolumePref(
            final SharedPreferences prefs, final Resources res) {
        final SeekBarDialogPreference volumePref =
                (SeekBarDialogPreference) findPreference(
                        "pref_keypress_sound_volume");
        if (volumePref != null) {
            // The AudioManager is fetched once here and captured by the proxy for the preview
            // sound in feedbackValue.
            final AudioManager audioManager =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumePref.setInterface(new SeekBarDialogPreference.ValueProxy() {
                // progress is 0..100, volume is 0.0..1.0
                private float toVolume(final int progress) {
                    return (float)progress / 100.0f;
                }

                private int toProgress(final float volume) {
                    // The cast truncates instead of rounding. For example, a stored 0.555f becomes
                    // 55.5 and then progress 55.
                    return (int)(volume * 100.0f);
                }

                @Override
                public void writeValue(final int progress, final String key) {
                    // The value is stored as a float fraction, so progress 75 is written as 0.75f.
                    prefs.edit().putFloat(key, toVolume(progress)).apply();
                }

                @Override
                public void writeDefaultValue(final String key) {
                    prefs.edit().remove(key).apply();
                }

                @Override
                public int readValue(final String key) {
                    // As in the duration proxy, the key is ignored and SettingsUtils supplies the
                    // volume, which is then scaled to progress.
                    return toProgress(SettingsUtils.readKeypressSoundVolume(prefs, res));
                }

                @Override
                public int readDefaultValue(final String key) {
                    return toProgress(SettingsUtils.readDefaultKeypressSoundVolume(res));
                }

                @Override
                public String getValueText(final int progress) {
                    // Non-negative progress is shown as the bare number with no unit.
                    return progress < 0
                            ? res.getString(R.string.settings_system_default)
                                    : Integer.toString(progress);
                }

                @Override
                public void feedbackValue(final int progress) {
                    // This plays the standard keypress sound at the chosen volume as live
                    // feedback. For example, progress 40 plays it at 0.4.
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, toVolume(progress));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This reuses the theme preview menu resource. Returning true makes the menu appear.
        getMenuInflater().inflate(R.menu.theme_preview, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Only the theme preview item is handled here. Any other item goes to the superclass, and
        // its result is returned.
        switch (item.getItemId()) {
            case R.id.theme_preview:
                EventTracker.openThemePreview(this, false);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Only the OK button changes stored values. Cancel leaves everything as it was.
     */
    public void showResetDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.pref_title_reset_sound_vibrate);
        alertDialog.setMessage(getString(R.string.be_sure_reset_sound_vibrate));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SoundVibrateSettings.this).edit();
                // The volume is stored as -1.0f. The summary is set by hand to the system default
                // text to match it, because writing through this editor does not refresh the
                // preference's display.
                editor.putFloat("pref_keypress_sound_volume", -1.0f);
                keypressVolumePref.setSummary(getString(R.string.settings_system_default));
                editor.putBoolean("vibrate_on", true);
                editor.putInt("pref_vibration_duration_settings", -1);
                // commit() writes synchronously, so updateSeekBarStates below reads the values
                // just saved.
                editor.commit();
                // Editing SharedPreferences directly does not update the on-screen checkbox, so it
                // is set here as well.
                vibrateOnPref.setChecked(true);
                updateSeekBarStates(PreferenceManager.getDefaultSharedPreferences(SoundVibrateSettings.this), getResources());
            }
        });
        // The button does nothing beyond the dismissal that AlertDialog buttons perform by
        // themselves.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

}
