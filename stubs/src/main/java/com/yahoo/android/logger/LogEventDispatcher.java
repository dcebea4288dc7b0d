/*
 * Stand-in for the Yahoo search SDK's event queue (com.yahoo.android.logger.LogEventDispatcher): runs each event
 * task in turn on one background thread.
 */
package com.yahoo.android.logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogEventDispatcher {

    private static final LogEventDispatcher INSTANCE = new LogEventDispatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-events");
        thread.setDaemon(true);
        return thread;
    });

    private LogEventDispatcher() {
    }

    public static LogEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(LogEventTask task) {
        executor.execute(task);
    }
}
