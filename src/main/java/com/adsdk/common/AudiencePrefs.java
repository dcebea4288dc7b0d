package com.adsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file: the install audience type and the ad pacing records.
 */
public class AudiencePrefs {

    /**
     * One instance per process, made on the first call; the lock keeps two threads from each
     * making one.
     */
    private static AudiencePrefs sInstance;

    public static synchronized AudiencePrefs getInstance() {
        if (sInstance == null) {
            sInstance = new AudiencePrefs();
        }
        return sInstance;
    }

    public SharedPreferences getPreferences() {
        // Needs AppContextProvider to have been created already. The file is private to the app.
        return AppContextProvider.getInstance().getContext()
                .getSharedPreferences("audience_prefs", Context.MODE_PRIVATE);
    }

    /** Stores an Integer, Long, Boolean, Float or String; any other value is stored as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes in the background, but a get right after it already sees the value.
        editor.apply();
    }

    /** The stored value of key, or def when nothing is stored. */
    public Object get(String key, Object def) {
        // A value comes back with the type it was stored as. Any other type was stored as text, so
        // a Double 1.5 comes back as "1.5" and null as "null".
        Object value = getPreferences().getAll().get(key);
        return value != null ? value : def;
    }
}
