/* Stand-in for Firebase core: FirebaseApp. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's FirebaseApp (not on Maven Central): initializeApp registers the default
 * app with the application context, which the other Firebase stand-ins (Remote Config) read. It
 * talks to no server.
 */
public class FirebaseApp {
    private static FirebaseApp sDefault;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** A new Application (a new process; under Robolectric, each test) registers afresh. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDefault == null || sDefault.applicationContext != app) {
            sDefault = new FirebaseApp(app);
        }
        return sDefault;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (sDefault != null) {
            apps.add(sDefault);
        }
        return apps;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
