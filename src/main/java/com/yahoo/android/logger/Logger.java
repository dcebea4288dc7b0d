/*
 * Keeps one process-wide Logger that checks each event's name, requires an app context to be set
 * through initAppContext beforehand, and hands a LogEventTask to LogEventDispatcher.
 */
package com.yahoo.android.logger;

import android.content.Context;

public class Logger {
	private static Logger instance = new Logger();
	private Context appContext;
	
	public static Logger getInstance(){
		return instance;
	}
	
	public void fireEvent(Event event) {
		// The name check comes before the context check, so an unknown name throws
		// IllegalArgumentException even before initAppContext has run.
		if(!isKnownEvent(event.getEventName())) {
			throw new IllegalArgumentException("Not a known event - " + event.getEventName());
		}
		Context context = this.appContext;
		if(context == null) {
			throw new IllegalStateException("App context not set");
		}
		LogEventTask task = new LogEventTask(context, event);
		LogEventDispatcher.getInstance().dispatch(task);
	}

	public void initAppContext(Context appContext) {
		this.appContext = appContext;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "Click" is rejected; a null name throws
	 * NullPointerException.
	 */
	private boolean isKnownEvent(String eventName) {
		return eventName.toString().equals("page_view") 
				|| eventName.toString().equals("click")
				|| eventName.toString().equals("error");
	}
}
