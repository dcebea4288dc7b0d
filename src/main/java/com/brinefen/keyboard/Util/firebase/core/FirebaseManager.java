package com.brinefen.keyboard.Util.firebase.core;

import com.brinefen.keyboard.Util.remoteconfig.PreferenceHolder;

/**
 * Starts the Firebase services the app uses once Firebase has an app: remote config, with its
 * defaults and first fetch.
 */
public class FirebaseManager {
    private static FirebaseManager instance;

    public static synchronized FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    public void init() {
        PreferenceHolder.getInstance();
    }
}
