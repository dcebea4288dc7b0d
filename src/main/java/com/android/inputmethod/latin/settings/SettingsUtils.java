/*
 * Static readers over SharedPreferences that fall back to app resources. A boolean key falls back
 * to a config bool. The vibration duration and keypress volume fall back whenever the stored
 * number is negative, which covers both a missing key and a stored -1. The slide hint flag is the
 * only value written here.
 */
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.brinefen.keyboard.Util.AppConstants;
import com.torlato.emoji.keyboard.R;

import java.io.File;

/** Reads the sound, vibration and hint settings; a stored -1 stands for the default. */
public final class SettingsUtils {

    /**
     * The on/off keys and the hint hold booleans, the duration an int and the volume a float;
     * reading a key with another type throws ClassCastException.
     */
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_VIBRATION_DURATION = "pref_vibration_duration_settings";
    public static final String PREF_KEYPRESS_SOUND_VOLUME = "pref_keypress_sound_volume";
    public static final String PREF_SHOW_SLIDE_HINT = "pref_show_slide_hint";

    /** Folder of the keyboard wallpapers the user crops, ending in a separator. */
    public static final String imageDir = AppConstants.appDataDir + File.separator + "image" + File.separator;
    /** The keyboard backgrounds cropped on the torlato background screen, portrait and landscape. */
    public static final String portraitBgFile = imageDir + "keyboard_bg_portrait.png";
    public static final String landscapeBgFile = imageDir + "keyboard_bg_landscape.png";

    private SettingsUtils() {
    }

    public static boolean isSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_SOUND_ON, res.getBoolean(R.bool.config_default_sound_enabled));
    }

    /** Whether the voice input key is switched on (pref_voice_input_key, on by default). */
    public static boolean isVoiceInputKeyEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean("pref_voice_input_key", true);
    }

    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    public static int readVibrationDuration(SharedPreferences prefs, Resources res) {
        // -1 is the read fallback, so a missing key and a stored -1 both give the resource
        // default, while a stored 0 is kept as a real duration.
        int ms = prefs.getInt(PREF_VIBRATION_DURATION, -1);
        return ms >= 0 ? ms : readDefaultVibrationDuration(res);
    }

    public static int readDefaultVibrationDuration(Resources res) {
        return res.getInteger(R.integer.config_default_vibration_duration);
    }

    public static float readKeypressSoundVolume(SharedPreferences prefs, Resources res) {
        // Any negative stored volume selects the default.
        float volume = prefs.getFloat(PREF_KEYPRESS_SOUND_VOLUME, -1.0f);
        return volume >= 0 ? volume : readDefaultKeypressSoundVolume(res);
    }

    public static float readDefaultKeypressSoundVolume(Resources res) {
        // The resource holds a percent: 50 yields 0.5f.
        return res.getInteger(R.integer.config_default_keypress_sound_volume_percent) / 100.0f;
    }

    public static boolean isShowSlideHint(SharedPreferences prefs, boolean defValue) {
        return prefs.getBoolean(PREF_SHOW_SLIDE_HINT, defValue);
    }

    public static void setShowSlideHint(SharedPreferences prefs, boolean show) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putBoolean(PREF_SHOW_SLIDE_HINT, show).apply();
    }
}
