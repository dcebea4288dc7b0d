/*
 * Stand-in for the Yahoo search SDK's event upload (com.yahoo.android.logger.LogEventTask): hands the event to
 * the analytics stand-in (FirebaseAnalytics, which records nothing) with its category, label, query and position.
 */
package com.yahoo.android.logger;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class LogEventTask implements Runnable {

    private final Context context;
    private final Event event;

    public LogEventTask(Context context, Event event) {
        this.context = context;
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    @Override
    public void run() {
        Bundle params = new Bundle();
        params.putString("category", event.getCategory());
        params.putString("label", event.getLabel());
        params.putString("query", event.getQuery());
        params.putInt("position", event.getPosition());
        if (event.getExtras() != null) {
            for (Map.Entry<String, String> extra : event.getExtras().entrySet()) {
                params.putString(extra.getKey(), extra.getValue());
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(event.getEventName(), params);
    }
}
