package com.brinefen.keyboard.Util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counts the app's sessions: each start of the launcher screen is one, stored with its time in the
 * default preferences.
 */
public class SessionManager {
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit()
                .putInt("session_count", prefs.getInt("session_count", 0) + 1)
                .putLong("session_start_time", System.currentTimeMillis())
                .apply();
    }
}
