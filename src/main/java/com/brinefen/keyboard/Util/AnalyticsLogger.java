/*
 * Sends named events to Firebase Analytics: each public entry point narrows the context to the
 * application context and funnels into one private sender, which catches any exception so logging
 * never crashes the caller.
 */
package com.brinefen.keyboard.Util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public static void logEvent(Context context, String eventName) {
        // Sends the event with no parameter bundle.
        logEventWithParams(context.getApplicationContext(), eventName, null);
    }

    /** The form the home and the keyboard's menus call: the event alone, to the same analytics. */
    public static void logEvent2(Context context, String eventName) {
        logEvent(context, eventName);
    }

    public static void logEventWithParams(Context context, String eventName, Bundle params) {
        sendEvent(context.getApplicationContext(), eventName, params);
    }

    private static void sendEvent(Context context, String eventName, Bundle params) {
        try {
            // Any exception from Firebase is printed and dropped here, so callers never see
            // analytics failures.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
