/* Stand-in for Firebase Instance ID: FirebaseInstanceId. */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (firebase-iid 17 and earlier). There is no FCM server to issue
 * a token, so the instance's token is an id made here once per process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return token;
    }
}
