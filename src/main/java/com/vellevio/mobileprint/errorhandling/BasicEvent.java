package com.vellevio.mobileprint.errorhandling;

/**
 * Base of the error handling events; keeps the exception that caused the event, if any.
 */
public abstract class BasicEvent {

	private Exception exception;

	public BasicEvent() {
	}

	public BasicEvent(Exception e) {
		exception = e;
	}

	public Exception getException() {
		return exception;
	}
}
