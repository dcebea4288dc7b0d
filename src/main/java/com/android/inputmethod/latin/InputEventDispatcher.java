package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.settings.SettingsUtils;
import com.brinefen.keyboard.KeyboardApplication;

import java.io.File;

/**
 * Plays the key sound the key-tone page chose, as the keyboard does on a key press: nothing when
 * sound_on is off or the sound is "Sound Off"; the .ogg file in pref_key_custom_sound_path for
 * "Customize"; otherwise the system key-click sound for the key (delete, space, enter or any
 * other key). The app holds no sound files for the other named sounds, so they play the system
 * key click too.
 */
public final class InputEventDispatcher {
    public static final String SOUND_OFF = "Sound Off";
    public static final String SOUND_CUSTOMIZE = "Customize";

    private static final InputEventDispatcher sInstance = new InputEventDispatcher();

    private MediaPlayer mPlayer;

    public static InputEventDispatcher getInstance() {
        return sInstance;
    }

    private InputEventDispatcher() {
    }

    public void playSoundForKeyCode(int keyCode) {
        // Without an application instance nothing plays.
        Context context = KeyboardApplication.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!SettingsUtils.isSoundEnabled(prefs, context.getResources())) {
            return;
        }
        // The default "Default" is neither SOUND_OFF nor SOUND_CUSTOMIZE, so an unset choice plays
        // the system click.
        String name = prefs.getString("pref_key_sound_name", "Default");
        if (SOUND_OFF.equals(name)) {
            return;
        }
        if (SOUND_CUSTOMIZE.equals(name)) {
            String path = prefs.getString("pref_key_custom_sound_path", null);
            // A missing or deleted custom file plays nothing, not the system click, because the
            // method returns either way.
            if (path != null && new File(path).isFile()) {
                playFile(path);
            }
            return;
        }
        int effect;
        // These literals are CODE_DELETE, CODE_SPACE and CODE_ENTER in Constants and must change
        // with them.
        switch (keyCode) {
            case -5:
                effect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case 32:
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            case 10:
                effect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            default:
                effect = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getSystemService may return null.
        if (audioManager != null) {
            audioManager.playSoundEffect(effect);
        }
    }

    private void playFile(String path) {
        // Only one player is kept; releasing the previous one cuts off a sound that is still
        // playing.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            // prepare blocks until the file is loaded, so the calling thread waits that long on
            // every key press.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void vibrate(long milliseconds) {
        // With no vibrator or a non-positive duration this does nothing.
        AudioAndHapticFeedbackManager.getInstance().vibrate(milliseconds);
    }
}
