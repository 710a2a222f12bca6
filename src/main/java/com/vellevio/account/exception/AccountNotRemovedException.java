package com.vellevio.account.exception;

/**
 * Thrown when an existing account could not be removed to make room for other credentials.
 */
public class AccountNotRemovedException extends Exception {

	public AccountNotRemovedException() {
		super("The account could not be removed");
	}
}
