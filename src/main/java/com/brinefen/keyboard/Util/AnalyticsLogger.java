package com.brinefen.keyboard.Util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public static void logEvent(Context context, String eventName) {
        logEventWithParams(context.getApplicationContext(), eventName, null);
    }

    public static void logEventWithParams(Context context, String eventName, Bundle params) {
        sendEvent(context.getApplicationContext(), eventName, params);
    }

    private static void sendEvent(Context context, String eventName, Bundle params) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
