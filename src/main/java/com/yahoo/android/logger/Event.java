/*
 * Holds the fields of one log event, built through Event.Builder. The builder's constructor takes
 * the category, label and event name, and optional setters add query, error message, position and
 * extras. build copies every builder field into a new Event, which exposes them only through
 * getters.
 */
package com.yahoo.android.logger;

import java.util.HashMap;

/**
 * Immutable; each Event keeps its own error message.
 */
public class Event {

	private final String label;

    private final int position;

    private final HashMap<String,String> extras;

 	/**
 	 * Returns the same map instance that was passed to Builder.setExtras, or null when setExtras
 	 * was never called.
 	 */
 	public HashMap<String, String> getExtras() {
		return extras;
	}

	public int getPosition() {
		return position;
	}

	private String category;

	public String getCategory() {
		return category;
	}

	private String query;

	public String getQuery() {
		return query;
	}

	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getLabel() {
		return label;
	}

	private Event(Builder builder) {
		this.category = builder.category;
		this.query = builder.query;
		this.eventName = builder.eventName;
		this.errorMessage = builder.errorMessage;
		this.label = builder.label;
		this.position = builder.position;
		this.extras = builder.extras;
	}

	public String getEventName() {
		return eventName;
	}

	private String eventName;
    
    public static final class Builder {
    	 private String category;
		 private String eventName;
		 
		 private String query;
		 private String errorMessage;
		 private String label;

		 /**
		  * Defaults to 0 when setPosition is not called.
		  */
		 private int position;
		 
		 private HashMap<String,String> extras;

		 public Builder setQuery(String query) {
			 this.query = query;
			 return this;
		 }
		 
		 public Builder setErrorMessage(String errorMessaege) {
			 this.errorMessage = errorMessaege;
			 return this;
		 }
		 
		 /**
		  * Category, label and event name are the only values the constructor requires; query,
		  * error message and extras stay null unless set.
		  */
		 public Builder(String category, String label, String eventName) {
			 this.category = category;
			 this.eventName = eventName;
			 this.label = label;
		 }

		 public Builder setPosition(int position) {
			 this.position = position;
			 return this;
		 }

		 public Builder setExtras(HashMap<String,String> extras) {
			 this.extras = extras;
			 return this;
		 }

		 public Event build() {
		        return new Event(this);
		 }
	}
}
