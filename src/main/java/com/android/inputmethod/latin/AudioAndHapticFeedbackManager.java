package com.android.inputmethod.latin;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates for the keyboard (key presses, the top menu's vibrate switch, the settings preview).
 * init is called once from the Application.
 */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    /**
     * Null until init; getSystemService may return null, so hasVibrator checks for both.
     */
    private Vibrator mVibrator;

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private AudioAndHapticFeedbackManager() {
    }

    public boolean hasVibrator() {
        return mVibrator != null && mVibrator.hasVibrator();
    }

    public void vibrate(final long milliseconds) {
        // A zero or negative duration never reaches the Vibrator.
        if (hasVibrator() && milliseconds > 0) {
            mVibrator.vibrate(milliseconds);
        }
    }
}
