/*
 * Event posted for logon failures, optionally carrying the causing exception.
 */
package com.vellevio.mobileprint.errorhandling;

public class AuthenticationEvent extends BasicEvent {
	private final String TAG = getClass().getSimpleName();

	public AuthenticationEvent() {
		super();
	}

	public AuthenticationEvent(Exception e) {
		super(e);
	}
}
